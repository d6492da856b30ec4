/*
 * Shows the questions that can be added to a filter and opens a detail screen for the one the user
 * taps. newInstance packs the form ID, filter option and optional question list into the
 * arguments. onActivityCreated reads them back, wires the presenter, views and adapter, shows the
 * loading view and asks the presenter for questions. The presenter answers through
 * onQuestionPrepared, which hides the loading view and fills the adapter. A tap goes through
 * onQuestionClicked, which pushes a detail fragment carrying the listener given through
 * setListener.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion;

import android.os.Bundle;
import android.support.annotation.Nullable;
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
import com.telvivo.sdk.android.model.maintenance.PFStaticUITheme;
import com.telvivo.sdk.android.model.question.PFQuestion;
import com.telvivo.sdk.android.model.question.PFWrappedFormQuestion;
import com.telvivo.sdk.android.model.submission.Filter.PFAnswer;
import com.telvivo.sdk.android.model.submission.Filter.PFFilterOption;
import com.telvivo.sdk.android.presenter.Submission.Filter.Question.PFFilterQuestionListPresenter;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.PFBaseFilterFragment;

import java.util.ArrayList;

import javax.inject.Inject;

public class PFFilterQuestionListFragment extends PFBaseFilterFragment
        implements PFFilterQuestionListPresenter.PFFilterQuestionView,
                    PFFilterQuestionListAdapter.PFFilterQuestionListAdapterListener {

    /**
     * Form ID from the arguments. It is loaded unless the filter option comes from the inbox, and
     * it is always passed to the detail fragment.
     */
    private String formID;
    /**
     * Questions given by the caller. Stays null when none were passed, and is handed to the
     * presenter with the load request.
     */
    private ArrayList<PFQuestion> questions;
    /**
     * Last successful result from the presenter. It is null until onQuestionPrepared succeeds.
     */
    private ArrayList<PFWrappedFormQuestion> wrappedQuestions;
    /**
     * Filter being edited. It is given to the adapter, and its isFromInbox flag picks which form
     * ID is loaded.
     */
    private PFFilterOption filterOption;

    /**
     * Set by PFFilterQuestionListFragment_MembersInjector.injectPresenter. setView, loadQuestions
     * and cancelAllRequests all rely on it being set.
     */
    @Inject
    PFFilterQuestionListPresenter presenter;

    private PFFilterQuestionListAdapter adapter;
    private RecyclerView questionList;
    private View loadingView;
    /**
     * Not called here; it is handed to each detail fragment this screen pushes, so answer updates
     * go to whoever called setListener.
     */
    private PFFilterQuestionDetailFragment.PFFilterQuestionDetailListener listener;

    /**
     * questions may be null, in which case loadData leaves the field unset. KEY_FILTER_OPTION is
     * shared with the overview fragment, so both read the filter option under the same key.
     */
    public static PFFilterQuestionListFragment newInstance(String formID,
                                                           PFFilterOption filterOption,
                                                           @Nullable ArrayList<PFQuestion> questions) {
        PFFilterQuestionListFragment fragment = new PFFilterQuestionListFragment();
        Bundle bundle = new Bundle();
        bundle.putString("key_formID", formID);
        bundle.putParcelableArrayList("key_question", questions);
        bundle.putParcelable(PFFilterQuestionOverviewFragment.KEY_FILTER_OPTION, filterOption);
        bundle.putString("extra_title", "Add Question");
        fragment.setArguments(bundle);

        return fragment;
    }


    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    public void setListener(PFFilterQuestionDetailFragment.PFFilterQuestionDetailListener listener) {
        this.listener = listener;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_filter_question_list, container, false);
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are kept across recreation, so they are read every time. Presenter, views
        // and adapter are set up on every creation.
        loadData(getArguments());
        initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reapplied on every resume, so the title is set again whenever this fragment comes back
        // to the front.
        setTitle(title);
    }

    @Override
    public void onStop() {
        super.onStop();
        // Stops outstanding presenter requests once the fragment leaves the screen.
        presenter.cancelAllRequests();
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
     * Order matters: the presenter gets its view before it can call back, and the views are looked
     * up before the adapter is attached to questionList. The loading view is shown just before the
     * load so onQuestionPrepared can hide it. For an inbox filter, the filter option's own formID
     * is loaded instead of the argument formID.
     */
    private void initialize(){
        initPresenter();
        initViewComponents();
        initQuestionList();
        applyTheme();
        showLoadingView(true);
        presenter.loadQuestions(filterOption.isFromInbox ? filterOption.formID : formID, questions);
    }

    /**
     * formID is always reassigned. The filter option and question list change only when the bundle
     * holds them, so on first creation a missing one stays null.
     */
    private void loadData(Bundle bundle){
        if(bundle != null){
            formID = bundle.getString("key_formID");
            if(bundle.getParcelable(PFFilterQuestionOverviewFragment.KEY_FILTER_OPTION) != null){
                filterOption = bundle.getParcelable(PFFilterQuestionOverviewFragment.KEY_FILTER_OPTION);
            }

            if(bundle.getParcelableArrayList("key_question") != null){
                questions = bundle.getParcelableArrayList("key_question");
            }
        }
    }

    private void initPresenter(){
        presenter.setView(this);
    }

    private void initViewComponents(){
        // getView() returns the root inflated in onCreateView; these lookups run in
        // onActivityCreated, after that view exists.
        loadingView = getView().findViewById(R.id.loading_view);
        questionList = (RecyclerView) getView().findViewById(R.id.question_list);
    }

    /**
     * A new adapter is built on each creation. If an earlier load already succeeded, its wrapped
     * questions show at once while the new load runs.
     */
    private void initQuestionList() {
        adapter = new PFFilterQuestionListAdapter(filterOption);
        adapter.setListener(this);
        questionList.setAdapter(adapter);
        questionList.setLayoutManager(new LinearLayoutManager(getContext()));

        if(wrappedQuestions != null){
            adapter.setQuestions(wrappedQuestions);
        }
    }

    /**
     * Colors the list only when the theme holds a non-empty hex string; otherwise the layout's own
     * background stays.
     */
    private void applyTheme(){
        if(!TextUtils.isEmpty(PFStaticUITheme.nativeFormListBg)){
            questionList.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormListBg));
        }
    }

    private void showLoadingView(boolean isShow) {
        loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onQuestionPrepared(ArrayList<PFWrappedFormQuestion> wrappedQuestions,
                                   boolean isSuccess,
                                   String errorMsg) {

        // These are kept so initQuestionList can show them again. On failure errorMsg is shown
        // and the list is left as it is.
        showLoadingView(false);
        if(!isSuccess){
            Toast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            return;
        }
        this.wrappedQuestions = wrappedQuestions;
        adapter.setQuestions(wrappedQuestions);
    }

    /**
     * Builds a new answer from the tapped question and opens its detail fragment for the argument
     * formID. That fragment reports to the listener set on this fragment, not to this fragment.
     */
    @Override
    public void onQuestionClicked(PFQuestion question) {

        PFAnswer answer = PFAnswer.answerFromQuestion(question);
        PFFilterQuestionDetailFragment fragment = PFFilterQuestionDetailFragment.newInstance(formID, answer);
        fragment.setListener(listener);
        push(fragment);
    }
}
