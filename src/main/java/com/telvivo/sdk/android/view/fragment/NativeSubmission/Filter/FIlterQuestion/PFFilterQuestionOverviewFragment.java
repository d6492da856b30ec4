/*
 * Lists the answers of a filter option and lets the user edit, delete, add or clear them, then
 * returns the result when Done is tapped. The arguments give the form ID, filter option and
 * optional question list. Each resume shows the loading view and asks the presenter to prepare
 * answers. onAnswerPrepared stores the returned questions and answers in the filter option and
 * rebinds the adapter. Add pushes PFFilterQuestionListFragment, and a tapped answer pushes the
 * detail fragment directly. Both routes give the detail fragment this fragment as its listener, so
 * edits land in onAnswerUpdated and onAnswerOperatorUpdated here.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.internal.di.components.ActivityComponent;
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.question.PFQuestion;
import com.telvivo.sdk.android.model.submission.Filter.PFAnswer;
import com.telvivo.sdk.android.model.submission.Filter.PFFilterOption;
import com.telvivo.sdk.android.presenter.Submission.Filter.Question.PFFilterQuestionOverviewPresenter;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.PFBaseFilterFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.PFFilterHostFragment;
import com.telvivo.sdk.android.view.uiListener.JCSlidableCellRecyclerViewTouchListener;
import com.telvivo.sdk.android.view.widget.SingleToast;

import java.util.ArrayList;

import javax.inject.Inject;

public class PFFilterQuestionOverviewFragment extends PFBaseFilterFragment
        implements PFFilterQuestionOverviewPresenter.PFFilterQuestionOverviewView,
                    JCSlidableCellRecyclerViewTouchListener.SlidableCellTouchListenerDelegate,
                    PFFilterQuestionOverviewListAdapter.PFFilterQuestionOverviewAdapterListener,
                    View.OnClickListener,
                    PFFilterQuestionDetailFragment.PFFilterQuestionDetailListener{


    /**
     * Argument key also read by PFFilterQuestionListFragment, so both fragments find the filter
     * option under the same name.
     */
    public static final String KEY_FILTER_OPTION = "key_filterOption";

    private String formID;
    /**
     * Questions from the arguments. They are replaced by the presenter's list after each
     * successful prepare, then passed on to the add screen and to the next prepare request.
     */
    private ArrayList<PFQuestion> questions;
    /**
     * Filter being edited. Clear, delete and update change its answers list in place, and the
     * adapter is rebound or notified after each change.
     */
    private PFFilterOption filterOption;
    /**
     * Optional. It gets the loaded questions and, on Done, the edited filter option; both calls
     * are null-guarded.
     */
    private PFFilterQuestionOverviewListener listener;

    private PFFilterQuestionOverviewListAdapter adapter;
    private RecyclerView questionList;
    private View loadingView;
    private TextView btnClear, btnDone;

    /**
     * Kept so onAnswerDeleted can close a cell left slid open after a removal.
     */
    private JCSlidableCellRecyclerViewTouchListener recyclerViewItemTouchListener;

    /**
     * questions may be null; loadData then leaves the field unset.
     */
    public static PFFilterQuestionOverviewFragment newInstance(String formID,
                                                               PFFilterOption filterOption,
                                                               @Nullable ArrayList<PFQuestion> questions) {
        PFFilterQuestionOverviewFragment fragment = new PFFilterQuestionOverviewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_formID", formID);
        bundle.putParcelableArrayList("key_question", questions);
        bundle.putParcelable(KEY_FILTER_OPTION, filterOption);
        bundle.putString("extra_title", "Questions");
        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Set by PFFilterQuestionOverviewFragment_MembersInjector.injectPresenter.
     */
    @Inject
    PFFilterQuestionOverviewPresenter presenter;

    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    public void setListener(PFFilterQuestionOverviewListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_filter_question_overview, container, false);
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are kept across recreation, so they are read every time. Setup runs on
        // every creation.
        loadData(getArguments());
        initialize();
    }


    /**
     * Answers are prepared on every resume, not only on creation. Coming back from a pushed list
     * or detail fragment therefore prepares again from the filter option's current answers. For an
     * inbox filter, the filter option's formID is used instead of the argument formID.
     */
    @Override
    public void onResume() {
        super.onResume();
        showLoadingView(true);
        presenter.prepareAnswer(filterOption.isFromInbox ? filterOption.formID : formID,
                                filterOption == null ? null : filterOption.getAnswers(),
                                questions);
        setTitle(title);
    }

    @Override
    public void onStop() {
        super.onStop();
        if(presenter != null) {
            presenter.cancelAllRequests();
        }
    }

    /**
     * Clears any items already in the menu first, so only this screen's items show, with the add
     * item's icon tinted by the base class helper.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        menu.clear();
        inflater.inflate(R.menu.question_overview_menu, menu);
        setupIconColorForMenuItem(menu.findItem(R.id.action_add));
    }

    /**
     * Returns true for every item, so all items count as handled here, though only the add action
     * does anything. The list screen gets this fragment as listener so its detail screen reports
     * back here.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        if(item.getItemId() == R.id.action_add){
            PFFilterQuestionListFragment fragment = PFFilterQuestionListFragment.newInstance(formID, filterOption, questions);
            fragment.setListener(this);
            push(fragment);
        }
        return true;
    }

    @Override
    public int getNavigationIconRes() {
        return R.drawable.ic_pf_back;
    }

    @Override
    public void onNavigationButtonClicked() {
        popFragment();
    }

    /**
     * formID is always reassigned. The filter option and question list change only when present,
     * so on first creation a missing one stays null.
     */
    private void loadData(Bundle bundle){
        if(bundle != null){
            formID = bundle.getString("key_formID");
            if(bundle.getParcelable(KEY_FILTER_OPTION) != null){
                filterOption = bundle.getParcelable(KEY_FILTER_OPTION);
            }

            if(bundle.getParcelableArrayList("key_question") != null){
                questions = bundle.getParcelableArrayList("key_question");
            }
        }
    }

    /**
     * initQuestionList must follow initViewComponents, because it uses questionList. initView sets
     * the click listeners on the buttons looked up just before.
     */
    private void initialize(){
        initPresenter();
        initViewComponents();
        initView();
        initQuestionList();
    }

    private void initPresenter(){
        presenter.setView(this);
    }

    private void initViewComponents(){
        loadingView = getView().findViewById(R.id.loading_view);
        questionList = (RecyclerView) getView().findViewById(R.id.filter_question_list);
        btnClear = (TextView) getView().findViewById(R.id.btn_clear);
        btnDone = (TextView) getView().findViewById(R.id.btn_done);
    }

    private void initView(){
        btnDone.setOnClickListener(this);
        btnClear.setOnClickListener(this);
        // Making the loading view clickable lets it consume touches while it shows. onClick
        // matches neither button id for it, so those taps do nothing.
        loadingView.setOnClickListener(this);
    }

    private void initQuestionList() {
        adapter = new PFFilterQuestionOverviewListAdapter();
        adapter.setListener(this);
        questionList.setAdapter(adapter);
        questionList.setLayoutManager(new LinearLayoutManager(getContext()));

        // This fragment is the delegate and supplies the content layout id, the menu width and
        // which rows may slide.
        recyclerViewItemTouchListener = new JCSlidableCellRecyclerViewTouchListener(this);
        questionList.addOnItemTouchListener(recyclerViewItemTouchListener);

        applyTheme();
    }

    private void applyTheme(){
        if(!TextUtils.isEmpty(PFStaticUITheme.nativeFormListBg)){
            questionList.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormListBg));
        }
    }

    /**
     * Clear empties the answers and rebinds the adapter but keeps the screen open. Done reports
     * the filter option, if a listener is set, then pops.
     */
    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.btn_clear){
            filterOption.setAnswers(new ArrayList<PFAnswer>());
            adapter.setFilterOption(filterOption);

        }else if(v.getId() == R.id.btn_done){
            if(listener != null) {
                listener.onFilterOptionUpdated(filterOption);
            }

            popFragment();
        }
    }

    private void showLoadingView(boolean isShow) {
        loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    /**
     * The isAdded check drops results that arrive after the fragment is detached. On failure the
     * error is toasted and the screen closes instead of showing a partial list.
     */
    @Override
    public void onAnswerPrepared(ArrayList<PFAnswer> answers,
                                 ArrayList<PFQuestion> questions,
                                 boolean isSuccess,
                                 String errorMsg) {
        if (isAdded()) {
            showLoadingView(false);
            if (isSuccess) {
                this.questions = questions;
                filterOption.setAnswers(answers);
                adapter.setFilterOption(filterOption);
                if (listener != null) {
                    listener.onQuestionLoad(questions);
                }
            } else {
                SingleToast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
                popFragment();
            }
        }
    }

    @Override
    public int getCellContentViewLayoutRes() {

        return R.id.content_view;
    }

    @Override
    public int getCellBottomMenuWidth() {

        // The slide-out menu is as wide as the cell height dimension, truncated to whole pixels;
        // for example, 56.7 px becomes 56.
        return (int) getContext().getResources().getDimension(R.dimen.filter_question_overview_cell_height);
    }

    @Override
    public boolean allowSlideCell(int position) {

        // The row at position 0 can never be slid open; every other row can.
        return position != 0;
    }

    @Override
    public void onAnswerClicked(PFAnswer answer) {
        PFFilterQuestionDetailFragment fragment = PFFilterQuestionDetailFragment.newInstance(formID, answer);
        fragment.setListener(this);
        push(fragment);
    }

    @Override
    public void onAnswerDeleted(PFAnswer answer) {
        // Removal matches by equals on PFAnswer. The adapter is then rebound, and a cell left slid
        // open is closed.
        filterOption.getAnswers().remove(answer);
        adapter.setFilterOption(filterOption);
        recyclerViewItemTouchListener.resetPreCellIfNeed();
    }

    @Override
    public void onAnswerOperatorUpdated(String answerOperator) {
        // Only stored on the filter option; the list is not refreshed here.
        filterOption.answerOperator = answerOperator;
    }

    @Override
    public void onAnswerUpdated(PFAnswer answer) {
        // Replace an existing answer for the same question in place, otherwise append
        PFAnswer oldAnswer = filterOption.findAnswerByQuestionID(answer.questionId);
        // Example: with three answers and none for this question, index stays 3 and the answer is
        // appended. If the old answer sat at index 1, it is removed and the new one inserted at 1,
        // keeping the order.
        int index = filterOption.getAnswers().size();
        if(oldAnswer != null) {
            index = filterOption.getAnswers().indexOf(oldAnswer);
            filterOption.getAnswers().remove(oldAnswer);
        }
        filterOption.getAnswers().add(index, answer);
        adapter.notifyDataSetChanged();

        // Only a PFFilterHostFragment parent is asked to drop the question list fragment; with any
        // other parent, the list pushed by the add action stays in place.
        if(getParentFragment() instanceof PFFilterHostFragment){
            ((PFFilterHostFragment)getParentFragment()).removeQuestionListFragmentIfHas();
        }
    }

    /**
     * Owner callbacks: onQuestionLoad runs after each successful prepare, and
     * onFilterOptionUpdated runs only when Done is tapped.
     */
    public interface PFFilterQuestionOverviewListener {

        void onQuestionLoad(ArrayList<PFQuestion> questions);
        void onFilterOptionUpdated(PFFilterOption filterOption);
    }
}
