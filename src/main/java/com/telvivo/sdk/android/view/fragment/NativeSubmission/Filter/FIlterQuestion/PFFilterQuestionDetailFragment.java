/*
 * Shows the choice options of one filter answer in a list and lets the user clear or confirm them.
 * The answer and form ID arrive in the arguments built by newInstance. onActivityCreated reads
 * them and wires the presenter, views and adapter. onResume asks the presenter for options when
 * the answer has none, and the presenter replies through onQuestionsOptionsLoad. Done hands the
 * adapter's answer to the listener set with setListener, and onStop cancels outstanding requests.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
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
import com.telvivo.sdk.android.model.submission.Filter.PFAnswer;
import com.telvivo.sdk.android.model.submission.Filter.PFQuestionChoiceOption;
import com.telvivo.sdk.android.presenter.Submission.Filter.Question.PFQuestionDetailPresenter;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.PFBaseFilterFragment;
import com.telvivo.sdk.android.view.widget.SingleToast;

import java.util.ArrayList;

import javax.inject.Inject;

public class PFFilterQuestionDetailFragment extends PFBaseFilterFragment implements PFQuestionDetailPresenter.PFQuestionDetailView, PFFilterAnswerDetailAdapter.PFFilterAnswerDetailAdapterListener, View.OnClickListener {

    public static final String KEY_ANSWER           = "key_answer";

    @Inject PFQuestionDetailPresenter             presenter;

    private View                                  loadingView;
    private RecyclerView                          detailTable;
    private PFFilterAnswerDetailAdapter           adapter;
    private View                                  btnClear;
    private View                                  btnDone;

    private String                                formID;
    /**
     * Null until loadData finds a parcelled answer; onResume and initQuestionList dereference it,
     * so an answer must be supplied through newInstance.
     */
    private PFAnswer                              answer;
    private PFFilterQuestionDetailListener        listener;

    public static PFFilterQuestionDetailFragment newInstance(String formID, PFAnswer answer){
        PFFilterQuestionDetailFragment fragment = new PFFilterQuestionDetailFragment();
        Bundle bundle = new Bundle();
        bundle.putParcelable(KEY_ANSWER, answer);
        bundle.putString("key_formID", formID);
        bundle.putString("extra_title", "Answers");
        fragment.setArguments(bundle);
        return fragment;
    }

    public void setListener(PFFilterQuestionDetailListener listener){
        this.listener = listener;
    }

    @Override
    protected void inject(ActivityComponent component) {
        component.inject(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_filter_question_detail, container, false);
        setHasOptionsMenu(true);
        return root;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The arguments are read on every creation, and presenter and view setup runs each time
        // the view is created.
        loadData(getArguments());
        // loadData must come first because initQuestionList gives answer to the adapter; the view
        // lookups in initViewComponents rely on getView, which is available here but not before
        // onCreateView returns.
        initialize();
    }

    @Override
    public void onResume() {
        super.onResume();
        setTitle(title);
        // Options are fetched only when missing, so an answer that already carries them is shown
        // at once. If onStop cancels a load, the list is still empty on the next onResume, which
        // shows the loading view and requests again.
        if (answer.getChoiceOptions() == null || answer.getChoiceOptions().isEmpty()) {
            showLoadingView(true);
            presenter.loadChoiceOptionsForAnswer(formID, answer);
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // Cancels the presenter's outstanding requests whenever the fragment stops; the check in
        // onResume makes up for a load cut short here.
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

    private void initialize() {
        initPresenter();
        initViewComponents();
        initView();
        applyTheme();
    }

    private void initPresenter() {
        presenter.setView(this);
    }

    private void loadData(Bundle bundle) {
        if (bundle != null) {
            formID = bundle.getString("key_formID");
            // A missing answer parcel leaves answer at its previous value instead of setting it to
            // null.
            if (bundle.getParcelable(KEY_ANSWER) != null) {
                answer = bundle.getParcelable(KEY_ANSWER);
            }
        }
    }

    private void initViewComponents() {
        loadingView = getView().findViewById(R.id.loading_view);
        detailTable = (RecyclerView) getView().findViewById(R.id.answer_detail_table);
        btnClear    = getView().findViewById(R.id.btn_clear);
        btnDone     = getView().findViewById(R.id.btn_done);
    }

    private void initView() {
        btnClear.setOnClickListener(this);
        btnDone.setOnClickListener(this);
        initQuestionList();
    }

    private void initQuestionList() {
        adapter = new PFFilterAnswerDetailAdapter(answer);
        adapter.setListener(this);
        detailTable.setAdapter(adapter);
        detailTable.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    private void applyTheme() {
        // With no list colour in the static theme, the layout's own background stays.
        if (!TextUtils.isEmpty(PFStaticUITheme.nativeFormListBg)) {
            detailTable.setBackgroundColor(MCUtils.hexToIntColor(PFStaticUITheme.nativeFormListBg));
        }
    }

    private void showLoadingView(boolean isShow) {
        loadingView.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        // The buttons are told apart by view ID, so they need different IDs in the layout.
        if (v.getId() == btnClear.getId()) {
            adapter.resetAnswer();
        } else if (v.getId() == btnDone.getId()) {
            // Nothing happens unless the adapter judges the answer valid, and the screen closes
            // only when a listener is set.
            if (adapter.isValidAnswer(getContext())) {
                if (listener != null) {
                    listener.onAnswerUpdated(adapter.getAnswer());
                    popFragment();
                }
            }
        }
    }

    @Override
    public void popFragment() {
        // The keyboard is closed while the view still exists, before the base class removes the
        // fragment.
        MCUtils.closeSoftKeyboard(getView());
        super.popFragment();
    }

    @Override
    public void onQuestionsOptionsLoad(ArrayList<PFQuestionChoiceOption> choiceOptions, boolean isSuccess, String errorMsg) {
        showLoadingView(false);
        // On success the options are stored on the answer object the adapter already holds, and
        // the adapter is given it again to redraw. On failure the error is shown and the screen
        // closes, since there is nothing to list.
        if (isSuccess) {
            answer.setChoiceOptions(choiceOptions);
            adapter.setAnswer(answer);
        } else {
            SingleToast.makeText(getContext(), errorMsg, Toast.LENGTH_SHORT).show();
            popFragment();
        }
    }

    @Override
    public AppCompatActivity getCompatActivity() {
        return (AppCompatActivity) getActivity();
    }

    public interface PFFilterQuestionDetailListener{
        void onAnswerUpdated(PFAnswer answer);
    }
}
