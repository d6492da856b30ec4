/*
 * Abstract base for form presenters: it passes every service, queue, handler and option to
 * BaseWebPresenter and keeps the spice manager in a protected field for subclasses. It also
 * defines message strings for offline saving, successful submission and background processing.
 * Each concrete subclass must supply handleSchemeAction.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;

public abstract class BaseFormsPresenter extends BaseWebPresenter {
    /**
     * Only this message is public; the others are package-private, visible only to classes in this
     * package.
     */
    public final static String OFFLINE_REASON_FAILED = "Form submission failed, saving to pending forms";
    final static String OFFLINE_REASON_INCOMPLETE = "Form incomplete, saving to pending forms";
    final static String OFFLINE_REASON_NO_INTERNET = "No internet connection, saving to pending forms";
    final static String ONLINE_SUBMISSION_SUCCESS = "Submitted successfully to submissions";

    final static String BACKGROUND_SUBMISSION = "Forms submission will be processed in background";

    protected PFSpiceManager pfSpiceManager;

    public BaseFormsPresenter(PFService pfService, PFFileService pfFileService, PFSpiceManager spiceManager,
                              PFSubmissionQueue pfSubmissionQueue, PFSubmissionHandler pfSubmissionHandler,
                              PFOptions option) {

        super(pfService, pfFileService, spiceManager, pfSubmissionQueue, pfSubmissionHandler, option);
        // The same manager also goes to the superclass; this field lets subclasses reach it under
        // this name.
        this.pfSpiceManager = spiceManager;
    }

    /**
     * Redeclaring the method as abstract requires every concrete subclass to implement it.
     */
    @Override
    abstract protected void handleSchemeAction(PFUrlScheme.LinkAction action, PFLinkData link);
}
