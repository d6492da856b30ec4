/*
 * Shows a grid of submission forms inside a swipe-to-refresh list, and opens a submission list
 * when a form or the inbox entry is tapped. Once the activity exists, the presenter takes this
 * fragment as its view, a summary is restored from saved state or arguments, and the views and
 * adapter are wired up. onResume then asks the presenter for a summary if none with forms is held.
 * The presenter's callbacks store the summary, pass it to the adapter and stop the refresh
 * spinner, and saved state keeps the summary when the fragment is recreated.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.Toast;

import com.PFClient;
import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionForm;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionListSummary;
import com.telvivo.sdk.android.presenter.Submission.PFSubmissionFormListPresenter;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.PFNativeSubmissionsHostFragment;
import com.telvivo.sdk.android.view.widget.SingleToast;

import javax.inject.Inject;

public class PFNativeSubmissionFormsListFragment extends PFNativeSubmissionBaseFragment implements
        PFSubmissionFormListPresenter.PFSubmissionFormListView,
        PFNativeSubmissionFormsListAdapter.PFNativeSubmissionFormsListAdapterListener {
    /**
     * Bundle key for the parcelled summary; loadData reads it from either saved state or
     * arguments.
     */
    public static final String KEY_SUBMISSION_SUMMARY = "key_submissionSummary";
    /**
     * Looked up in initViewComponents and hidden by initBtnClear, which subclasses may override.
     */
    protected Button btnClear;

    public static PFNativeSubmissionFormsListFragment newInstance(String customerTitle) {
        PFNativeSubmissionFormsListFragment fragment = new PFNativeSubmissionFormsListFragment();
        Bundle args = new Bundle();
        // Only the title is stored, with no summary, so the first onResume of a new fragment
        // triggers a reload.
        args.putString("extra_title", getTitleForMenu("submissions", customerTitle));
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Filled by the members injector when inject() runs, and must be set before initialize() calls
     * setView.
     */
    @Inject
    PFSubmissionFormListPresenter presenter;

    private SwipeRefreshLayout swipeRefreshLayout;
    private RecyclerView recyclerView;
    private PFNativeSubmissionFormsListAdapter adapter;
    private PFSubmissionListSummary submissionSummary;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_submission_form_list, container, false);

        // Without this, onCreateOptionsMenu is never called and the reload item never appears.
        this.setHasOptionsMenu(true);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The presenter needs its view before any load starts, and onResume, which may call
        // reload, runs after this.
        initialize();

        // getView() is the root returned by onCreateView, so it is non-null here.
        init(this.getView(), savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        setTitle(title);

        // Reloads when nothing is held, or when the held summary has no forms, so an empty result
        // is fetched again on every resume.
        if (submissionSummary == null || submissionSummary.forms == null || submissionSummary.forms.isEmpty())
            reload();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Clears any items already present before the home menu is inflated, so entries are not
        // duplicated.
        menu.clear();
        inflater.inflate(R.menu.home_menu, menu);

        MenuItem btnReload = menu.findItem(R.id.pf_action_reload);
        if (btnReload != null) {
            btnReload.setVisible(true);

            setupIconColorForMenuItem(menu.findItem(R.id.pf_action_reload));
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.pf_action_reload) {
            showLoadingView(true);

            reload();
        }

        // Returns true for every item, so every selection is reported as handled here.
        return true;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved only once loaded; otherwise the recreated fragment starts empty and onResume
        // reloads.
        if (this.submissionSummary != null) {
            outState.putParcelable(KEY_SUBMISSION_SUMMARY, submissionSummary);
        }
    }

    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    private void initialize() {
        this.presenter.setView(this);
    }

    protected void init(final View root, Bundle savedInstanceState) {
        // Saved state takes priority over arguments; arguments from newInstance carry no summary.
        loadData(savedInstanceState == null ? getArguments() : savedInstanceState);

        // Must run first, because initBtnClear and initRecyclerView use the fields it assigns.
        this.initViewComponents(root);

        this.initBtnClear();

        this.initRecyclerView();
    }

    protected void initBtnClear() {
        this.btnClear.setVisibility(View.GONE);
    }

    private void loadData(Bundle bundle) {
        if (bundle != null && bundle.getParcelable(KEY_SUBMISSION_SUMMARY) != null) {
            submissionSummary = bundle.getParcelable(KEY_SUBMISSION_SUMMARY);
        }
    }

    private void showLoadingView(final boolean isShow) {
        // Posted to the view's queue so the spinner change runs on the UI thread after pending
        // layout.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(isShow));
    }

    private void initRecyclerView() {
        swipeRefreshLayout.setOnRefreshListener(() -> {
            showLoadingView(true);

            reload();
        });

        // Subclasses can supply a different adapter through provideAdapter.
        this.adapter = provideAdapter();
        this.adapter.setListener(this);
        recyclerView.setAdapter(this.adapter);



        final int column = getColumnCount();

        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), column);

        // Inner-class instance tied to this adapter, given the column count so it can size the
        // spans of each item.
        PFNativeSubmissionFormsListAdapter.JCSpanSizeLookup lookup = this.adapter.new JCSpanSizeLookup(column);
        gridLayoutManager.setSpanSizeLookup(lookup);

        recyclerView.setLayoutManager(gridLayoutManager);

        applyTheme();

        // A restored summary is shown without a network call; onResume skips reload if it holds
        // forms.
        if (submissionSummary != null) {
            adapter.setSummary(submissionSummary);
        }
    }

    /**
     * A tablet in landscape gives 3 columns, a tablet in portrait 2, and anything else 1.
     */
    protected int getColumnCount() {
        int column = 1;
        if (getContext().getResources().getBoolean(R.bool.isTablet)) {
            if (getResources().getConfiguration().orientation == android.content.res.Configuration.ORIENTATION_LANDSCAPE)
                column = 3;
            else
                column = 2;
        }

        return column;
    }

    protected void applyTheme() {
        // Skipped when the theme colour is null or empty, leaving the layout's own background.
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormListBg)) {
            recyclerView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormListBg));
            getView().setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormListBg));
        }
    }

    protected PFNativeSubmissionFormsListAdapter provideAdapter() {
        return new PFNativeSubmissionFormsListAdapter(PFFormsProvider.getInstance(PFClient.sharedClient().getAppComponent()));
    }

    private void initViewComponents(final View view) {
        recyclerView = (RecyclerView) view.findViewById(R.id.submission_form_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.submission_form_list_swipeLayout);
        btnClear = (Button) view.findViewById(R.id.btn_clear);
    }

    private void reload() {
        showLoadingView(true);
        // The result comes back through onSubmissionSummaryLoad or onSubmissionSummaryLoadError.
        this.presenter.loadSubmissionSummary();
    }

    @Override
    public int getNavigationIconRes() {
        int res;
        // Uses the host fragment's icon when nested in one, otherwise the base class icon.
        if(getParentFragment() != null && getParentFragment() instanceof PFNativeSubmissionsHostFragment){
            res = ((PFNativeSubmissionsHostFragment)getParentFragment()).getNavigationIconRes();
        }
        else {
            res = super.getNavigationIconRes();
        }

        return res;
    }

    @Override
    public void onNavigationButtonClicked() {
        // Does nothing when the parent is not a PFNativeSubmissionsHostFragment.
        if(getParentFragment() != null && getParentFragment() instanceof PFNativeSubmissionsHostFragment){
            ((PFNativeSubmissionsHostFragment)getParentFragment()).onNavigationButtonClicked();
        }
    }

    // PFSubmissionFormListPresenter.PFSubmissionFormListView

    @Override
    public void onSubmissionSummaryLoad(final PFSubmissionListSummary submissionListSummary) {
        // The load callback can arrive after the fragment is detached; this guard keeps views,
        // adapter state and context untouched then.
        if (this.isAdded()) {
            showLoadingView(false);

            this.submissionSummary = submissionListSummary;

            this.adapter.setSummary(this.submissionSummary);
        }
    }

    @Override
    public void onSubmissionSummaryLoadError(final String errorMsg) {
        if (this.isAdded()) {
            showLoadingView(false);

            SingleToast.makeText(this.getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    // Adapter listener

    @Override
    public boolean showEmptySubmissionForm() {
        return false;
    }

    @Override
    public void onInboxClicked() {
        // Builds a synthetic form with id "inbox", so the inbox opens through the same newInstance
        // path as a real form.
        PFSubmissionForm form = new PFSubmissionForm();
        form.id = "inbox";
        form.name = "Inbox";

        this.push(PFNativeSubmissionListFragment.newInstance(form, title, this.submissionSummary));
    }

    @Override
    public void onFormClicked(PFSubmissionForm form) {
        // Passes the whole summary with the chosen form, so the next screen starts with the loaded
        // data.
        this.push(PFNativeSubmissionListFragment.newInstance(form, title, this.submissionSummary));
    }
}
