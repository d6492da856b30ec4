/*
 * Shows the saved filters for one form and lets the user pick or delete them. The form ID arrives
 * in the arguments or saved state and is written back on save. onActivityCreated wires the
 * presenter, views and adapter; each onResume shows the loading view and asks the presenter for
 * filters, whose answer arrives in onFilterLoad. Deletes go through a confirmation dialog, and a
 * successful delete reloads the list, as does a PFUpdateFilterListEvent from EventBus. Picking a
 * filter posts PFFilterSelectedEvent and closes the parent drawer.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterList;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.submission.Filter.PFFilter;
import com.telvivo.sdk.android.presenter.Submission.Filter.PFFilterListPresenter;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.PFBaseFilterFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.PFFilterOverviewFragment;
import com.telvivo.sdk.android.view.uiListener.JCSlidableCellRecyclerViewTouchListener;
import com.telvivo.sdk.android.view.widget.SingleToast;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.EventBusException;

import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

public class PFFilterListFragment extends PFBaseFilterFragment implements
        PFFilterListPresenter.PFFilterListView,
        JCSlidableCellRecyclerViewTouchListener.SlidableCellTouchListenerDelegate,
        PFFilterListAdapter.PFFilterListListener {

    private static final String KEY_FORM_ID = "key_formID";

    private View loadingView;
    private RecyclerView filterList;
    private PFFilterListAdapter adapter;
    private JCSlidableCellRecyclerViewTouchListener recyclerViewItemTouchListener;

    @Inject
    PFFilterListPresenter presenter;
    /**
     * May be null when neither bundle holds it; it is passed to the presenter as is.
     */
    private String formID;

    public static PFFilterListFragment newInstance(String formID) {
        PFFilterListFragment fragment = new PFFilterListFragment();
        Bundle bundle = new Bundle();
        bundle.putString(KEY_FORM_ID, formID);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_filter_list, container, false);
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Saved state wins over the arguments, so a recreated fragment uses the ID stored by
        // onSaveInstanceState.
        loadData(savedInstanceState == null ? getArguments() : savedInstanceState);

        // Presenter, views and adapter are set up on every creation, for the new view.
        init();
    }

    @Override
    public void onResume() {
        super.onResume();
        // onActivityCreated runs before onResume, so loadingView and the presenter's view are set
        // before this first load.
        loadFilters();

        // Registration lasts until onDestroy, so a later onResume registers again. EventBus throws
        // EventBusException for a subscriber that is already registered, and the catch keeps that
        // from ending the resume.
        try {
            EventBus.getDefault().register(this);
        } catch (EventBusException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        EventBus.getDefault().unregister(this);
    }

    private void loadFilters() {
        showLoadingView(true);

        presenter.loadFilters(formID);
    }

    @Override
    protected boolean shouldUpdateToolbar() {
        return false;
    }

    private void showLoadingView(boolean isShow) {
        loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void init() {
        // Order matters: initFilterList uses filterList, which initViewComponents looks up from
        // the view just before.
        initPresenter();
        initViewComponents();
        initFilterList();
    }

    private void initViewComponents() {
        this.loadingView = getView().findViewById(R.id.loading_view);
        this.filterList = (RecyclerView) getView().findViewById(R.id.filter_list);
    }

    private void initPresenter() {
        presenter.setView(this);
    }

    private void initFilterList() {
        this.adapter = new PFFilterListAdapter();
        this.adapter.setListener(this);
        this.filterList.setAdapter(adapter);
        this.filterList.setLayoutManager(new LinearLayoutManager(getContext()));

        this.recyclerViewItemTouchListener = new JCSlidableCellRecyclerViewTouchListener(this);
        this.filterList.addOnItemTouchListener(recyclerViewItemTouchListener);

        applyTheme();
    }

    private void applyTheme() {
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormListBg)) {
            filterList.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormListBg));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(KEY_FORM_ID, formID);
    }

    private void loadData(Bundle bundle) {
        if (bundle != null) {
            this.formID = bundle.getString(KEY_FORM_ID);
        }
    }

    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

//  ----------------------------------- EventBus Listener ---------------------------------------------

    public void onEvent(ResultEvent.PFUpdateFilterListEvent event) {
        this.loadFilters();
    }

//  ----------------------------------- PFFilterListView ---------------------------------------------

    @Override
    public void onFilterDeleted(PFFilter filter, boolean isSuccess, String errorMsg) {
        if (isSuccess) {
            // A successful delete triggers a full reload rather than removing the row locally; a
            // failure keeps the list and shows errorMsg.
            loadFilters();
        } else {
            SingleToast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onFilterLoad(boolean isSuccess, String errorMsg, ArrayList<PFFilter> filters) {
        // The loading view is hidden on both outcomes; on failure the old list stays and only the
        // error message is shown.
        showLoadingView(false);
        recyclerViewItemTouchListener.resetPreCellIfNeed();

        if (isSuccess) {
            adapter.setFilters(filters);
        } else {
            SingleToast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

//  ----------------------------------- SlidableCellTouchListenerDelegate ---------------------------------------------

    @Override
    public int getCellContentViewLayoutRes() {
        // Returns a view id, the same content_view id that PFFilterListAdapter's rows use for
        // their content.
        return R.id.content_view;
    }

    @Override
    public int getCellBottomMenuWidth() {
        return UIUtils.dip2px(getContext(), 60.0F);
    }

    /**
     * Adapter position 0 can never be slid open; every other position can.
     */
    @Override
    public boolean allowSlideCell(int position) {
        return position != 0;
    }

//  ----------------------------------- PFFilterListAdapter.PFFilterListListener ---------------------------------------------

    @Override
    public void onFilterClicked(PFFilter filter) {
        EventBus.getDefault().post(new ResultEvent.PFFilterSelectedEvent(filter));

        // The drawer closes only when the parent is a PFFilterOverviewFragment; otherwise the
        // event is still posted and the list stays.
        if (getParentFragment() instanceof PFFilterOverviewFragment) {
            ((PFFilterOverviewFragment) getParentFragment()).closeDrawer();
        }
    }

    @Override
    public void onFilterDeleteClicked(PFFilter filter) {
        // Only the Delete button calls presenter.deleteFilter, and its result comes back through
        // onFilterDeleted; Cancel passes no listener, so nothing is deleted.
        UIUtils.showYesNoDialog(getContext(),
                String.format(Locale.getDefault(), "Would you like to delete filter \"%s\"?", filter.name), "",
                "Delete",
                (dialog, which) -> presenter.deleteFilter(filter),
                "Cancel",
                null);
    }
}
