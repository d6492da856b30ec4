/*
 * Groups a form's questions by page for display. The questions come from the caller or, when the
 * caller has none, from a network request. wrapQuestion creates one PFWrappedFormQuestion per
 * distinct pageId in first-seen order, appends each question to its group, sorts the groups and
 * hands them to onQuestionPrepared. The pending request is kept in a field so cancelAllRequests
 * can stop it and the listener can hold back failure reports once it is cancelled.
 */
package com.telvivo.sdk.android.presenter.Submission.Filter.Question;

import android.text.TextUtils;

import com.belrinix.network.MCRequest;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.model.question.PFQuestion;
import com.telvivo.sdk.android.model.question.PFQuestionResponse;
import com.telvivo.sdk.android.model.question.PFWrappedFormQuestion;

import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

public class PFFilterQuestionListPresenter {
    public static final String GET_QUESTION_UNKNOWN_ERROR = "Cannot load answers.\nPlease try again.";
    private PFFilterQuestionView view;
    private PFSpiceManager spiceManager;
    /**
     * Holds only the latest fetch; each network load overwrites it, so cancelAllRequests reaches
     * only the most recent request.
     */
    private MCRequest<PFQuestionResponse> getQuestionRequest;

    public interface PFFilterQuestionView{
        void onQuestionPrepared(ArrayList<PFWrappedFormQuestion> wrappedFormQuestionArrayList, boolean success, String message);
    }

    @Inject
    public PFFilterQuestionListPresenter(PFSpiceManager spiceManager) {
        this.spiceManager=spiceManager;
    }

    public void setView(PFFilterQuestionView view) {
        this.view=view;
    }

    /**
     * A non-empty list skips the network entirely. A null or empty list triggers a fetch by
     * formToken.
     */
    public void loadQuestions(String formToken, ArrayList<PFQuestion> questions) {
        if(questions!=null && questions.size()>0){
            wrapQuestion(questions);
        }else{
            getQuestionRequest=PFRequestHelper.getFormQuestionRequest(formToken);
            spiceManager.performRequest(getQuestionRequest, new RequestListener<PFQuestionResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // Reported only if not cancelled. A null exception gives the fallback text;
                    // otherwise the exception's message is passed on unchanged.
                    if(PFFilterQuestionListPresenter.this.view!=null && !getQuestionRequest.isCancelled()){
                        PFFilterQuestionListPresenter.this.view.onQuestionPrepared(null, false,spiceException==null?GET_QUESTION_UNKNOWN_ERROR:spiceException.getMessage());
                    }
                }

                @Override
                public void onRequestSuccess(PFQuestionResponse questionResponse) {
                    if(PFFilterQuestionListPresenter.this.view!=null ){
                        if(questionResponse.isSuccess()){
                            // Missing data passes null, and wrapQuestion then reports an empty
                            // group list as success.
                            wrapQuestion(questionResponse.data!=null?questionResponse.data.questions:null);
                        }else{
                            // Failed status is reported only for a request that is still live,
                            // using the response message or the fallback.
                            if(!getQuestionRequest.isCancelled()) PFFilterQuestionListPresenter.this.view.onQuestionPrepared(null, false,TextUtils.isEmpty(questionResponse.getMessage())?GET_QUESTION_UNKNOWN_ERROR:questionResponse.getMessage());
                        }
                    }
                }
            });

        }
    }



    /**
     * Example: pageIds 2, 1, 2 give groups for page 2 (two questions) and page 1 (one question),
     * which are then sorted. The view must be set before loadQuestions is called with a non-empty
     * list, because the result goes straight to the view.
     */
    private void wrapQuestion(ArrayList<PFQuestion> questions) {
        ArrayList<PFWrappedFormQuestion> wrappedQuestions=new ArrayList<PFWrappedFormQuestion>();
        ArrayList<Integer>createdPage=new ArrayList<>();
        if(questions!=null){
            for (PFQuestion q : questions) {
                if(!createdPage.contains(q.pageId)){
                    PFWrappedFormQuestion wrappedQuestion=new PFWrappedFormQuestion(q.pageId);
                    wrappedQuestions.add(wrappedQuestion);
                    createdPage.add(q.pageId);
                }
                // A group is found by a title equal to "Page " + pageId. If no group has that
                // title, the index is -1 and get throws IndexOutOfBoundsException.
                wrappedQuestions.get(wrappedQuestionIndexFroPage(q.pageId,wrappedQuestions)).questions.add(q);

            }
        }
        // Order comes from PFWrappedFormQuestion's natural ordering, not from the order the
        // questions arrived in.
        Collections.sort(wrappedQuestions);
        view.onQuestionPrepared(wrappedQuestions,true,"");

    }

    /**
     * Scans every group and keeps the last match; returns -1 when none matches.
     */
    private int wrappedQuestionIndexFroPage(int pageId,ArrayList<PFWrappedFormQuestion> wrappedQuestions) {
        int reValue=-1;
        for (PFWrappedFormQuestion pq : wrappedQuestions) {
            if(pq.title.equals("Page "+pageId)){
                reValue=wrappedQuestions.indexOf(pq);
            }
        }
        return reValue;
    }

    /**
     * Cancels through the spice manager; does nothing if no fetch was ever started.
     */
    public void cancelAllRequests() {
        if(getQuestionRequest!=null) spiceManager.cancel(getQuestionRequest);
    }
}
