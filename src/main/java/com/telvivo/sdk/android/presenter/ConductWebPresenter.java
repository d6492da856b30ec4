/*
 * Runs a web page that fills in a form. Scheme actions from the page are sent to form finishing,
 * file picking, location capture or file deletion, and results go back to the page as formatted
 * JavaScript calls. loadBundle loads the page, injects a preview or the question and answer JSON,
 * and fixes mConductId. Finishing takes two steps: finishForm records the link data and sets
 * formFinishedPressed, and onFormFinished acts only while that flag is set. onFormFinished caches
 * the answers, then either checks the session and queues a submission or saves the form as
 * pending. mFormId, mConductId and formFinishedLinkData are shared across these steps.
 */
package com.telvivo.sdk.android.presenter;

import android.Manifest;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.belrinix.utils.MCLog;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.LocationService;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.GetFormDataResponse;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFGlobalValue;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.ResultEvent;
import com.telvivo.sdk.android.model.conduct.PFFormFinishedResponse;
import com.telvivo.sdk.android.model.conduct.UserAnswersResponse;
import com.telvivo.sdk.android.model.fileUploader.PFImageRequestPackage;
import com.telvivo.sdk.android.model.maintenance.PFMatters;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueueItem;
import com.telvivo.sdk.android.util.FormSubmitLoginCheckHandler;
import com.telvivo.sdk.android.util.PermissionUtils.PermissionHelper;
import com.telvivo.sdk.android.util.UIUtils;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements LocationService.LocationCallback so that each location result for a question comes
 * back through updateQuestionLocation.
 */
public class ConductWebPresenter extends BaseFormsPresenter
        implements LocationService.LocationCallback {
    private static final String TAG = ConductWebPresenter.class.getSimpleName();
    private PFSubmissionQueue pfSubmissionQueue;
    private boolean fromNotification;
    private LocationService mLocationService;
    /**
     * Link data from the most recent FORMFINISH action. onFormFinished reads its completion flag
     * from here, and loginDidSucceed replays it.
     */
    private PFLinkData formFinishedLinkData;
    /**
     * Set by finishForm. While it is false, onFormFinished parses its input but does nothing else.
     */
    private boolean formFinishedPressed;
    /**
     * Conduct id for the current session. conductForm sets it, onFormFinished may replace it, and
     * uploads and submissions are filed under it.
     */
    private String mConductId;
    private boolean isAutoGPSRequest = true;

    @Inject
    public ConductWebPresenter(
            PFService service,
            PFFileService fileService,
            PFSpiceManager spiceManager,
            PFSubmissionQueue submissionQueue,
            PFSubmissionHandler submissionHandler,
            PFOptions options
    ){
        super(service, fileService, spiceManager, submissionQueue, submissionHandler, options);
        pfSubmissionQueue = submissionQueue;
        // One location service per presenter, built from the context held in the service options.
        mLocationService = new LocationService(service.getOptions().getContext());
    }

    @Override
    public boolean openLink(String urlStr) {
        // The base class gets the first chance at the link. Only links it leaves unhandled that
        // begin with "http" open in an external browser; the check is case-insensitive and also
        // matches "https".
        boolean isProcessed = super.openLink(urlStr);
        if(!isProcessed && urlStr.toLowerCase().startsWith("http")) {
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(urlStr));
            mWebView.getContext().startActivity(browserIntent);
            isProcessed = true;
        }
        return isProcessed;
    }

    @Override
    protected void handleSchemeAction(PFUrlScheme.LinkAction action, PFLinkData linkData) {
        // Any other action is only logged.
        switch (action) {
            case FORMFINISH: {
                finishForm(linkData);
                break;
            }
            case FILEUPLOADER: {
                processUpload(linkData);
                break;
            }
            case REQUESTGPS: {
                processGPS(linkData);
                break;
            }
            case DELETE_FILE: {
                deleteFile(linkData);
                break;
            }
            default: {
                MCLog.d(TAG, "unhandled action");
                break;
            }
        }
    }

    private void deleteFile(PFLinkData linkData) {
        try {
            // funcName arrives URL-encoded (for example %20 becomes a space). If decoding fails,
            // the error is printed and no delete is attempted.
            deleteFile(mConductId, linkData.path,
                    URLDecoder.decode(linkData.funcName, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    private void processGPS(final PFLinkData linkData) {
        // Without an activity no permission request is made, so the page gets no location reply.
        if(mWebView.getActivity() != null) {
            PermissionHelper.getInstance().requestPermission(mWebView.getActivity(), Manifest.permission.ACCESS_FINE_LOCATION, new PermissionHelper.PermissionCallBack() {
                @Override
                public void onGranted(String[] permissions) {
                    // Asks for one update covering the listed questions; results arrive through
                    // updateQuestionLocation.
                    mLocationService.beginSingleUpdateForQuestion(linkData.questionIds, ConductWebPresenter.this);
                }

                @Override
                public void onDenied(String[] permissions, int[] grantResults) {
                    // On denial the page gets zero coordinates with error code 1 for each
                    // question, so it stops waiting.
                    stopLoadingLocation(linkData.questionIds);
                }

                @Override
                public void onShouldShowRationale(String permission) {
                    UIUtils.showPermissionRationaleDialog(mWebView.getContext(), mWebView.getContext().getString(R.string.location_permission_rationale));
                }
            });
        }
    }

    private void stopLoadingLocation(String[] questionIds) {
        for(String questionId: questionIds) {
            // Arguments are latitude "0", longitude "0" and error code "1".
            updateLocationScript(questionId, "0", "0", "1");
        }
    }

    private void processUpload(final PFLinkData linkData) {
        // Without an activity the picker is never opened.
        if(mWebView.getActivity() != null) {
            PermissionHelper.getInstance().requestPermission(mWebView.getActivity(), Manifest.permission.READ_EXTERNAL_STORAGE, new PermissionHelper.PermissionCallBack() {
                @Override
                public void onGranted(String[] permissions) {
                    startPickImage(linkData);
                }

                @Override
                public void onDenied(String[] permissions, int[] grantResults) {

                }

                @Override
                public void onShouldShowRationale(String permission) {
                    // Shows a rationale dialog only; no picker follows from this callback.
                    UIUtils.showPermissionRationaleDialog(mWebView.getContext(), mWebView.getContext().getString(R.string.photo_permission_rationale));
                }
            });
        }
    }

    private void startPickImage(PFLinkData linkData) {
        try {
            // The success parameters carry pageId and questionId back to the page's success
            // function so it can find the question.
            JSONObject successParam = new JSONObject();
            successParam.put("pageId", linkData.data.get("pageId"));
            successParam.put("questionId", linkData.data.get("questionId"));

            // maxSize is read through toString, so a number or a numeric string both work, for
            // example "5000" gives 5000L. A missing key throws NullPointerException, which is
            // caught below.
            PFImageRequestPackage imageRequestPackage = new PFImageRequestPackage(successParam,
                    (String) linkData.data.get("successFunc"),
                    Long.parseLong(linkData.data.get("maxSize").toString()),
                    linkData.strContentType, pfService.getMaxImageHeight(), pfService.getMaxImageWidth());

            selectFile(imageRequestPackage);

        } catch (NullPointerException | JSONException e) {
            e.printStackTrace();
            // The image request is dropped and the page is not told.
            MCLog.e(TAG, "JSON Exception thrown parsing file-uploader scheme parse");
        }
    }

    @Override
    public void loadBundle(Bundle args) {
        super.loadBundle(args);
        // A form id, or a conduct or offline content type, means the url argument names a bundled
        // asset that is then filled in by script. Anything else is loaded as a plain URL.
        if(args.getString("form_id") != null || mContentType == PFLinkData.ContentType.CONDUCT_FORM || mContentType == PFLinkData.ContentType.OFFLINE_FORM) {
            mWebView.setLoadingMessage(getLoadingMessage(mContentType));
            // The asset name is resolved to a full file path before loading.
            loadUrl(pfFileService.getFullPathForAsset(pfFileService.getAssetWithName(args.getString("url"))));

            // Other content types that still carry a form id load the asset but get no data
            // injected.
            switch (mContentType) {
                case OFFLINE_FORM:
                    loadConductPreview(mFormId);
                    break;
                case CONDUCT_FORM:
                    conductForm(args, mFormId);
                    break;
                default:
                    // do nothing
            }

        } else {
            loadUrl(args.getString("url"));
        }
    }

    private void loadConductPreview(String formId) {
        // The stored description for the form is serialised with Gson for the preview script.
        String jsonString = new Gson().toJson(pfFileService.getFormDescriptionFromIndex(formId));

        // Format placeholders, in order: description JSON, icon path, background colour, font
        // colour.
        loadScript(String.format(pfService.getJavaScriptFunction("update_form_conduct_preview"),
            jsonString, pfFileService.getFormIconPath(formId),
                pfService.getTheme().getHexBGColorString(),
                pfService.getTheme().getHexFontColorString()));

    }


    private void conductForm(Bundle args, String formId) {
        String conductId = args.getString("conduct_id");
        GetFormDataResponse formData = pfFileService.getFormQuestionData(formId, conductId);
        // Defaults to "{}" so the script always gets a JSON object, even when the question data is
        // missing.
        String questionData = "{}";
        if(formData != null && formData.data != null && formData.data.formsInfo != null) {

            // Add the maintenance config's matters to the form info
            ArrayList<PFMatters> matters = pfFileService.getMaintenanceConfig().matters;
            // Matters are written to JSON and read back as a JsonArray so they can be attached to
            // the formsInfo tree.
            if (matters != null && matters.size() > 0) {

                String mattersJsonStr = new Gson().toJson(matters);
                JsonArray matterJsonAry = new Gson().fromJson(mattersJsonStr, JsonArray.class);
                formData.data.formsInfo.add("matters", matterJsonAry);

            }
            // Runs only when formsInfo exists, because it writes into it.
            addGlobalValuesIfNeed(formData);
            questionData = new Gson().toJson(formData.data.formsInfo);
        } else {
            MCLog.e(TAG, "Question data was null");
        }
        // Saved answers for this conduct, if any, are replayed into the page.
        UserAnswersResponse answerData = pfFileService.retrieveFormAnswersData(formId, conductId);
        String answerDataStr = "{}";

        if (answerData != null) {
            // The conduct id from the arguments, which may be null, is stamped onto the answers
            // for the page.
            answerData.conductId = conductId;
            answerDataStr = new Gson().toJson(answerData);
        }

        // Placeholders, in order: questions JSON, answers JSON, icon path, background colour, font
        // colour.
        loadScript(String.format(pfService.getJavaScriptFunction("update_form_conduct_load_form_json"),
            questionData, answerDataStr,
            pfFileService.getFormIconPath(formId),
            pfService.getTheme().getHexBGColorString(),
            pfService.getTheme().getHexFontColorString())
        );


        // If conduct_id exists, mConductId becomes that conductId.
        // Else, create a new conductId.
        if(conductId != null && conductId.length() >= 1) {
            mConductId = conductId;
            // Only an existing conduct id marks the form as an edit.
            currentConductFormLinkData.isEditForm = true;
        } else {
            // A new conduct starts with an id derived from the form id.
            mConductId = PFService.createConductIdWithFormId(formId);
        }
    }

    private void addGlobalValuesIfNeed(GetFormDataResponse formData) {
        // Reads the static shared map; if it is null or empty, formsInfo gets no globalValues key.
        if(PFGlobalValue.GLOBAL_VALUES != null && PFGlobalValue.GLOBAL_VALUES.size() > 0) {
            JsonObject globalValues = new JsonObject();
            for(Map.Entry<String, String> entry: PFGlobalValue.GLOBAL_VALUES.entrySet()) {
                // Each key is wrapped in braces, so "city" is stored as "{city}".
                String key = String.format("{%s}", entry.getKey());
                globalValues.addProperty(key, entry.getValue());
            }
            formData.data.formsInfo.add("globalValues", globalValues);
        }
    }

    private void finishForm(PFLinkData linkData) {
        // Set before the script runs so that the later onFormFinished call is accepted.
        formFinishedPressed = true;
        formFinishedLinkData = linkData;
        // funcName goes in unquoted, so it is evaluated as a JavaScript expression inside alert.
        loadScript("alert(" + linkData.funcName + ")");
    }

    public void onFormFinished(String formAnswerInfoString) {
        Gson gson = new Gson();
        PFFormFinishedResponse response;

        try {
            // Malformed JSON ends the call with the stack trace printed and formFinishedPressed
            // still set.
            response = gson.fromJson(formAnswerInfoString, PFFormFinishedResponse.class);
        } catch (JsonSyntaxException e) {
            e.printStackTrace();
            return;
        }

        // Calls that arrive without a preceding finishForm are ignored after parsing.
        if(formFinishedPressed) {
            // The background submission service is started before any other check.
            EventBus.getDefault().post(new ResultEvent.StartBackgroundSubmissionService());

            // complete is parsed as an integer, and any value above zero counts as completed: "0"
            // is incomplete, "1" is completed.
            int formCompleted = Integer.parseInt(formFinishedLinkData.complete);
            boolean formIsCompleted = (Integer.parseInt(formFinishedLinkData.complete) > 0) ? true : false;
            boolean hasNetworkConnection = PFService.isOnline(mWebView.getContext());

            if(formFinishedLinkData != null && mFormId != null) {

                // Use the conduct ID from the response, or create one if it is missing
                mConductId = (response.conductId != null && response.conductId.length() >= 1) ? response.conductId :
                        PFService.createConductIdWithFormId(mFormId);

                // Cache the file list and answers for this conduct
                pfFileService.storeFormFileList(mFormId, mConductId, gson.toJson(response.cachedFiles));
                pfFileService.storeFormAnswers(mFormId, mConductId, gson.toJson(response.submissionInfo));

                // Only a completed form with a network connection goes through the session check
                // to immediate submission; every other case is saved as pending.
                if(hasNetworkConnection && formIsCompleted) {
                    PFForm downloadedForm = pfFileService.getFormDescriptionFromIndex(mFormId);
                    // A form with no stored description is treated as public.
                    boolean isPublic = downloadedForm == null || downloadedForm.isPublicForm;
                    checkSession(new ConductFormLoginCheckHandler(formCompleted, response), isPublic);
                    // Cleared only on this path; the pending path leaves the flag set.
                    formFinishedPressed = false;
                } else {

                    // The background submission setting takes precedence. For example, with it
                    // off, a connection and complete "0", the message is "Form incomplete, saving
                    // to pending forms".
                    final String message = pfFileService.getMaintenanceConfig().getBackgroundSubmission() ?
                            "Forms submission will be processed in background" : (hasNetworkConnection ?
                            "Form incomplete, saving to pending forms" : "No internet connection, saving to pending forms");

                     onOfflineSubmit(mFormId, formCompleted, mConductId, response.submissionInfo.getSubmissionTitle(), message);
                    PFOpenAppRequest.getInstance().setActionBackToAppAction(formIsCompleted);
                }

            } else {
                // Nothing is cached or submitted when the form id or link data is missing.
                MCLog.e(TAG, "FormID or LinkData was null");
            }
        }

    }

    /**
     * Holds the completion value and the parsed response until the session check finishes, then
     * submits or asks for login.
     */
    class ConductFormLoginCheckHandler extends FormSubmitLoginCheckHandler {
        int mFormCompletion;
        PFFormFinishedResponse mResponse;

        public ConductFormLoginCheckHandler(int formCompletion, PFFormFinishedResponse response) {
            mFormCompletion = formCompletion;
            mResponse = response;
        }

        @Override
        public void loginCheckSuccess() {
            // Submits using the values captured when the check started.
            submitForm(mFormCompletion, mResponse);
        }

        @Override
        public void loginCheckFailure() {
            // A failed check posts a login event instead of submitting.
            EventBus.getDefault().post(new ResultEvent.AttachLoginEvent(true, false));
        }
    }


    private void submitForm(int formCompletion, PFFormFinishedResponse response) {
        // The pending form is built from the submission info and stamped with this conduct's id,
        // completion and title.
        PFForm form = response.submissionInfo.createForm();
        form.setConductID(mConductId);
        form.setCompletion(formCompletion);
        form.submission_name = response.submissionInfo.getSubmissionTitle();

        // The form goes on the pending list before it is queued.
        pfFileService.addFormToPendingList(form);

        // The queue item points at this conduct's submission directory and passes this presenter
        // as a callback argument.
        PFSubmissionQueueItem item = new PFSubmissionQueueItem(
                mFormId,
                mConductId,
                pfFileService.getSubmissionDirectory(mFormId, mConductId),
                false, this, null, null, null);

        pfSubmissionQueue.push(item);

        // Queued forms start uploading at once.
        mWebView.startUploadingQueuedForms();
    }

    /**
     * After login, the stored FORMFINISH link data is replayed through finishForm, so an earlier
     * finish action must exist.
     */
    public void loginDidSucceed() {
        fromNotification = true;
        finishForm(formFinishedLinkData);
    }


    private void selectFile(PFImageRequestPackage imageRequestPackage) {

        // The request is tagged with the form and conduct ids so the chosen file belongs to this
        // conduct.
        imageRequestPackage.setFormIds(mFormId, mConductId);

        String contentType = imageRequestPackage.getContentTypeString();

        // Matching is by substring, and "file" or "image" is checked first. For example,
        // "image/photo" opens the picker, not the camera. A type with none of the three words does
        // nothing.
        if (contentType.contains("file") ||
                contentType.contains("image")) {

            mWebView.showImagePickerDialog(imageRequestPackage);

        } else if (contentType.contains("photo")) {

            mWebView.takeImage(imageRequestPackage);

        }
    }

    private void updateLocationScript(String questionId, String latitude, String longitude, String errorCode) {
        // Placeholders, in order: question id, latitude, longitude, error code.
        loadScript(String.format(pfService.getJavaScriptFunction("update_location"), questionId, latitude, longitude, errorCode));
    }

    @Override
    public void updateQuestionLocation(String questionId, Location location) {
        // Inside this branch the location is non-null, so the ternaries always give real
        // coordinates and error code "0".
        if(location != null) {
            String latitude = (location != null ? Double.toString(location.getLatitude()) : "0");
            String longitude = (location != null ? Double.toString(location.getLongitude()) : "0");
            String errorCode = (location == null ? "1" : "0");
            MCLog.d(TAG, "LOCATION RECEIVED" + latitude + " - " + longitude);
            updateLocationScript(questionId, latitude, longitude, errorCode);
            // The service is told the update is done only after the page has the coordinates.
            mLocationService.updateFinished();
        } else {
            // A null location reports error code 1 for this question and shows an error dialog if
            // the view is still present.
            stopLoadingLocation(new String[] {questionId});
            if(mWebView != null) {
                UIUtils.showConfirmDialog(mWebView.getContext(), mWebView.getContext().getResources().getString(R.string.error_get_location), null);
            }
        }

    }
}
