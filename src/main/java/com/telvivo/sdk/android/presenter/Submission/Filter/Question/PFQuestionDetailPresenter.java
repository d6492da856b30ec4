/*
 * Loads the choice options of the question behind an answer and marks the ones the answer already
 * selected. loadChoiceOptionsForAnswer sends a request for formToken and answer. On a successful
 * response, setupOptions flags each option whose title appears in the answer's choices before the
 * list goes to onQuestionsOptionsLoad. The request is kept in a field so cancelAllRequests can
 * cancel it and the listener can hold back failure reports after cancellation.
 */
package com.telvivo.sdk.android.presenter.Submission.Filter.Question;

import android.text.TextUtils;

import com.belrinix.network.MCRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.model.question.GetQuestionChoiceOptionsResponse;
import com.telvivo.sdk.android.model.submission.Filter.PFAnswer;
import com.telvivo.sdk.android.model.submission.Filter.PFQuestionChoiceOption;

import java.util.ArrayList;

import javax.inject.Inject;

public class PFQuestionDetailPresenter {
    public static final String GET_QUESTION_UNKNOWN_ERROR = "Cannot load question.\nPlease try again.";
    private PFQuestionDetailView view;
    private PFSpiceManager spiceManager;
    /**
     * Latest options request; each load overwrites it.
     */
    private MCRequest<GetQuestionChoiceOptionsResponse> getQuestionChoiceOptionsResponseMCRequest;

    public interface PFQuestionDetailView{
        void onQuestionsOptionsLoad(ArrayList<PFQuestionChoiceOption> pfQuestionChoiceOptions,
                                    boolean success,
                                    String message);
    }

    @Inject
    public PFQuestionDetailPresenter(PFSpiceManager spiceManager) {
        this.spiceManager=spiceManager;
    }

    public void setView(PFQuestionDetailView view) {
        this.view=view;
    }

    /**
     * The answer is final so the listener can mark options against it after the response arrives.
     */
    public void loadChoiceOptionsForAnswer(String formToken, final PFAnswer answer) {
        getQuestionChoiceOptionsResponseMCRequest= PFRequestHelper.getQuestionChoiceOptionsRequest(formToken,answer);
        spiceManager.performRequest(getQuestionChoiceOptionsResponseMCRequest, new RequestListener<GetQuestionChoiceOptionsResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                // A failure is reported only for a live request; a null exception gives
                // GET_QUESTION_UNKNOWN_ERROR.
                if(PFQuestionDetailPresenter.this.view!=null && !getQuestionChoiceOptionsResponseMCRequest.isCancelled()){
                    PFQuestionDetailPresenter.this.view.onQuestionsOptionsLoad(null,false,spiceException==null?GET_QUESTION_UNKNOWN_ERROR:spiceException.getMessage());
                }
            }

            @Override
            public void onRequestSuccess(GetQuestionChoiceOptionsResponse getQuestionChoiceOptionsResponse) {
                // Without a view, the response is ignored and no options are marked.
                if(PFQuestionDetailPresenter.this.view==null) return;
                if(getQuestionChoiceOptionsResponse.isSuccess()){
                    // Reads data.answers directly, marks the options in place, then passes the
                    // same list to the view.
                    setupOptions(getQuestionChoiceOptionsResponse.data.answers,answer);
                    PFQuestionDetailPresenter.this.view.onQuestionsOptionsLoad(getQuestionChoiceOptionsResponse.data.answers,true,"");

                }else{
                    // A failed status uses the response message, or the fallback when that is
                    // empty, and is reported only if the request was not cancelled.
                    if(!getQuestionChoiceOptionsResponseMCRequest.isCancelled()) PFQuestionDetailPresenter.this.view.onQuestionsOptionsLoad(null,false,TextUtils.isEmpty(getQuestionChoiceOptionsResponse.getMessage())?GET_QUESTION_UNKNOWN_ERROR:getQuestionChoiceOptionsResponse.getMessage());

                }
            }
        });
    }

    /**
     * Exact, case-sensitive title match: choices ["Yes"] mark option "Yes" but not "yes". Flags
     * are only ever set to true, never cleared.
     */
    private void setupOptions(ArrayList<PFQuestionChoiceOption> pfQuestionChoiceOptions, PFAnswer answer) {
        ArrayList<String> answerAry=answer.getChoiceAnswerArray();
        for (PFQuestionChoiceOption option : pfQuestionChoiceOptions) {
            if(answerAry.contains(option.title)){
                option.isSelected=true;
            }
        }
    }

    public void cancelAllRequests() {
        // Cancels the request object itself, not through the spice manager as the other presenters
        // do.
        if(getQuestionChoiceOptionsResponseMCRequest!=null) getQuestionChoiceOptionsResponseMCRequest.cancel();
    }
}
