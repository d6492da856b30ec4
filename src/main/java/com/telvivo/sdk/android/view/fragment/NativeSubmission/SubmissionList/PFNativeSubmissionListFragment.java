/*
 * Shows a paged list of one form's submissions in a RecyclerView and forwards every action (load,
 * delete, mark read, export, edit, email) to the injected presenter, which answers through the
 * PFSubmissionListView callbacks. Loaded rows build up in submissions, which is handed to the
 * adapter. Each request asks for rows starting at the current list size. onReachListBottom fetches
 * the next page only while the last page was full and no load is running. Selection mode is held
 * by the adapter and decides which options menu, navigation icon and popup menu appear. The
 * presenter must be injected and given this view before init runs, because loadData already reads
 * the filter through it.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.submission.Filter.PFFilter;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmission;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionForm;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionListSummary;
import com.telvivo.sdk.android.presenter.Submission.PFSubmissionListPresenter;
import com.telvivo.sdk.android.util.UIUtils;
import com.telvivo.sdk.android.view.BaseAdapter.IndexPath;
import com.telvivo.sdk.android.view.activity.ModalActivity;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView.PFSubmissionEmailDialog;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView.PFSubmissionListSelectedMenu;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView.PFSubmissionListStandardMenu;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.PFFilterHostFragment;
import com.telvivo.sdk.android.view.uiListener.JCSlidableCellRecyclerViewTouchListener;
import com.telvivo.sdk.android.view.widget.CustomProgressView;
import com.telvivo.sdk.android.view.widget.SingleToast;

import java.util.ArrayList;

import javax.inject.Inject;

public class PFNativeSubmissionListFragment extends PFNativeSubmissionBaseFragment
        implements PFSubmissionListPresenter.PFSubmissionListView,
        PFNativeSubmissionListAdapter.PFNativeSubmissionListAdapterListener,
        JCSlidableCellRecyclerViewTouchListener.SlidableCellTouchListenerDelegate,
        PFSubmissionListStandardMenu.PFSubmissionListStandardMenuListener,
        PFSubmissionListSelectedMenu.PFSubmissionListSelectedMenuListener,
        PFSubmissionEmailDialog.PFEmailDialogListener {

    //region Keys,Constants
    private static final int SUBMISSIONS_PER_PAGE = 20;
    /**
     * These keys are shared by the newInstance arguments and onSaveInstanceState, so loadData can
     * read either bundle the same way.
     */
    private static final String KEY_SUBMISSION_FORM = "key_submissionForm";
    private static final String KEY_SUBMISSION_SUMMARY = "key_submissionSummary";
    private static final String KEY_IS_SELECTION_MODE = "key_isSelectionMode";
    //endregion

    //region Variables

    private CustomProgressView loadingView;

    /**
     * Read by nearly every action; an id of "inbox" switches on inbox behaviour through isInbox.
     * It must be non-null once loadData has run.
     */
    private PFSubmissionForm form;
    private PFSubmissionListSummary submissionSummary;
    /**
     * The last-used filter from the presenter. onResume compares it as a JSON string to detect a
     * change, and it decides how the search icon is styled.
     */
    private PFFilter filter;

    private PFNativeSubmissionListAdapter adapter;

    /**
     * True from loadSubmission until onSubmissionLoad, so scrolling to the bottom cannot start a
     * second, overlapping page request.
     */
    private boolean isLoading;
    /**
     * Whether the last page received was full (see onSubmissionLoad). It gates load-more and
     * decides between in-place removal and a reload after a delete.
     */
    private boolean hasMore;
    /**
     * Selection mode read from a bundle. loadData applies it only when the adapter already exists.
     */
    private boolean isSelectionModeValueForRestore;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout swipeRefreshLayout;
    private JCSlidableCellRecyclerViewTouchListener recyclerViewItemTouchListener;

    /**
     * Every row loaded so far, in page order. Its size is the offset for the next request, and
     * reload clears it.
     */
    private ArrayList<PFSubmission> submissions = new ArrayList<>();

    @Inject
    PFSubmissionListPresenter presenter;

    //endregion

    //region StartMethods

    public static PFNativeSubmissionListFragment newInstance(PFSubmissionForm form, String fragmentTitle, @Nullable PFSubmissionListSummary submissionSummary) {
        PFNativeSubmissionListFragment fragment = new PFNativeSubmissionListFragment();

        Bundle args = new Bundle();
        args.putParcelable(KEY_SUBMISSION_FORM, form);
        // The title is stored under "extra_title" after passing through getTitleForMenu with the
        // "submissions" key.
        args.putString("extra_title", getTitleForMenu("submissions", fragmentTitle));
        // The summary may be null and is passed on to the filter screen as is.
        args.putParcelable(KEY_SUBMISSION_SUMMARY, submissionSummary);

        fragment.setArguments(args);

        return fragment;
    }

    //endregion

    //region Fragment Lifecycle

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_submission_list, container, false);
        // Without this call the fragment gets no onCreateOptionsMenu or onOptionsItemSelected
        // callbacks.
        setHasOptionsMenu(true);

        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The order matters: initialize hands the view to the presenter before init, whose
        // loadData and adapter setup call the presenter.
        initialize();
        init(getView(), savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        restoreTitle();

        // A reload happens when the stored filter differs from the latest one or nothing is loaded
        // yet. On the first resume the list is empty, so this performs the initial load. Coming
        // back from the filter screen with a changed filter also reloads from offset 0 and
        // rebuilds the menu so the search icon shows the new state.
        PFFilter newFilter = presenter.getLatestUsedFilterForSubmission(getContext(), form.id);

        if (!filter.toJsonStr().equals(newFilter.toJsonStr()) || submissions == null || submissions.isEmpty()) {
            filter = newFilter;
            reload();
            getActivity().invalidateOptionsMenu();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Outstanding presenter requests are cancelled each time the fragment stops. Presenter
        // callbacks also check isAdded before touching views.
        if (presenter != null)
            presenter.cancelAllRequests();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The menu is rebuilt from scratch on every invalidateOptionsMenu, so old items are
        // cleared first.
        menu.clear();

        int menuRes = R.menu.submission_list_standard_menu;

        // In selection mode the selected-items menu replaces the standard one.
        if (adapter != null && adapter.isSelectionMode()) {
            menuRes = R.menu.submission_list_selected_menu;
        }

        inflater.inflate(menuRes, menu);

        MenuItem searchItem = menu.findItem(R.id.pf_action_search);
        if (searchItem != null && searchItem.getActionView() != null) {
            ImageView imageView = (ImageView) searchItem.getActionView().findViewById(R.id.image_view);

            // With an empty filter the tint colour is 0 and there is no background. An active
            // filter gets a white icon on a round blue background, so the user can see a filter is
            // applied.
            setupIconColorForDrawable(imageView.getDrawable(),
                    filter.isEmptyFilter() ? 0 : getContext().getResources().getColor(R.color.white));

            searchItem.getActionView().setBackground(
                    filter.isEmptyFilter() ? null : getContext().getResources().getDrawable(R.drawable.btn_round_blue));

            // Clicks on a custom action view do not reach onOptionsItemSelected, so the filter
            // screen is opened from here.
            View.OnClickListener showFilterListener = v -> showFilter();
            searchItem.getActionView().setOnClickListener(showFilterListener);
        }

        setupIconColorForMenuItem(menu.findItem(R.id.pf_action_more));
        setupIconColorForMenuItem(menu.findItem(R.id.pf_action_select_all));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if (item.getItemId() == R.id.pf_action_more) {
            showMenu();
        }

        if (item.getItemId() == R.id.pf_action_select_all) {
            onSelectAllClicked();
        }
        // Returns true for every item, so all menu clicks are consumed here.
        return true;
    }

    private void showFilter() {
        // Passes the presenter's question list together with the base fragment's toolbar and title
        // resources to the filter host.
        presentFragment(PFFilterHostFragment.newInstance(form.id, submissionSummary, presenter.getQuestions(), toolbarRes, titleViewRes));
    }

    private void showMenu() {
        if (adapter != null && adapter.isSelectionMode()) {
            showSelectedMenu();
        } else {
            showStandardMenu();
        }
    }

    private void showStandardMenu() {
        // The arguments are the loaded row count (0 when the list is null) and three flags. Every
        // flag is false for the inbox. The first flag also needs an empty filter, and the last
        // also needs form.hasViewReportPermission.
        PFSubmissionListStandardMenu.presentView(getActivity(), this,
                submissions == null ? 0 : submissions.size(),
                (filter == null || filter.isEmptyFilter()) && !isInbox(),
                !isInbox(),
                !isInbox() && form.hasViewReportPermission);
    }

    public void showSelectedMenu() {
        // Editing is offered only when exactly one submission is selected and it is permitted;
        // with none or two selected, allowEdit is false.
        boolean allowEdit = adapter.getSelectedSubmissions() != null && adapter.getSelectedSubmissions().size() == 1
                && adapter.getSelectedSubmissions().get(0).isPermitted;

        PFSubmissionListSelectedMenu.presentView(getActivity(), this,
                adapter.getSelectedSubmissions() != null ? adapter.getSelectedSubmissions().size() : 0,
                allowEdit, adapter.isSelectionMode());
    }

    //endregion

    //region DI Methods

    @Override
    protected void inject(ActivityComponent component) {
        // Fills the @Inject presenter through the component.
        component.inject(this);
    }

    //endregion

    //region Implementation Methods

    private void initialize() {
        if (presenter != null)
            presenter.setView(this);
    }

    private void init(View root, Bundle savedInstanceState) {
        // A saved state wins over the arguments; both use the same keys.
        loadData(savedInstanceState == null ? getArguments() : savedInstanceState);
        initViewComponents(root);
        initRecyclerView();
    }

    private void loadData(Bundle bundle) {
        if (bundle != null) {
            form = bundle.getParcelable(KEY_SUBMISSION_FORM);
            submissionSummary = bundle.getParcelable(KEY_SUBMISSION_SUMMARY);
            isSelectionModeValueForRestore = bundle.getBoolean(KEY_IS_SELECTION_MODE);
            // On a new instance the adapter is still null here, because initRecyclerView runs
            // after loadData.
            if (adapter != null) {
                adapter.setSelectionMode(isSelectionModeValueForRestore);
            }
        }

        // The filter is fetched only once here; later changes are picked up in onResume.
        if (filter == null) {
            filter = presenter.getLatestUsedFilterForSubmission(getContext(), form.id);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelable(KEY_SUBMISSION_FORM, form);
        outState.putParcelable(KEY_SUBMISSION_SUMMARY, submissionSummary);
        // Saves false when no adapter was ever created.
        outState.putBoolean(KEY_IS_SELECTION_MODE, adapter == null ? false : adapter.isSelectionMode());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if (recyclerViewItemTouchListener != null) {
            // Purges the touch listener and drops the reference when the fragment is destroyed.
            recyclerViewItemTouchListener.purge();
            recyclerViewItemTouchListener = null;
        }
    }

    //endregion

    //region UI Methods

    @Override
    public int getNavigationIconRes() {
        int res = super.getNavigationIconRes();
        if (adapter != null && adapter.isSelectionMode()) {
            // In selection mode the close icon replaces the usual one, and
            // onNavigationButtonClicked then leaves selection mode instead of navigating.
            res = R.drawable.ic_pf_close;
        }

        return res;
    }

    @Override
    public void onNavigationButtonClicked() {
        if (adapter.isSelectionMode()) {
            backToNormalMode();
        } else {
            super.onNavigationButtonClicked();
        }
    }

    protected void backToNormalMode() {
        adapter.setSelectionMode(false);
        // setNavigationButton re-reads getNavigationIconRes, so the close icon gives way to the
        // normal one.
        setNavigationButton();
    }

    private void showLoadingView(boolean isShow) {
        // Posted to the layout's queue so the refresh spinner changes only after the view is
        // ready, whichever thread calls this.
        swipeRefreshLayout.post(() -> swipeRefreshLayout.setRefreshing(isShow));
    }

    private void initRecyclerView() {
        // Pull-to-refresh runs a full reload from offset 0.
        swipeRefreshLayout.setOnRefreshListener(this::reload);

        // provideAdapter reuses an existing adapter, so its selection state survives view
        // recreation. Already loaded rows are handed back to it below.
        adapter = provideAdapter();
        adapter.setListener(this);

        if (submissions != null && submissions.size() > 0)
            adapter.setSubmissions(submissions);

        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        // The touch listener lets cells slide open to show a menu, using the delegate methods in
        // the RecyclerViewTouch region.
        recyclerViewItemTouchListener = new JCSlidableCellRecyclerViewTouchListener(this);
        recyclerView.addOnItemTouchListener(recyclerViewItemTouchListener);

        applyTheme();
    }

    protected void applyTheme() {
        // The theme background is applied only when its hex string is non-empty.
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormListBg)) {
            recyclerView.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormListBg));
        }
    }

    private PFNativeSubmissionListAdapter provideAdapter() {
        if (adapter == null)
            adapter = new PFNativeSubmissionListAdapter(form, presenter.getPfFileService());
        return adapter;
    }

    private void initViewComponents(View view) {
        loadingView = (CustomProgressView) view.findViewById(R.id.loading_view);
        recyclerView = (RecyclerView) view.findViewById(R.id.submission_list);
        swipeRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.submission_list_swipeLayout);
    }

    private void reload()   {
        showLoadingView(true);
        // Clearing the list makes the next request start at offset 0.
        this.submissions.clear();

        if (recyclerViewItemTouchListener != null) {
            // Closes any cell that is slid open before its row disappears.
            recyclerViewItemTouchListener.resetPreCellIfNeed();
        }

        loadSubmission();
    }

    private void loadMore() {
        loadSubmission();
    }

    private void loadSubmission() {
        isLoading = true;
        showLoadingView(true);
        // The offset is the current row count. For example, after two full pages of 20 the size is
        // 40, so the next request starts at 40.
        presenter.loadSubmission(form, isInbox(), this.submissions.size());
    }

    private boolean isInbox() {
        // A form whose id is "inbox" stands for the inbox rather than a single form.
        return form.id.equals("inbox");
    }

    @Override
    public void showMiddleLoadingIndicator(boolean isShow) {
        loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    private void showDeleteSubmissionConfirmDialog(ArrayList<PFSubmission> submissions, boolean isDeleteAll) {
        // For example, delete-all gives "Would you like to delete all submissions?", one row
        // selected in selection mode gives "delete selected submission?", and two rows outside
        // selection mode give "delete submissions?". Because isDeleteAll is checked first, size()
        // is never called on the null list that delete-all passes.
        String title = String.format("Would you like to delete %ssubmission%s?",
                isDeleteAll ? "all " : (adapter.isSelectionMode() ? "selected " : ""),
                isDeleteAll || submissions.size() > 1 ? "s" : "");
        String message = "Warning: Please be careful - there is no way to undo these changes";

        UIUtils.showYesNoDialog(getContext(), title, message,
                "Delete", (dialog, which) -> {
                    // The indicator stays up until onDeleteSubmission hides it.
                    showMiddleLoadingIndicator(true);
                    if (isDeleteAll) {
                        presenter.deleteAllSubmissionForFormID(form.id);
                    } else {
                        presenter.deleteSubmissions(submissions);
                    }
                }, "Cancel", null);
    }

    private void showEmailDialog(ArrayList<PFSubmission> selectedSubmissions) {
        //region Email Orientation Lock
        int currentOrientation = getActivity().getResources().getConfiguration().orientation;
        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
            getActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        }
        //endregion

        PFSubmissionEmailDialog.presentView(getActivity(),
                getComponent(ActivityComponent.class), selectedSubmissions, this);
    }
    //endregion

    //region Presenter Delegate

    @Override
    public void onSubmissionLoad(ArrayList<PFSubmission> submissions, boolean success, String errorMsg) {
        // isLoading is reset before the isAdded check so later page loads are not blocked.
        isLoading = false;

        if (!isAdded()) return;

        showLoadingView(false);

        if (!success) {
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            return;
        }

        // The new page is appended to the rows already loaded.
        this.submissions.addAll(submissions);

        if (adapter.isSelectionMode()) {
            // The presenter maps the existing selection onto the enlarged list so selected rows
            // stay selected.
            adapter.setSelectedSubmissions(presenter.prepareSelectedSubmission(this.submissions, adapter.getSelectedSubmissions()));
        }

        adapter.setSubmissions(this.submissions);

        // hasMore comes from the size of the page just received, not the total. A page of 20 keeps
        // paging, a page of 13 stops it, and a null page means no more.
        hasMore = submissions != null && submissions.size() >= SUBMISSIONS_PER_PAGE;
        hasMore = submissions != null && submissions.size() >= SUBMISSIONS_PER_PAGE;
    }

    @Override
    public void onMarkAsRead(ArrayList<PFSubmission> submissions, boolean success, String errorMsg) {
        // The indicator is hidden even when the fragment is detached.
        showMiddleLoadingIndicator(false);

        if (!isAdded())
            return;

        if (success) {
            // Closes any open cell, marks the rows read locally and leaves selection mode.
            recyclerViewItemTouchListener.resetPreCellIfNeed();
            for (PFSubmission submission : submissions) {
                submission.isUnread = false;
            }
            backToNormalMode();
        } else {
            SingleToast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDeleteSubmission(ArrayList<PFSubmission> submissions, boolean success, String errorMsg, boolean isDeleteAll) {
        showMiddleLoadingIndicator(false);

        if (success) {
            Toast.makeText(getContext(), "Submission deleted.", Toast.LENGTH_SHORT).show();

            // Rows are removed in place when more pages exist or the deletion does not cover the
            // whole loaded list. For example, with 20 loaded and hasMore, deleting 3 removes 3
            // rows; with 5 loaded and no more, deleting all 5 reloads instead.
            if (!isDeleteAll && (hasMore || submissions == null || submissions.size() != this.submissions.size())) {

                // Index paths are taken before removeAll, because positions shift once rows are
                // removed.
                ArrayList<IndexPath> indexPathsToDelete = adapter.indexPathsForSubmissions(submissions);
                this.submissions.removeAll(submissions);
                adapter.deleteItemsAtIndexPaths(indexPathsToDelete);

                // If in-place removal empties the list, a reload fetches whatever remains on the
                // server.
                if (this.submissions.size() <= 0) {
                    reload();
                }
            } else {
                reload();
            }
            // Any successful delete ends selection mode.
            backToNormalMode();
        } else {
            SingleToast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onExportSubmissions(boolean isSuccess, String errorMsg) {
        showMiddleLoadingIndicator(false);

        // Shows the export success string on success, otherwise the presenter's error message.
        String s = isSuccess ? getContext().getString(R.string.export_success_message) :
                errorMsg;
        SingleToast.makeText(getContext(), s, Toast.LENGTH_SHORT).show();
    }

    //endregion

    //region Adapter Delegate

    @Override
    public void onSelectionModeBegan() {
        // Closes any open cell, swaps in the close icon and rebuilds the options menu as the
        // selected menu.
        recyclerViewItemTouchListener.resetPreCellIfNeed();
        setNavigationButton();
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onSelectionModeEnd() {
        getActivity().invalidateOptionsMenu();
    }

    @Override
    public void onSubmissionClicked(PFSubmission submission) {
        ArrayList<PFSubmission> submissions = new ArrayList<>();
        submissions.add(submission);
        // Marks the row read, then opens its answers link in a web view modal.
        presenter.markSubmissionAsRead(submissions);

        Intent intent = ModalActivity.getSimpleWebViewIntent(getContext(), submission.viewAnswersLinkFull);
        getActivity().startActivity(intent);
    }

    @Override
    public void onEditClicked(PFSubmission submission) {
        recyclerViewItemTouchListener.resetPreCellIfNeed();
        showMiddleLoadingIndicator(true);

        // The callback opens the link data returned by the presenter in a modal activity.
        presenter.editSubmission(submission, (unusedSubmission, linkDataToEdit) -> {
            Intent intent = ModalActivity.getCallingIntent(getContext(), linkDataToEdit);
            getActivity().startActivity(intent);
        });
    }

    @Override
    public void onWordClicked(PFSubmission submission) {
        // A Word click behaves like a row click.
        onSubmissionClicked(submission);
    }

    @Override
    public void onDeleteClicked(ArrayList<PFSubmission> submissionToDeletes) {
        showDeleteSubmissionConfirmDialog(submissionToDeletes, false);
    }

    @Override
    public void onPDFClicked(PFSubmission submission) {
        ArrayList<PFSubmission> submissions = new ArrayList<>();
        submissions.add(submission);
        presenter.markSubmissionAsRead(submissions);

        recyclerViewItemTouchListener.resetPreCellIfNeed();

        // The presenter turns the PDF URL into link data for the modal.
        PFLinkData data = presenter.getPFLinkDataFromUrl(submission.viewPDFLink);
        Intent intent = ModalActivity.getCallingIntent(getContext(), data);
        getActivity().startActivity(intent);
    }

    @Override
    public void onMoreOptionClicked(PFSubmission submissionToMoreOption) {
        // Shows the selected-items menu; the row argument is not used.
        showSelectedMenu();
    }

    @Override
    public void onReachListBottom() {
        // Loads the next page only if the last page was full and no request is in flight.
        if (hasMore && !isLoading) {
            loadMore();
        }
    }

    //endregion

    //region RecyclerViewTouch Delegate

    @Override
    public int getCellContentViewLayoutRes() {
        // The id of each cell's content view, which is the part that slides.
        return R.id.content_view;
    }

    @Override
    public int getCellBottomMenuWidth() {
        // Width in pixels that a cell slides to reveal its menu.
        return getContext().getResources().getDimensionPixelSize(R.dimen.submission_list_menu_size);
    }

    @Override
    public boolean allowSlideCell(int position) {
        // Cells cannot slide while in selection mode.
        return !adapter.isSelectionMode();
    }

    //endregion

    //region PFSubmissionListStandardMenuListener

    @Override
    public void onSelectClicked() {
        adapter.setSelectionMode(true);
    }

    @Override
    public void onSelectAllClicked() {
        // Selection mode is turned on first, then every row is selected.
        adapter.setSelectionMode(true);
        adapter.selectAll();
    }

    @Override
    public void onExportAllClicked() {
        showMiddleLoadingIndicator(true);
        presenter.exportAllForFormID(form.id);
    }

    @Override
    public void onDeleteAllClicked() {
        showDeleteSubmissionConfirmDialog(null, true);
    }

    @Override
    public void onViewReportClicked() {
        // Opens the form's statistics URL in a web view modal.
        Intent intent = ModalActivity.getSimpleWebViewIntent(getContext(), form.getStatisticUrl());
        getActivity().startActivity(intent);
    }

    //endregion

    //region PFEmailDialogListener

    @Override
    public void onEmailDialogClosed() {
        // Undoes the orientation lock from showEmailDialog and hides the keyboard.
        getActivity().setRequestedOrientation(originalRotationSetting);
        MCUtils.closeSoftKeyboard(getView());
    }

    @Override
    public void onDialogClosed() {
        // Hides the keyboard whenever a dialog closes.
        MCUtils.closeSoftKeyboard(getView());

        if (!adapter.isSelectionMode()) {
            backToNormalMode();
        }
    }

    //endregion

    //region SelectedMenu Listener

    @Override
    public void onSelectedMenuEditClicked() {
        // Selected-menu actions use the first selected submission; showSelectedMenu offers edit
        // only when exactly one is selected.
        onEditClicked(adapter.getSelectedSubmissions().get(0));
    }

    @Override
    public void onSelectedMenuViewPDFClicked() {
        onPDFClicked(adapter.getSelectedSubmissions().get(0));
    }

    @Override
    public void onSelectedMenuViewWordClicked() {
        onSubmissionClicked(adapter.getSelectedSubmissions().get(0));
    }

    @Override
    public void onMarkAsReadClicked() {
        showMiddleLoadingIndicator(true);
        // onMarkAsRead hides the indicator and ends selection mode on success.
        presenter.markSubmissionAsRead(adapter.getSelectedSubmissions());
    }

    @Override
    public void onExportSubmissionClicked() {
        showMiddleLoadingIndicator(true);
        presenter.exportSubmissions(adapter.getSelectedSubmissions());
    }

    @Override
    public void onEmailSubmissionClicked() {
        adapter.setSelectionMode(false);
        showEmailDialog(adapter.getSelectedSubmissions());
    }

    @Override
    public void onDeleteSubmissionClicked() {
        // Deletes only the selected submissions, not all of them.
        showDeleteSubmissionConfirmDialog(adapter.getSelectedSubmissions(), false);
    }

    //endregion
}
