/*
 * Queues forms for upload and passes submission progress on to one listener. submitAllPendingForms
 * fetches the pending forms, and submitForm pushes one queue item per form, makes sure the handler
 * and the spice manager are running, registers this object as the handler's callback and starts
 * the handler when the queue is idle. Start, failure and data-success callbacks reach the current
 * listener, while upload progress and per-file events are ignored. When the handler reports an
 * empty queue, reset stops the spice manager, detaches the callback and drops the singleton, so
 * the next getInstance builds a fresh manager.
 */
package com.telvivo.sdk.android.data;

import android.content.Context;

import com.PFClient;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.internal.di.components.AppComponent;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadProgress;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadResult;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueueItem;

import java.util.ArrayList;

import javax.inject.Inject;

public class PFSubmissionManager implements PFSubmissionHandler.PFImageUploadCallback {

    private static PFSubmissionManager instance;
    @Inject PFService pfService;
    @Inject PFFileService pfFileService;
    @Inject PFSubmissionQueue pfSubmissionQueue;
    PFSubmissionHandler pfSubmissionHandler;
    PFSpiceManager pfSpiceManager;
    /**
     * Replaced on every submit call, so only the latest caller's listener gets callbacks,
     * including those for forms queued earlier.
     */
    private SubmissionManagerListener mListener;


    public interface SubmissionManagerListener {
        void onFormSubmissionStart(String formId, String conductId);

        void onFormSubmissionFinish(String formId, String conductId);

        void onSubmissionFailed(String formId, String conductId, String msg);

        Context getContext();
    }

    private PFSubmissionManager() {
    }

    private void reset(){
        // Stops the spice manager only if it was started.
        if (pfSpiceManager.isStarted()) {
            pfSpiceManager.shouldStop();
        }

        // Cleared only if the callback still points here, which leaves any other callback
        // registered on the handler untouched.
        if (pfSubmissionHandler.getmCallback() == this) {
            pfSubmissionHandler.setCallback(null);
        }
        mListener = null;
        // Clearing the static reference makes the next getInstance build a new manager with its
        // own spice manager; this object is no longer handed out.
        instance = null;
    }

    private PFSubmissionManager(AppComponent appComponent) {
        // inject fills the three @Inject fields before the spice manager is created; the handler
        // is built later, on the first submit.
        appComponent.inject(this);
        pfSpiceManager = new PFSpiceManager();
    }

    public static PFSubmissionManager getInstance(AppComponent appComponent) {
        if (instance == null) {
            instance = new PFSubmissionManager(appComponent);
        }
        return instance;
    }

    /**
     * get the list of pending forms,
     * and call submitForm for each
     */
    public void submitAllPendingForms(SubmissionManagerListener listener) {
        mListener = listener;
        // The success path passes the listener argument on, and submitForm stores it again as
        // mListener.
        PFFormsProvider.getInstance(PFClient.sharedClient().getAppComponent()).requestPendingForms(new PFClient.PFRequestListener<ArrayList<PFForm>>() {
            @Override
            public void onRequestSuccess(ArrayList<PFForm> response) {
                submitForms(response, listener);
            }

            @Override
            public void onRequestFail(String errorMsg) {
                if (mListener != null) {
                    // No single form failed, so empty form and conduct ids are reported.
                    mListener.onSubmissionFailed("", "", errorMsg);
                }
            }
        });
    }

    /**
     * call submitForm for each form in the list
     *
     * @param forms
     */
    public void submitForms(ArrayList<PFForm> forms, SubmissionManagerListener listener) {
        // Each form gets its own queue item; an empty list does nothing.
        for (PFForm form : forms) {
            submitForm(form, listener);
        }
    }


    /**
     * wrapper for submitForm using PFForm object
     *
     * @param form
     */
    public void submitForm(PFForm form, SubmissionManagerListener listener) {
        submitForm(form.id, form.conduct_id, listener);
    }

    /**
     * submit an individual form based on the form ID and Conduct ID.
     *
     * @param formID
     * @param conductID
     */
    public void submitForm(String formID, String conductID, SubmissionManagerListener listener) {
        // mListener must be set before checkSubmissionHandler, which reads its context.
        mListener = listener;
        // create file upload handler or reuse the old one
        checkSubmissionHandler();

        // add form to the submission queue.  Any errors will be sent back to the callback.
        pfSubmissionQueue.push(new PFSubmissionQueueItem(formID, conductID, pfFileService.getSubmissionDirectory(formID, conductID), true, null, null, "", ""));
        // Re-registered on every submit, after the push and before the queue starts, so the
        // handler's events reach this manager.
        pfSubmissionHandler.setCallback(this);


        // if the queue isn't currently running, kick off the submission handler.
        if (!pfSubmissionQueue.isRunning()) {
            // A running queue is not restarted, so the item is only added to it.
            pfSubmissionHandler.doNextSubmissionQueueItem();
        }
    }

    private void checkSubmissionHandler() {
        if (pfSubmissionHandler == null) {
            // Built once per manager with the context of the listener current at that moment, then
            // reused.
            pfSubmissionHandler = new PFSubmissionHandler(pfService, pfFileService, mListener.getContext(), pfSubmissionQueue, pfSpiceManager);
        }
        if (!pfSpiceManager.isStarted()) {
            // The spice manager must be started before the handler sends requests through it.
            pfSpiceManager.start(mListener.getContext());
        }
    }

    @Override
    public void onAttachmentsReady(ArrayList<PFImageUploadProgress> files) {

    }

    @Override
    public void onProgress(PFImageUploadProgress uploadItem, long uploaded, long total) {

    }

    @Override
    public void onCompletion(PFImageUploadProgress uploadItem, PFImageUploadResult response) {

    }

    @Override
    public void onFailure(PFImageUploadProgress uploadItem, String errorMessage, PFSubmissionQueueItem submissionItem) {
        if (mListener != null) {
            // Upload failures are reported with the queue item's ids, in the same way as data
            // submission failures.
            mListener.onSubmissionFailed(submissionItem.getFormId(), submissionItem.getConductId(), errorMessage);
        }
    }

    @Override
    public void onSubmissionQueueEmpty() {
        // Ends this manager's life as the singleton; the next submission starts from a new
        // instance.
        reset();
    }

    @Override
    public void onCurrentSubmissionHasImages(boolean hasImages) {

    }

    @Override
    public void onIndividualSubmissionBegin() {

    }

    @Override
    public void onIndividualSubmissionFilesAdded() {

    }

    @Override
    public void onFileBeginUploading() {

    }

    @Override
    public void onBeginFormDataSubmission(PFSubmissionQueueItem submissionItem) {
        if (mListener != null) {
            mListener.onFormSubmissionStart(submissionItem.getFormId(), submissionItem.getConductId());
        }
    }

    @Override
    public void onFormDataSubmissionFailed(PFSubmissionQueueItem submissionItem, String errorMsg) {
        if (mListener != null) {
            mListener.onSubmissionFailed(submissionItem.getFormId(), submissionItem.getConductId(), errorMsg);
        }
    }

    @Override
    public void onFormDataSubmissionSuccess(PFSubmissionQueueItem submissionItem) {

        // remove form with conductId
        pfFileService.removeFormFromPendingList(submissionItem.getConductId());

        // delete temp files for this form
        pfFileService.removeFormSubmissionData(submissionItem.getFormId(), submissionItem.getConductId());

        // The pending entry is removed before the temp files, and the listener hears of completion
        // only after both steps.
        if (mListener != null) {
            mListener.onFormSubmissionFinish(submissionItem.getFormId(), submissionItem.getConductId());
        }
    }

}
