/*
 * Adds to each filter answer the title and page of the question it answers. The questions come
 * from the caller or are fetched for the form when none are supplied. addQuestionInfoToAnswer
 * matches each answer to a question, copies the title and pageId onto the answer in place, and
 * reports answers and questions to onAnswerPrepared. Failure callbacks still return the original
 * answers, with a null question list. cancelAllRequests cancels the last fetch through the spice
 * manager.
 */
package com.telvivo.sdk.android.presenter.Submission.Filter.Question;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.belrinix.network.MCRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.model.question.PFQuestion;
import com.telvivo.sdk.android.model.question.PFQuestionResponse;
import com.telvivo.sdk.android.model.submission.Filter.PFAnswer;

import java.util.ArrayList;

import javax.inject.Inject;

public class PFFilterQuestionOverviewPresenter {
    public static final String GET_QUESTION_UNKNOWN_ERROR = "Cannot load answers.\nPlease try again.";
    private PFFilterQuestionOverviewView view;
    private PFSpiceManager spiceManager;
    /**
     * Latest fetch, kept so cancelAllRequests can reach it.
     */
    private MCRequest<PFQuestionResponse> getQuestionRequest;

    public interface PFFilterQuestionOverviewView{
        void onAnswerPrepared(ArrayList<PFAnswer> answers, ArrayList<PFQuestion> questions, boolean success, String message);
    }

    @Inject
    public PFFilterQuestionOverviewPresenter(PFSpiceManager spiceManager) {
        this.spiceManager=spiceManager;
    }

    /**
     * The answers are final so the listener can capture them; they are changed in place, not
     * copied.
     */
    public void prepareAnswer(String formToken, final ArrayList<PFAnswer> answers, ArrayList<PFQuestion> questions2Answers) {
        if(questions2Answers!=null && questions2Answers.size()>0){
            addQuestionInfoToAnswer(answers,questions2Answers);
        }else{
            getQuestionRequest=PFRequestHelper.getFormQuestionRequest(formToken);
            spiceManager.performRequest(getQuestionRequest, new RequestListener<PFQuestionResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    if(PFFilterQuestionOverviewPresenter.this.view!=null){
                        // A null exception gives the fallback text. Unlike the list presenter,
                        // this failure is reported even after cancellation.
                        PFFilterQuestionOverviewPresenter.this.view.onAnswerPrepared(answers,null, false,spiceException==null?GET_QUESTION_UNKNOWN_ERROR:spiceException.getMessage());
                    }
                }

                @Override
                public void onRequestSuccess(PFQuestionResponse questionResponse) {
                    if(PFFilterQuestionOverviewPresenter.this.view!=null){
                        if(questionResponse.isSuccess()){
                            // Missing data passes null questions, so no answer is updated, yet
                            // success is still reported.
                            addQuestionInfoToAnswer(answers,questionResponse.data!=null?questionResponse.data.questions:null);
                        }else{
                            PFFilterQuestionOverviewPresenter.this.view.onAnswerPrepared(answers, null, false,TextUtils.isEmpty(questionResponse.getMessage())?GET_QUESTION_UNKNOWN_ERROR:questionResponse.getMessage());
                        }
                    }
                }
            });

        }


    }

    private void addQuestionInfoToAnswer(ArrayList<PFAnswer> answers, ArrayList<PFQuestion> questions) {
        if(answers!=null && questions!=null) {
            // Answers with no matching question keep their existing title and page.
            for (PFAnswer answer : answers) {
                PFQuestion question = questionForQuestionID(answer.questionId, questions);
                if (question != null) {
                    answer.questionTitle = question.title;
                    answer.pageID = question.pageId;
                }
            }
        }
        // Goes straight to the view, so on the non-network path the view must be set before
        // prepareAnswer is called.
        view.onAnswerPrepared(answers,questions,true,"");
    }

    private PFQuestion questionForQuestionID(String questionId, @NonNull ArrayList<PFQuestion> questions) {
        PFQuestion reValue=null;
        for (PFQuestion q : questions) {
            // The numeric id is turned into a string: id 42 matches "42" but not "042". break
            // makes the first match win.
            if((""+q.questionId).equals(questionId)){
                reValue=q;
                break;
            }
        }
        return reValue;
    }

    /**
     * Does nothing if no fetch was ever started.
     */
    public void cancelAllRequests() {
        if(getQuestionRequest!=null) spiceManager.cancel(getQuestionRequest);
    }

    public void setView(PFFilterQuestionOverviewView view) {
        this.view=view;
    }
}
