/*
 * Coordinates form submission for the form screens. A submit action is checked for connectivity
 * and login session, then turned into queue items that carry JavaScript callback strings, and
 * these are pushed onto the shared submission queue for the view to upload. The class also handles
 * image-picker results, and it handles submission outcomes: an offline submission is saved to the
 * pending list, and a successful one has its stored data cleared before the modal is dismissed or
 * a print page is loaded. setView must run before most methods, since they dereference the view.
 * loadScript does nothing in this class.
 */
package com.telvivo.sdk.android.presenter;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.widget.Toast;

import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.PFApiResponse;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.conduct.UserAnswersResponse;
import com.telvivo.sdk.android.model.fileUploader.PFImageRequestPackage;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueueItem;
import com.telvivo.sdk.android.service.BackgroundSubmissionService;
import com.telvivo.sdk.android.util.FormSubmitLoginCheckHandler;
import com.telvivo.sdk.android.view.ViewInterface.SubmissionViewView;
import com.telvivo.sdk.android.view.ViewInterface.WebViewView;
import com.telvivo.sdk.android.view.activity.ModalActivity;
import com.telvivo.sdk.android.view.widget.SingleToast;

import de.greenrobot.event.EventBus;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Locale;

import javax.inject.Inject;

public class BaseSubmissionPresenter {
    private static final String TAG = BaseSubmissionPresenter.class.getSimpleName();
    /**
     * Shown as a long toast by submitFormActionReceived when the device is offline, and nothing is
     * queued.
     */
    private static String NO_SUBMIT_NETWORK = "Sorry can't submit now! please try later when you have data connection.";
    /**
     * Bundle keys; loadBundle reads only EXTRA_CONTENT_TYPE and EXTRA_FORM_ID.
     */
    public static final String EXTRA_TITLE = "extra_title";
    public static final String EXTRA_URL = "url";
    public static final String EXTRA_FORM_ID = "form_id";
    public static final String EXTRA_CONDUCT_ID = "conduct_id";
    public static final String EXTRA_CONTENT_TYPE = "content_type";
    public static final String EXTRA_NEED_PRINT = "need_print";
    public static final String EXTRA_NEED_TIMER = "need_timer";

    /**
     * Set by loadBundle and overwritten by every submitForm call; deleteFile uses whichever value
     * was stored last to find the submission directory.
     */
    protected String mFormId;
    PFLinkData.ContentType mContentType;
    protected ArrayList<PFUrlScheme> mUrlSchemes;
    /**
     * Read by onOfflineSubmit and onFormSubmitted when the form is a restart form, so it must be
     * set before a restart form is submitted.
     */
    protected PFLinkData currentConductFormLinkData;
    static final String QUESTION_ID_PREFIX = "questionId";
    /**
     * Holds the handler for the latest submit action; it is cleared when the login check succeeds
     * and kept when it fails.
     */
    protected PendingSubmissionFormLoginCheckHandler mPendingFormLoginHandler;

    protected PFSpiceManager pfSpiceManager;
    PFService pfService;
    PFFileService pfFileService;
    private PFSubmissionQueue pfSubmissionQueue;
    private PFSubmissionHandler pfSubmissionHandler;

    private SubmissionViewView submissionView;
    PFOptions options;

    //listing javascript functions
    static final String FORM_LISTING_UPDATE_DATA_SCRIPT = "forms_listing_script";
    /**
     * These names are keys passed to pfService.getJavaScriptFunction, which returns the script
     * template that is then filled in with String.format.
     */
    static final String FORM_LISTING_READY_TO_CONDUCT_SCRIPT = "ready_to_conduct_listing_script";
    static final String FORM_LISTING_CANNOT_CONDUCT_SCRIPT = "display_error_message";
    static final String FORM_LISTING_LOAD_CATEGORIES_SCRIPT = "forms_categories_script";
    static final String FORM_LISTING_UPDATE_ICON_SCRIPT = "update_form_icon_listing_script";

    //form preview javascript functions
    static final String FORM_CONDUCT_UPDATE_LOCATION_SCRIPT = "update_location";
    static final String FORM_CONDUCT_LOAD_JSON_SCRIPT = "update_form_conduct_load_form_json";
    static final String FORM_PENDING_SUBMISSION_UPDATE_SCRIPT = "update_submission_listing_script";
    static final String FORM_PREVIEW_UPDATE_DATA_SCRIPT = "update_form_conduct_preview";
    //form submitting JS trigger functions
    static final String FORM_START_SUBMIT_FORM = "start_submit_pending_item";
    /**
     * Its template takes a success flag, then the conduct id; submitForm formats it twice, once
     * with true and once with false, to build the success and fail scripts.
     */
    static final String FORM_END_SUBMIT_FORM = "end_submit_pending_item";
    static final String FORM_START_SUBMIT_ALL_FORMS = "start_submit_pending_all";
    static final String FORM_END_SUBMIT_ALL_FORMS = "end_submit_pending_all";
    static final String FORM_START_DOWNLOADING = "display_loading";

    //Dependency Injection
    @Inject
    public BaseSubmissionPresenter(PFService pfService, PFFileService pfFileService, PFSpiceManager pfSpiceManager, PFSubmissionQueue pfSubmissionQueue, PFSubmissionHandler pfSubmissionHandler, PFOptions options) {
        this.options = options;
        this.pfService = pfService;
        this.pfFileService = pfFileService;
        // URL schemes are read once here and are not refreshed afterwards.
        mUrlSchemes = pfService.getUrlSchemes();
        this.pfSpiceManager = pfSpiceManager;
        this.pfSubmissionQueue = pfSubmissionQueue;
        this.pfSubmissionHandler = pfSubmissionHandler;
        this.options = options;
    }

    public void start() {
        // Uses the view's context, so setView must already have been called; an already started
        // manager is left alone.
        if (pfSpiceManager != null && !pfSpiceManager.isStarted()) {
            pfSpiceManager.start(submissionView.getContext());
        }
    }

    public void destroy() {
        if (pfSpiceManager.isStarted()) {
            pfSpiceManager.shouldStop();
        }
    }

    ////////Form data getter///////////

    public PFLinkData.ContentType getContentType() {
        return mContentType;
    }

    ////////Setups///////////

    public void setCurrentConductFormLinkData(PFLinkData currentConductFormLinkData) {
        this.currentConductFormLinkData = currentConductFormLinkData;
    }

    public PFLinkData getCurrentConductFormLinkData() {
        return currentConductFormLinkData;
    }

    public void loadBundle(Bundle args) {
        // args must be non-null; absent keys leave mContentType or mFormId null.
        mContentType = (PFLinkData.ContentType) args.getSerializable(EXTRA_CONTENT_TYPE);
        mFormId = args.getString(EXTRA_FORM_ID);
    }

    public void setView(@NonNull SubmissionViewView view) {
        submissionView = view;
        // initialize runs right after the view is stored, so overrides can already use
        // submissionView.
        initialize();
    }

    /**
     * This is called when attached to view
     * The view may not visible yet
     */
    public void initialize() {

    }

    public String getUserAgent() {
        return pfService.getUserAgent();
    }

    //////Determine ui///////////
    public boolean hasReloadBtn() {
        return true;
    }

    ///////File chooser///////////////

    public void receivedImagePickerResult(PFImageRequestPackage imagePack, String cameraPath, Intent intent) {
        // A camera path takes precedence over the intent. If both are null nothing happens, and an
        // IOException is only printed.
        String submissionDir = pfFileService.getSubmissionDirectory(imagePack.getFormId(), imagePack.getConductId());
        try {
            String mCurrentPhotoPath;

            if (cameraPath != null) {
                mCurrentPhotoPath = cameraPath;
                // The path returned by setFilePath, not cameraPath, is what gets size-checked and
                // possibly deleted.
                mCurrentPhotoPath = imagePack.setFilePath(submissionDir, mCurrentPhotoPath, false);
                checkAndLoad(imagePack, mCurrentPhotoPath);
            } else if (intent != null) {

                // The intent's data URI is parsed into the submission directory, and checkAndLoad
                // runs from the callback with the resulting path.
                imagePack.setRawUriToParse(submissionDir, intent.getData(), submissionView.getContext(),
                        filePath -> checkAndLoad(imagePack, filePath));
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void checkAndLoad(final PFImageRequestPackage requestPackage, final String mCurrentPhotoPath) {
        if (submissionView != null) {
            // Nothing happens when no view is attached; otherwise the size check, the toast and
            // the script all run on the UI thread.
            submissionView.getActivity().runOnUiThread(() -> {
                if (requestPackage.fileTooLarge()) {
                    // With a limit of 2.5 the message reads "smaller than 2.50MB", because the
                    // format uses two decimals.
                    Toast error = SingleToast.makeText(submissionView.getContext(),
                            String.format("Image too large, please select an image smaller than %.2fMB", requestPackage.getMaxFileSizeMB()),
                            Toast.LENGTH_SHORT);
                    error.show();
                    // The oversized file is removed from the package's submission directory. The
                    // completion script is not run.
                    pfFileService.deleteFileForUpload(pfFileService.getSubmissionDirectory(
                            requestPackage.getFormId(), requestPackage.getConductId()), mCurrentPhotoPath);
                } else {
                    loadScript(requestPackage.getCompletionScript());
                }
            });
        }
    }

    protected void deleteFile(String mConductId, String filePath, String javaScript) {
        // The directory is built from the stored mFormId rather than a passed form id; the script
        // runs only when it is non-empty.
        String submissionDir = pfFileService.getSubmissionDirectory(mFormId, mConductId);
        pfFileService.deleteFileForUpload(submissionDir, filePath);
        if (!TextUtils.isEmpty(javaScript)) {
            loadScript(javaScript);
        }
    }

    //////Form Submission/////////
    public void submitForm(String formID, String conductID) {
        // The start script runs at once. The success and fail scripts are stored on the queue
        // item, which gets a null start script because that script was already loaded.
        mFormId = formID;
        String onStartJavascript = String.format(Locale.US, pfService.getJavaScriptFunction(FORM_START_SUBMIT_FORM),
                conductID);

        loadScript(onStartJavascript);
        String onSuccessJavascript = String.format(Locale.US, pfService.
                getJavaScriptFunction(FORM_END_SUBMIT_FORM), true, conductID);
        String onFailJavascript = String.format(Locale.US, pfService.
                getJavaScriptFunction(FORM_END_SUBMIT_FORM), false, conductID);


        PFSubmissionQueueItem submitItem = new PFSubmissionQueueItem(
                mFormId,
                conductID,
                pfFileService.getSubmissionDirectory(mFormId, conductID),
                true, //submit from pending to be true
                this,
                null,
                onSuccessJavascript,
                onFailJavascript
        );

        // The upload is started only when the queue is idle; if it is already running, the item is
        // just added.
        pfSubmissionQueue.push(submitItem);

        if (!pfSubmissionQueue.isRunning()) {
            submissionView.startUploadingQueuedForms();
        }
    }

    public void submitAllPendingForms() {
        // Queue-wide start and finish scripts are set first; then every pending form becomes an
        // item with its own start, success and fail scripts.
        pfSubmissionQueue.setOnStartJavascript(String.format(Locale.US, pfService.getJavaScriptFunction(FORM_START_SUBMIT_ALL_FORMS)));
        pfSubmissionQueue.setOnFinishedJavascript(pfService.getJavaScriptFunction(FORM_END_SUBMIT_ALL_FORMS));
        for (PFForm form : pfFileService.getPendingForms()) {
            String onStartJavascript = String.format(Locale.US, pfService.
                    getJavaScriptFunction(FORM_START_SUBMIT_FORM), form.conduct_id);
            String onSuccessJavascript = String.format(Locale.US, pfService.
                    getJavaScriptFunction(FORM_END_SUBMIT_FORM), true, form.conduct_id);
            String onFailJavascript = String.format(Locale.US, pfService.
                    getJavaScriptFunction(FORM_END_SUBMIT_FORM), false, form.conduct_id);

            PFSubmissionQueueItem submitItem = new PFSubmissionQueueItem(
                    form.id,
                    form.conduct_id,
                    pfFileService.getSubmissionDirectory(form.id, form.conduct_id),
                    true, //submit from pending to be true
                    this,
                    onStartJavascript,
                    onSuccessJavascript,
                    onFailJavascript
            );
            pfSubmissionQueue.push(submitItem);
        }
        // Called even when there are no pending forms.
        submissionView.startUploadingQueuedForms();
    }

    public void setNotificationAllRead() {
        // Both callbacks are empty, so the result and any failure are ignored.
        pfSpiceManager.performRequest(PFRequestHelper.getMarkNotificationReadRequest(), new RequestListener<PFApiResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {

            }

            @Override
            public void onRequestSuccess(PFApiResponse o) {

            }
        });
    }

    //////User event handlers/////////

    protected void submitFormActionReceived(PFLinkData submitData, boolean submitAllForms) {


        // When submitAllForms is false, submitData must be non-null because its formID is read
        // below.
        if (!PFService.isOnline(submissionView.getContext())) {
            //no connectivity: tell the user and stop
            Toast error = SingleToast.makeText(submissionView.getContext(), NO_SUBMIT_NETWORK, Toast.LENGTH_LONG);
            error.show();
            return;
        }

        // Form and conduct ids are null for the submit-all case, where the handler ignores them.
        mPendingFormLoginHandler = new PendingSubmissionFormLoginCheckHandler(
                (submitData != null) ? submitData.formID : null,
                (submitData != null) ? submitData.conductID : null,
                submitAllForms);

        boolean isPublicForm;
        if (submitAllForms) {
            // For submit-all, the file service decides public status from the pending forms; for a
            // single form, the index entry decides.
            isPublicForm = pfFileService.isAllPendingPublicForms();
        } else {
            // A form missing from the index is treated as not public.
            PFForm formDesc = pfFileService.getFormDescriptionFromIndex(submitData.formID);
            isPublicForm = formDesc != null && formDesc.isPublicForm;
        }
        checkSession(mPendingFormLoginHandler, isPublicForm);
    }

    protected void checkSession(final FormSubmitLoginCheckHandler loginCheckHandler, boolean submitPublicForm) {
        // There are three paths. A public form succeeds at once with no network call. A missing
        // login cookie fails at once. Otherwise the server checks the session. Every path hides
        // the loading view again.
        submissionView.showLoadingView();

        if (submitPublicForm) {
            loginCheckHandler.loginCheckSuccess();
            submissionView.hideLoadingView();
        } else if (!pfService.hasLoginCookie()) {
            loginCheckHandler.loginCheckFailure();
            submissionView.hideLoadingView();
        } else {
            pfSpiceManager.performRequest(PFRequestHelper.getCheckSessionRequest(), new RequestListener<PFApiResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // A request failure is treated the same as a session the server rejects.
                    notLoggedIn();
                }

                @Override
                public void onRequestSuccess(PFApiResponse result) {
                    submissionView.hideLoadingView();
                    // Login succeeds only if the request succeeds and the response reports
                    // success.
                    if (result.isSuccess()) {
                        loginCheckHandler.loginCheckSuccess();
                    } else {
                        notLoggedIn();
                    }
                }

                public void notLoggedIn() {
                    submissionView.hideLoadingView();
                    loginCheckHandler.loginCheckFailure();
                }
            });
        }
    }

    ////////WebView related////////

    public void loadScript(String formJavaScript) {

    }

    public void didBeginSubmitForm(PFForm submittingForm) {

    }

    /**
     * Builds a pending form from the saved answers and copies the icon URL from the index when it
     * is present. The conduct id and optional title are set, the form is added to the pending
     * list, and the user is notified.
     */
    public void onOfflineSubmit(String formID, int errorCode, String conductID, String title, String submitOfflineText) {
        UserAnswersResponse data = pfFileService.retrieveFormAnswersData(formID, conductID);

        PFForm pendingForm = data.createForm();

        PFForm descriptionForm = pfFileService.getFormDescriptionFromIndex(pendingForm.id);
        if (descriptionForm != null)
            pendingForm.icon_url = descriptionForm.icon_url;

        pendingForm.setConductID(conductID);
        if (title != null) pendingForm.submission_name = title;

        pfFileService.addFormToPendingList(pendingForm);
        submissionView.hideLoadingView();

        // Only a ModalActivity context is dismissed here.
        if (submissionView.getContext() instanceof ModalActivity) {
            submissionView.dismissModalActivity(false);
        }

        // Redirects to the pending list only when background submission is off.
        if (!pfFileService.getMaintenanceConfig().getBackgroundSubmission()) {
            EventBus.getDefault().post(new ResultEvent.RedirectToMenuItemEvent("pending"));
        }

        Toast message = SingleToast.makeText(submissionView.getContext(),
                submitOfflineText,
                Toast.LENGTH_LONG);
        message.show();


        // Restart is requested only for restart forms that are not being edited.
        if (pendingForm.restartForm && !currentConductFormLinkData.isEditForm) {
            EventBus.getDefault().post(new ResultEvent.OnRestartFormEvent(currentConductFormLinkData));
        }
    }

    public void onOnlineSubmitFromPending(String formID, String conductID) {
        // After an online submit from pending, both the pending-list entry and the saved
        // submission data are removed.
        pfFileService.removeFormFromPendingList(conductID);
        pfFileService.removeFormSubmissionData(formID, conductID);
    }

    public void onFormSubmitted(String formID, String conductID, String printURL) {
        //hide submission loading
        Toast success = SingleToast.makeText(submissionView.getContext(),
                "Submitted successfully to submissions",
                Toast.LENGTH_LONG);
        success.show();
        submissionView.hideLoadingView();


        // Stored answers and the pending entry are removed before deciding whether to print or
        // restart.
        pfFileService.removeFormSubmissionData(formID, conductID);
        pfFileService.removeFormFromPendingList(conductID);

        PFForm submittedForm = pfFileService.getFormDescriptionFromIndex(formID);
        boolean isRestartForm = submittedForm != null && submittedForm.restartForm && !currentConductFormLinkData.isEditForm;

        // Printing is skipped when it is disallowed or the view is not a WebViewView. It is also
        // skipped when the print URL is empty or the form restarts. When printing is skipped the
        // modal is dismissed and a restart event may be posted; otherwise the print page loads in
        // the open web view. Example: printing is allowed, the view is a web view, the URL is
        // non-empty and the form does not restart, so the URL is loaded and the modal stays.
        if (submissionView == null || !options.allowPrint || !(submissionView instanceof WebViewView)) {
            submissionView.dismissModalActivity(false);
            if (isRestartForm) {
                EventBus.getDefault().post(new ResultEvent.OnRestartFormEvent(currentConductFormLinkData));
            }
        } else if (TextUtils.isEmpty(printURL) || isRestartForm) {
            submissionView.dismissModalActivity(false);
            if (isRestartForm) {
                EventBus.getDefault().post(new ResultEvent.OnRestartFormEvent(currentConductFormLinkData));
            }
        } else {
            ((WebViewView) submissionView).loadUrl(printURL);
        }


    }

    /**
     * Non-static inner class, so its callbacks can reach the presenter's services, queue and
     * submit methods.
     */
    class PendingSubmissionFormLoginCheckHandler extends FormSubmitLoginCheckHandler {
        private String formID;
        private String conductID;
        private boolean submitAllForms;

        public PendingSubmissionFormLoginCheckHandler(String formID, String conductID, boolean submitAllForms) {
            this.formID = formID;
            this.conductID = conductID;
            this.submitAllForms = submitAllForms;
        }

        @Override
        public void loginCheckSuccess() {
            // Background submission is stopped and any running or queued submissions are cancelled
            // before the new items are queued.
            mPendingFormLoginHandler = null;
            if (pfFileService.getMaintenanceConfig().getBackgroundSubmission()) {
                BackgroundSubmissionService.stopSubmissionImmediately();
            }

            if (BackgroundSubmissionService.mIsSubmitting ||
                    !pfSubmissionQueue.isEmpty()) {
                pfSubmissionHandler.cancelAllCurrentSubmissions();
            }
            if (submitAllForms) {
                submitAllPendingForms();
            } else {
                submitForm(formID, conductID);
            }
        }

        @Override
        public void loginCheckFailure() {
            // Failure only posts a login request on the EventBus; nothing is queued.
            EventBus.getDefault().post(new ResultEvent.AttachLoginEvent(false, true));
        }
    }
}
