/*
 * Drives the upload panel of a form-submission screen from the callbacks of a PFSubmissionHandler,
 * and passes each form's final result to the presenter stored on its queue item. setView stores
 * the view and registers this object as the handler's callback, and beginSubmissionQueue registers
 * it again before asking the handler for the next queue item. The handler owns the list of upload
 * rows: onAttachmentsReady gives it to the view's adapter, and it is cleared when each submission
 * begins and when an upload fails. When the handler reports an empty queue, the panel collapses,
 * the queue's finishing JavaScript runs and a background-submission event is posted.
 */
package com.telvivo.sdk.android.presenter;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.belrinix.utils.MCLog;
import com.belrinix.utils.MCUtils;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadProgress;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadResult;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueueItem;
import com.telvivo.sdk.android.view.ViewInterface.SubmissionViewView;
import com.telvivo.sdk.android.view.widget.SingleToast;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

import javax.inject.Inject;

/**
 * Most callbacks use uploadView without a null check, so setView must be called before the handler
 * starts reporting; only onFormDataSubmissionFailed allows for a missing view.
 */
public class UploadWebPresenter implements PFSubmissionHandler.PFImageUploadCallback {

    private SubmissionViewView uploadView; // This is the callback to the PFActivity

    private PFSubmissionHandler mSubmissionHandler; // This loops through and triggers the callbacks
    private PFSubmissionQueue mSubmissionQueue; // This is the queue that Webviews add stuff to

    private final static String TAG = UploadWebPresenter.class.getSimpleName();

    @Inject
    public UploadWebPresenter(PFSubmissionHandler submissionHandler, PFSubmissionQueue pfSubmissionQueue) {
        mSubmissionHandler = submissionHandler;
        mSubmissionQueue = pfSubmissionQueue;
    }

    /**
     * Delegates to the handler, which holds the row list that the callbacks below fill and clear.
     */
    public ArrayList<PFImageUploadProgress> getItems() {
        return mSubmissionHandler.getUploadViewItems();
    }

    public void setView(@NonNull final SubmissionViewView view) {
        uploadView = view;
        mSubmissionHandler.setCallback(this);
    }

    /**
     * Registers this presenter again before starting, so the handler's events for the next item
     * come here.
     */
    public void beginSubmissionQueue() {
        mSubmissionHandler.setCallback(this);
        mSubmissionHandler.doNextSubmissionQueueItem();
    }

    /**
     * Clears the handler's row list. A form that is not pending is reported offline through
     * failedSubmissionFormFromConductView with an empty message, so the default
     * saving-to-pending-forms text is used; a pending form gets no form callback here.
     */
    private void setFailed(PFImageUploadProgress uploadItem, PFSubmissionQueueItem submissionItem) {
        uploadView.setDescriptionText("File upload failed. Cancelling ...");
        //TODO: loop through all other items in uploadView.getViewAdapter()'s items and cancel them

        mSubmissionHandler.getUploadViewItems().clear();
        if (!submissionItem.isPendingForm()) {
            failedSubmissionFormFromConductView(submissionItem, "");
        }

    }


    //TODO: failed submission should probably hit the form's error callback
    private void failedSubmissionFormFromConductView(PFSubmissionQueueItem submissionItem, String errorMsg) {
        // Does nothing when the item carries no web presenter; otherwise reports the form as
        // submitted offline, with -999 as the second argument and null as the fourth.
        if (submissionItem.getWebPresenter() != null) {
            submissionItem.getWebPresenter().onOfflineSubmit(submissionItem.getFormId(), -999, submissionItem.getConductId(), null, TextUtils.isEmpty(errorMsg) ? "Form submission failed, saving to pending forms" : errorMsg);
        }
    }


    public PFSubmissionQueue getSubmissionQueue() { return mSubmissionQueue; }

    @Override
    public void onAttachmentsReady(ArrayList<PFImageUploadProgress> files) {
        // Replaces the adapter's data with the rows for the current submission; the progress and
        // completion callbacks later address these rows by each item's position.
        uploadView.getViewAdapter().setDataSet(files);
    }

    @Override
    public void onProgress(PFImageUploadProgress uploadItem, long uploaded, long total) {
        // The byte counts are stored on the item first, so the fraction read below reflects them.
        uploadItem.setCompletedSize(uploaded);
        uploadItem.setTotalSize(total);
        // findViewByPosition returns null for rows that are not laid out, so off-screen rows skip
        // the bar update and only keep the stored sizes.
        View progressItem = ((uploadView.getRecyclerView().getLayoutManager()).findViewByPosition(uploadItem.getPosition()));
        if (progressItem != null) {
            ProgressBar pb = (ProgressBar) progressItem.findViewById(R.id.rowProgressBar);
            // The fraction is scaled to 0–100 and truncated by the cast, so a fraction of 0.257
            // sets the bar to 25.
            pb.setProgress((int) (uploadItem.getUploadFraction()*100));
        }
    }

    @Override
    public void onCompletion(PFImageUploadProgress uploadItem, PFImageUploadResult response) {
        MCLog.d(TAG, "Individual file upload completed");
        // Asks the adapter to rebind only this row, found by the item's position.
        uploadView.getViewAdapter().notifyItemChanged(uploadItem.getPosition());
    }

    @Override
    public void onFailure(PFImageUploadProgress uploadItem, String errorMessage, PFSubmissionQueueItem submissionItem) {
        // A toast needs both an activity and a non-empty message; the failure handling below runs
        // either way.
        if (uploadView.getActivity() != null) {
            if (errorMessage != null
                    && !TextUtils.isEmpty(errorMessage)
                    && errorMessage.length() > 0) {
                SingleToast.makeText(uploadView.getActivity(), errorMessage, Toast.LENGTH_LONG).show();
            }
        }
        setFailed(uploadItem, submissionItem);
    }

    @Override
    public void onSubmissionQueueEmpty() {
        // Collapses the upload panel by animating its height to 0.
        MCUtils.relativeLayoutAnimateHeight(uploadView.getView(), 0);
        mSubmissionQueue.callOnFinishedJavascript();
        EventBus.getDefault().post(new ResultEvent.StartBackgroundSubmissionService());
    }


    @Override
    public void onCurrentSubmissionHasImages(boolean value) {
        // The full panel height comes from a dimension resource; for a submission without images
        // it is cut to a third by integer division, so 300 px becomes 100 and 301 px also becomes
        // 100.
        int imageHeight = (int) uploadView.getActivity().getResources().getDimension(R.dimen.file_uploader_total_height);
        View view = uploadView.getView();
        if (!value) {
            imageHeight = imageHeight/3;
            //TODO: set alpha on the linear layout image holders
        }
        MCUtils.relativeLayoutAnimateHeight(view, imageHeight);

    }

    @Override
    public void onIndividualSubmissionBegin() {
        // Empties the row list before each item so rows from the previous submission do not
        // remain; onIndividualSubmissionFilesAdded then refreshes the adapter once the new files
        // are in.
        mSubmissionHandler.getUploadViewItems().clear();
        uploadView.setDescriptionText(uploadView.getActivity().getString(R.string.preparing_form_submission));
    }

    @Override
    public void onIndividualSubmissionFilesAdded() {
        uploadView.getViewAdapter().notifyDataSetChanged();
    }

    @Override
    public void onFileBeginUploading() {
        uploadView.setDescriptionText(uploadView.getActivity().getString(R.string.uploading_files));
    }

    @Override
    public void onBeginFormDataSubmission(PFSubmissionQueueItem submissionItem) {
        uploadView.setDescriptionText(uploadView.getActivity().getString(R.string.submitting));
    }

    @Override
    public void onFormDataSubmissionFailed(PFSubmissionQueueItem submissionItem, String errorMsg) {
        // Three outcomes: with no web presenter it only logs; a pending form gets a short toast,
        // with a default text when errorMsg is empty; any other form is reported offline, with the
        // default saving-to-pending-forms message when errorMsg is empty.
        BaseSubmissionPresenter webPresenter = submissionItem.getWebPresenter();
        if (webPresenter == null) {
            MCLog.d(TAG, "WebPresenter was null, no form callback");
        } else if (submissionItem.isPendingForm()) {
            //show toast
            if (uploadView != null) {
                SingleToast.makeText(uploadView.getContext(), TextUtils.isEmpty(errorMsg) ? "Form submission failed" : errorMsg, Toast.LENGTH_SHORT).show();
            }
        } else {
            webPresenter.onOfflineSubmit(submissionItem.getFormId(), -999, submissionItem.getConductId(), null, TextUtils.isEmpty(errorMsg) ? "Form submission failed, saving to pending forms" : errorMsg);
        }
    }

    @Override
    public void onFormDataSubmissionSuccess(PFSubmissionQueueItem submissionItem) {
        // A pending form is reported as submitted online from pending; any other form gets
        // onFormSubmitted with its print URL, and the open-app request is flagged to take the
        // back-to-app action.
        BaseSubmissionPresenter webPresenter = submissionItem.getWebPresenter();
        if (webPresenter == null) {
            MCLog.d(TAG, "WebPresenter was null, no form callback");
        } else if (submissionItem.isPendingForm()) {
            webPresenter.onOnlineSubmitFromPending(submissionItem.getFormId(), submissionItem.getConductId());
        } else {
            webPresenter.onFormSubmitted(submissionItem.getFormId(), submissionItem.getConductId(), submissionItem.getSubmissionPrintURL());
            PFOpenAppRequest.getInstance().setActionBackToAppAction(true);
        }

    }

}
