/*
 * Loads the submission form list summary through the spice manager and passes it to the attached
 * view. When the view's showEmptySubmissionForm returns false, forms whose submission count is
 * zero or less are removed from the response's form list first. The list is changed in place, so
 * the view receives the filtered summary object itself.
 */
package com.telvivo.sdk.android.presenter.Submission;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionForm;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionFormListResponse;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionListSummary;

import java.util.ArrayList;

import javax.inject.Inject;

public class PFSubmissionFormListPresenter {
    private PFSubmissionFormListView view;
    private PFService pfService;
    private PFFileService pfFileService;
    private PFSpiceManager spiceManager;

    @Inject
    public PFSubmissionFormListPresenter(PFService pfService, PFFileService pfFileService, PFSpiceManager spiceManager) {
        this.pfService = pfService;
        this.pfFileService = pfFileService;
        this.spiceManager = spiceManager;
    }

    public PFFileService getPfFileService() {
        return pfFileService;
    }

    public PFSpiceManager getSpiceManager() {
        return spiceManager;
    }

    public PFService getPfService() {
        return pfService;
    }

    public void setView(PFSubmissionFormListView view) {
        this.view = view;
    }

    /**
     * showEmptySubmissionForm is asked again on each successful load, so the view can switch
     * filtering between loads.
     */
    public interface PFSubmissionFormListView {
        void onSubmissionSummaryLoad(PFSubmissionListSummary submissionListSummary);

        void onSubmissionSummaryLoadError(String errorMessage);

        boolean showEmptySubmissionForm();
    }

    /**
     * Results are sent only if a view is attached when the callback runs; with no view, the
     * response is dropped.
     */
    public void loadSubmissionSummary() {
        spiceManager.performRequest(PFRequestHelper.getSubmissionFormListRequest(),
                new RequestListener<PFSubmissionFormListResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        if (view != null)
                            view.onSubmissionSummaryLoadError(spiceException.getMessage());
                    }

                    @Override
                    public void onRequestSuccess(PFSubmissionFormListResponse submissionListResponse) {
                        if (view != null) {
                            // Filtering runs before onSubmissionSummaryLoad so that the view never
                            // sees the removed forms.
                            if (!view.showEmptySubmissionForm()) {
                                filterEmptySubmissionForm(submissionListResponse);
                            }
                            view.onSubmissionSummaryLoad(submissionListResponse.data);
                        }
                    }
                });
    }

    /**
     * Forms to drop are collected first and removed afterwards with removeAll, because removing
     * inside the for-each over the same list would throw ConcurrentModificationException. For
     * example, counts 3, 0 and -1 leave only the form with 3.
     */
    private void filterEmptySubmissionForm(PFSubmissionFormListResponse submissionListResponse) {
        ArrayList<PFSubmissionForm> formToBeRemove = new ArrayList<>();
        // If the response, its data or its forms list is null, nothing is changed.
        if (submissionListResponse != null && submissionListResponse.data != null &&
                submissionListResponse.data.forms != null) {
            for (PFSubmissionForm form : submissionListResponse.data.forms) {
                if (form.submissionCount <= 0) {
                    formToBeRemove.add(form);
                }
            }
            if (formToBeRemove.size() > 0) {
                submissionListResponse.data.forms.removeAll(formToBeRemove);
            }
        }
    }
}
