/*
 * Presenter for the tutorial screen with no behaviour of its own: it only passes its six injected
 * collaborators to BaseSubmissionPresenter, so all submission handling comes from that base class.
 */
package com.telvivo.sdk.android.presenter.Tutorial;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.presenter.BaseSubmissionPresenter;

import javax.inject.Inject;

public class TutorialPresenter extends BaseSubmissionPresenter {
    /**
     * Marked for Dagger constructor injection, which TutorialPresenter_Factory performs.
     */
    @Inject
    public TutorialPresenter(PFService service, PFFileService fileService, PFSpiceManager spiceManager, PFSubmissionQueue submissionQueue, PFSubmissionHandler submissionHandler, PFOptions options) {
        super(service, fileService, spiceManager, submissionQueue, submissionHandler, options);
    }
}
