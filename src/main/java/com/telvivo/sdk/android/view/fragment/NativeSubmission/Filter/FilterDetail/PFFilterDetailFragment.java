/*
 * Runs the filter editing screen. It loads the last-used filter for a form id from the presenter
 * and shows it through PFFilterDetailAdapter. Row taps open a text dialog, a menu or a pushed
 * sub-fragment; each result is written into the shared filter, which is then passed back to the
 * adapter with setFilter. The bottom buttons clear the filter, save it under a name, or apply it.
 * The presenter must be injected before init runs. While the fragment is started, a
 * PFFilterSelectedEvent replaces the filter with a clone.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterDetail;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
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
import com.telvivo.sdk.android.model.question.PFQuestion;
import com.telvivo.sdk.android.model.submission.Filter.PFAnswer;
import com.telvivo.sdk.android.model.submission.Filter.PFFilter;
import com.telvivo.sdk.android.model.submission.Filter.PFFilterOption;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionForm;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionListSummary;
import com.telvivo.sdk.android.presenter.Submission.Filter.PFFilterDetailPresenter;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView.PFFilterCompletenessMenu;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView.PFFilterDateTimePickerMenu;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView.PFFilterOrderByMenu;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView.PFFilterTextInputDialog;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion.PFFilterQuestionOverviewFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterForm.PFFilterOptionFormFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.PFBaseFilterFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.PFFilterOverviewFragment;
import com.telvivo.sdk.android.view.widget.SingleToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

public class PFFilterDetailFragment extends PFBaseFilterFragment
		implements PFFilterDetailPresenter.PFFilterDetailView, PFFilterDetailAdapter.PFFilterDetailListListener, PFFilterTextInputDialog.PFFilterTextInputDialogListener, PFFilterOrderByMenu.PFFilterOrderByMenuListener, PFFilterCompletenessMenu.PFFilterCompletenessMenuListener, PFFilterDateTimePickerMenu.PFFilterSubmittedByMenuListener, PFFilterQuestionOverviewFragment.PFFilterQuestionOverviewListener {

	/**
	 * The same key is used for the arguments and for onSaveInstanceState.
	 */
	private static final String KEY_FORM_ID = "key_formID";
	private static final String FILTER_SAVED_MESSAGE = "Filter saved.";

	/**
	 * Filled through inject(); it must be set before init, because initPresenter and loadData use
	 * it.
	 */
	@Inject
	PFFilterDetailPresenter presenter;

    /**
     * The value "inbox" switches on inbox mode; it is also the formID restored when the form
     * selection is cleared.
     */
    private String formID;
	private RecyclerView filterDetailTable;
	private PFFilter filter;
	private PFFilterDetailAdapter adapter;
	private View btnClearAll;
	private View btnSave;
	private View btnApply;

	private PFSubmissionListSummary submissionSummary;
	private ArrayList<PFQuestion> questions;

	/**
	 * formID must not be null, because isFromInbox calls equals on it; the summary and the
	 * questions may be null.
	 */
	public static PFFilterDetailFragment newInstance(String formID, @Nullable PFSubmissionListSummary submissionSummary, @Nullable ArrayList<PFQuestion> questions) {
		PFFilterDetailFragment fragment = new PFFilterDetailFragment();

		Bundle bundle = new Bundle();
		bundle.putString(KEY_FORM_ID, formID);
		bundle.putParcelable("key_submissionSummary", submissionSummary);
		bundle.putParcelableArrayList("key_question", questions);
		fragment.setArguments(bundle);

		return fragment;
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View root = inflater.inflate(R.layout.fragment_filter_detail, container, false);
		setHasOptionsMenu(true);
		return root;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// Init waits until here so that getView() is available.
		init(getView(), savedInstanceState);
	}

	@Override
	public void onStart() {
		super.onStart();
		// Registered only between onStart and onStop, so filter-selection events posted while the
		// fragment is stopped don't reach it.
		EventBus.getDefault().register(this);
	}

	@Override
	public void onStop() {
		super.onStop();
		EventBus.getDefault().unregister(this);
	}

	@Override
	protected boolean shouldUpdateToolbar() {
		return false;
	}

	@Override
	protected void initToolbarIfNeed() {}

	/**
	 * The order matters: the presenter's view is set before loadData asks it for a filter, and
	 * loadData runs before initRecyclerView because the adapter needs the filter and isFromInbox
	 * needs formID.
	 */
	private void init(View root, Bundle savedInstanceState) {
		initPresenter();
		initViewComponents(root);
		// The arguments are kept across recreation, so they are read on every creation.
		loadData(getArguments());
		initRecyclerView();
		initBottomPnl();
		applyTheme();
	}

	private void initPresenter() {
		presenter.setView(this);
	}

	private void initViewComponents(View root) {
		filterDetailTable = (RecyclerView) root.findViewById(R.id.filter_detail_table);
		btnClearAll = root.findViewById(R.id.btn_clear);
		btnSave = root.findViewById(R.id.btn_save);
		btnApply = root.findViewById(R.id.btn_apply);
	}

	private void initRecyclerView() {
		// The adapter holds this same filter instance; a filter replaced later must be handed over
		// again through setFilter.
		adapter = new PFFilterDetailAdapter(filter, isFromInbox());
		adapter.setListener(this);

		filterDetailTable.setAdapter(adapter);
		filterDetailTable.setLayoutManager(new LinearLayoutManager(getContext()));
	}

	private void applyTheme() {
		// UI Theme
		if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormListBg)) {
			filterDetailTable.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormListBg));
		}
	}

	private void initBottomPnl() {
		btnClearAll.setOnClickListener(v1 -> clearFilter());
		btnSave.setOnClickListener(v -> saveFilter());
		btnApply.setOnClickListener(v -> applyFilter());
	}

	/**
	 * Resets in place, then redraws all rows.
	 */
	private void clearFilter() {
		filter.reset();
		adapter.setFilter(filter);
	}

	private void saveFilter() {
		// An empty filter is refused with a toast, and the name dialog isn't opened.
		if (filter.isEmptyFilter()) {
			SingleToast.makeText(getContext(), "Please choose an option to save", Toast.LENGTH_SHORT).show();
			return;
		}

		// The dialog starts with empty text; the name comes back through onTextInput with the
		// save-filter type.
		PFFilterTextInputDialog.presentView(getActivity(), PFFilterTextInputDialog.INPUT_TYPE_FILTER_SAVE_FILTER, "", this);
	}

	private void applyFilter() {
		// Stores the filter as the latest used, then closes the host only when the parent is a
		// PFFilterOverviewFragment.
		presenter.saveLatestUsedFilter(getContext(), filter);

		Fragment parent = getParentFragment();
		if (parent != null && parent instanceof PFFilterOverviewFragment) {
			((PFFilterOverviewFragment)parent).dismissFilterHost();
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
        // Only formID is stored; the edited filter is not written to the bundle.
        outState.putString(KEY_FORM_ID, formID);
	}

	/**
	 * The filter is fetched only while the field is null, so an existing instance keeps its edits;
	 * questions are replaced only by a non-null argument list, so a list set by onQuestionLoad
	 * isn't cleared.
	 */
	private void loadData(Bundle bundle) {
		if (bundle != null) {
			formID = bundle.getString(KEY_FORM_ID);
			submissionSummary = bundle.getParcelable("key_submissionSummary");
		}

		if (filter == null) {
			filter = presenter.getLatestUsedFilterForSubmission(getContext(), formID);
		}

		if (bundle.getParcelableArrayList("key_question") != null) {
			questions = bundle.getParcelableArrayList("key_question");
		}
	}

	@Override
	protected void inject(ActivityComponent component) {
		component.inject(this);
	}

	/**
	 * Requires an exact match with "inbox"; a null formID would throw here.
	 */
	private boolean isFromInbox() {
		return formID.equals("inbox");
	}

	public void onEvent(ResultEvent.PFFilterSelectedEvent event) {
		// Cloned so later edits on this screen don't change the event's filter.
		this.filter = event.getFilter().clone();
		this.adapter.setFilter(this.filter);
	}

	@Override
	public void push(Fragment fragment) {
		// Pushing only works when this fragment is nested in a PFFilterOverviewFragment; otherwise
		// nothing happens.
		if (getParentFragment() instanceof PFFilterOverviewFragment) {
			((PFFilterOverviewFragment)getParentFragment()).push(fragment);
		}
	}

	@Override
	public void onFilterFormClicked(String formID) {
		// Picking a form stores its id and name; clearing restores this screen's own formID with
		// an empty name, which the adapter shows as "Any" and, in inbox mode, hides the Question
		// row again.
		PFFilterOptionFormFragment fragment = PFFilterOptionFormFragment.newInstance(submissionSummary);
		fragment.setListener(new PFFilterOptionFormFragment.PFFilterFormSelectedListener() {
			@Override
			public void onFormSelected(PFSubmissionForm form) {
				filter.getFilterOption().formID = form.id;
				filter.getFilterOption().formName = form.name;
				adapter.setFilter(filter);
			}

			@Override
			public void onFormCleared() {
				filter.getFilterOption().formID = PFFilterDetailFragment.this.formID;
				filter.getFilterOption().formName = "";
				adapter.setFilter(filter);
			}
		});

		push(fragment);
	}

	@Override
	public void onFilterQuestionClicked(ArrayList<PFAnswer> answers) {
		// The question screen edits a clone's option, so the filter here changes only when
		// onFilterOptionUpdated hands an option back.
		PFFilter copiedFilter = filter.clone();
		PFFilterQuestionOverviewFragment fragment = PFFilterQuestionOverviewFragment.newInstance(filter.getFilterOption().formID, copiedFilter.getFilterOption(), this.questions);
		fragment.setListener(this);
		push(fragment);
	}

	@Override
	public void onFilterTitleClicked(String title) {
		PFFilterTextInputDialog.presentView(getActivity(), PFFilterTextInputDialog.INPUT_TYPE_FILTER_TITLE, title, this);
	}

	@Override
	public void onFilterUserClicked(String user) {
		PFFilterTextInputDialog.presentView(getActivity(), PFFilterTextInputDialog.INPUT_TYPE_FILTER_USER, user, this);
	}

	@Override
	public void onFilterOrderClicked(String order) {
		PFFilterOrderByMenu.presentView(getActivity(), filter.getFilterOption().order, this);
	}

	@Override
	public void onFilterSubmittedDateClicked(String start, String end) {
		PFFilterDateTimePickerMenu.presentView(getActivity(), PFFilterDateTimePickerMenu.PICK_TYPE_DATE_TIME, filter.getFilterOption().start, filter.getFilterOption().end, this);
	}

	@Override
	public void onFilterCompletenessClicked(String completeness) {
		PFFilterCompletenessMenu.presentView(getActivity(), filter.getFilterOption().completeness, this);
	}

	@Override
	public void onFilterReferenceClicked(String reference) {
		PFFilterTextInputDialog.presentView(getActivity(), PFFilterTextInputDialog.INPUT_TYPE_FILTER_REFERENCE, filter.getFilterOption().reference, this);
	}

	@Override
	public void onFilterSaved(PFFilter filter, boolean isSuccess, String errorMsg) {
		String message = isSuccess ? FILTER_SAVED_MESSAGE : errorMsg;
		SingleToast.makeText(getContext(), message, Toast.LENGTH_SHORT).show();

		if (isSuccess) {
			EventBus.getDefault().post(new ResultEvent.PFUpdateFilterListEvent());
		}
	}

	@Override
	public void onTextInput(int viewType, String text) {
		// 0: title, 1: submitted by, 2: filter name, 3: reference
		if (viewType == PFFilterTextInputDialog.INPUT_TYPE_FILTER_TITLE) {
			// Every branch except saving writes one field and redraws; the save branch sets the
			// name and sends the filter to the presenter, whose result arrives in onFilterSaved.
			filter.getFilterOption().title = text;
			adapter.setFilter(filter);
		} else if (viewType == PFFilterTextInputDialog.INPUT_TYPE_FILTER_USER) {
			filter.getFilterOption().user = text;
			adapter.setFilter(filter);
		} else if (viewType == PFFilterTextInputDialog.INPUT_TYPE_FILTER_SAVE_FILTER) {
			filter.name = text;
			presenter.saveFilter(filter);
		} else if (viewType == PFFilterTextInputDialog.INPUT_TYPE_FILTER_REFERENCE) {
			filter.getFilterOption().reference = text;
			adapter.setFilter(filter);
		}
	}

	@Override
	public void onOrderSelected(String order) {
		filter.getFilterOption().order = order;
		adapter.setFilter(filter);
	}

	@Override
	public void onCompletenessSelected(String completeness) {
		filter.getFilterOption().completeness = completeness;
		adapter.setFilter(filter);
	}

	@Override
	public void onSubmittedDateSelected(String start, String end) {
		filter.getFilterOption().start = start;
		filter.getFilterOption().end = end;
		adapter.setFilter(filter);
	}

	@Override
	public void onFilterOptionUpdated(PFFilterOption filterOption) {
		// Replaces the whole option with the one edited on the question screen.
		filter.setFilterOption(filterOption);
		adapter.setFilter(filter);
	}

	@Override
	public void onQuestionLoad(ArrayList<PFQuestion> questions) {
		// Cached so that the next opening of the question screen receives these questions.
		this.questions = questions;
	}
}
