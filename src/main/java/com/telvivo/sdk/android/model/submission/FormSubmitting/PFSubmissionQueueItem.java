/*
 * Describes one form submission: its form and conduct ids, the directory of its files, whether it
 * is a pending form, and a presenter with three scripts that report its progress.
 * notifySubmissionBegin passes the presenter a PFForm built from the two ids.
 * callOnFinishedJavascript picks the success or fail script from mSuccess, so setSuccess must be
 * called before it.
 */
package com.telvivo.sdk.android.model.submission.FormSubmitting;

import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.presenter.BaseSubmissionPresenter;

public class PFSubmissionQueueItem {
    private String mFormId;
    private String mConductId;
    private boolean mIsPendingForm;
    private String mDirectoryPath;
    private BaseSubmissionPresenter mWebPresenter;
    private String mOnStartJavascript;
    private String mOnSuccessJavascript;
    private String mOnFailJavascript;
    /**
     * Starts false, so an item finished without setSuccess(true) runs the fail script.
     */
    private boolean mSuccess;
    /**
     * Not set by the constructor; it stays null until setSubmissionPrintURL is called.
     */
    private String submissionPrintURL;

    public PFSubmissionQueueItem(String formId, String conductId, String submissionDirPath,
                                 boolean isPendingForm, BaseSubmissionPresenter webPresenter,
                                String onStartJavascript, String onSuccessJavascript, String onFailJavascript) {
        this.mFormId = formId;
        this.mConductId = conductId;
        this.mIsPendingForm = isPendingForm;
        this.mWebPresenter = webPresenter;
        this.mOnStartJavascript = onStartJavascript;
        this.mOnSuccessJavascript = onSuccessJavascript;
        this.mOnFailJavascript = onFailJavascript;
        mDirectoryPath = submissionDirPath;
        mSuccess = false;
    }

    public boolean isPendingForm() {
        return mIsPendingForm;
    }
    public String getFormId() {
        return mFormId;
    }
    public String getConductId(){
        return mConductId;
    }
    public String getDirectoryPath() {
        return mDirectoryPath;
    }
    public BaseSubmissionPresenter getWebPresenter() {
        return mWebPresenter;
    }
    public String getSubmissionPrintURL() {
        return submissionPrintURL;
    }
    public void setSubmissionPrintURL(String submissionPrintURL) {
        this.submissionPrintURL = submissionPrintURL;
    }


    public void callOnStartJavascript(){
        // Each presenter call in this class is skipped when the item was built with a null
        // presenter.
        if(mWebPresenter != null){
            mWebPresenter.loadScript(mOnStartJavascript);
        }
    }
    public void callOnFinishedJavascript(){
        if(mWebPresenter != null){
            if (mSuccess)
                mWebPresenter.loadScript(mOnSuccessJavascript);
            else
                mWebPresenter.loadScript(mOnFailJavascript);
        }
    }
    public void setSuccess(boolean success) {
        mSuccess = success;
    }
    public boolean isSuccess() {
        return mSuccess;
    }

    public void notifySubmissionBegin(){
        if (mWebPresenter != null){
            // Only id and conduct_id are filled; every other PFForm field keeps the value the
            // no-argument constructor gives it.
            PFForm pfform = new PFForm();
            pfform.id = mFormId;
            pfform.conduct_id = mConductId;
            mWebPresenter.didBeginSubmitForm(pfform);
        }
    }
}
