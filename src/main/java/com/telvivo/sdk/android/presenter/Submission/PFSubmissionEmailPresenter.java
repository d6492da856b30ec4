/*
 * Checks the recipient addresses, subject and message a user typed for emailing a set of
 * submissions, and sends the email request through the spice manager only if every check passes.
 * All feedback goes to a view attached with setView: field errors come from checkInput, and the
 * send result comes from the request listener callbacks. The view is read again inside each
 * callback, so whichever view is attached when the response arrives is the one that gets it.
 */
package com.telvivo.sdk.android.presenter.Submission;

import android.text.TextUtils;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.model.PFApiResponse;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmission;

import java.util.ArrayList;

import javax.inject.Inject;

public class PFSubmissionEmailPresenter {
    private PFSubmissionEmailView view;
    private PFService pfService;
    private PFSpiceManager spiceManager;


    /**
     * Texts passed to the view callbacks; the unknown-error text holds a newline so it shows on
     * two lines.
     */
    private static final String ERROR_EMPTY_EMAIL = "Email address is required";
    private static final String ERROR_INVALID_EMAIL = "Email is invalid";
    private static final String EMAIL_SUBMISSION_UNKNOWN_ERROR = "Cannot email submissions.\nPlease try again.";

    @Inject
    public PFSubmissionEmailPresenter(PFService pfService,
                                      PFSpiceManager spiceManager) {
        this.pfService = pfService;
        this.spiceManager = spiceManager;
    }

    public PFService getPfService() {
        return pfService;
    }

    public void setView(PFSubmissionEmailView view) {
        this.view = view;
    }

    /**
     * Callbacks the presenter drives: one for the send result and three for the input fields,
     * where the email callback takes the message to show.
     */
    public interface PFSubmissionEmailView {
        void onSubmissionsEmailSent(boolean success, String message);

        void onEmailCheckFailed(String errorMessage);

        void onSubjectCheckFailed();

        void onMessageCheckFailed();
    }

    /**
     * The request is built from all four arguments, and nothing is sent when checkInput returns
     * false.
     */
    public void checkAndSendSubmissions(String email, String subject,
                                        String message, ArrayList<PFSubmission> submissions) {
        if (checkInput(email, subject, message)) {
            spiceManager.performRequest(PFRequestHelper.getEmailSubmissionRequest(email, subject, message, submissions),
                    new RequestListener<PFApiResponse>() {
                        @Override
                        public void onRequestFailure(SpiceException spiceException) {
                            // Uses the exception's own message, and falls back to the generic text
                            // only when no exception object was given.
                            if (view != null)
                                view.onSubmissionsEmailSent(false, spiceException == null ? EMAIL_SUBMISSION_UNKNOWN_ERROR: spiceException.getMessage());
                        }

                        @Override
                        public void onRequestSuccess(PFApiResponse submissionListResponse) {
                            if (view != null) {
                                // Success needs a non-null response whose isSuccess is true;
                                // otherwise the server's message is shown, or the generic text
                                // when the response is null or its message is empty, e.g.
                                // isSuccess false with message "" gives the generic text.
                                if (submissionListResponse != null && submissionListResponse.isSuccess())
                                    view.onSubmissionsEmailSent( true, "");
                                else
                                    view.onSubmissionsEmailSent(false, submissionListResponse == null || TextUtils.isEmpty(submissionListResponse.getMessage()) ? EMAIL_SUBMISSION_UNKNOWN_ERROR : submissionListResponse.getMessage());
                            }
                        }
                    });
        }
    }



    /**
     * Runs all three checks without returning early, so the view hears about every bad field in
     * one pass; any failure makes the result false.
     */
    private boolean checkInput(String email, String subject, String message) {
        boolean passedCheck = true;
        if (view != null) {

            if (!TextUtils.isEmpty(email)) {
                // Several addresses may be given, separated by semicolons
                String[] emails = email.split(";");
                for (String em : emails) {
                    if (!com.telvivo.sdk.android.util.TextUtils.isValidEmailAddress(em.trim())) {
                        passedCheck = false;
                        view.onEmailCheckFailed(ERROR_INVALID_EMAIL);
                        break;
                    }
                }
            } else {
                passedCheck = false;
                view.onEmailCheckFailed(ERROR_EMPTY_EMAIL);
            }
            // Subject and message are each checked as well, even after an email failure, so
            // several callbacks can fire in one call.
            if (TextUtils.isEmpty(subject)) {
                passedCheck = false;
                view.onSubjectCheckFailed();
            }
            if (TextUtils.isEmpty(message)) {
                passedCheck = false;
                view.onMessageCheckFailed();
            }
        }
        return passedCheck;
    }
}
