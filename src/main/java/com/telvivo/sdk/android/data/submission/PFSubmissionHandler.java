/*
 * Drains a PFSubmissionQueue one item at a time: for each popped item it lists the files in the
 * item's directory, uploads them one after another with Ion, posts the stored form answers through
 * the spice manager once every file has succeeded, and then starts the next item until the queue
 * is empty. Progress and results go to the PFImageUploadCallback, which setCallback must supply
 * before doNextSubmissionQueueItem runs, since most calls use it without a null check. The upload
 * callback and the queue loop share the current item, its file list and the completed-file count.
 */
package com.telvivo.sdk.android.data.submission;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import com.google.gson.Gson;
import com.koushikdutta.async.future.Future;
import com.koushikdutta.async.future.FutureCallback;
import com.koushikdutta.ion.HeadersResponse;
import com.koushikdutta.ion.Ion;
import com.koushikdutta.ion.ProgressCallback;
import com.koushikdutta.ion.Response;
import com.belrinix.MCConfig;
import com.belrinix.network.MCRequest;
import com.belrinix.utils.MCLog;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadProgress;
import com.telvivo.sdk.android.model.fileUploader.PFImageUploadResult;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFFormDataSubmissionResponse;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueueItem;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CancellationException;

import javax.inject.Inject;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PFSubmissionHandler {
    static private String TAG = PFSubmissionHandler.class.toString();

    /**
     * Number of files of the current item uploaded so far; it is also the index in mViewItems of
     * the next file to upload.
     */
    private int mCompletedImageCount = 0;
    /**
     * Set to -1 and then incremented to 0 to pick the first file; later files are chosen by
     * mCompletedImageCount instead.
     */
    private int mCurrentUploadItemPosition = 0;

    PFService mService;
    PFFileService mFileService;
    PFSpiceManager mSpiceManager;
    Context mContext;
    PFImageUploadCallback mCallback;
    PFSubmissionQueue pfSubmissionQueue;
    /**
     * Static, so the last started upload and form request are shared by all handler instances and
     * can be cancelled from any of them.
     */
    private static Future<Response<String>> submitFormFileFuture;
    private static MCRequest<PFFormDataSubmissionResponse> submitFormInfoRequest;
    /**
     * Upload entries of the current item only; a new list is made for each popped item, so a list
     * obtained earlier from getUploadViewItems keeps the old entries.
     */
    private ArrayList<PFImageUploadProgress> mViewItems;
    PFSubmissionQueueItem mCurrentSubmissionItem;

    public interface PFImageUploadCallback {
        void onProgress(PFImageUploadProgress uploadItem, long downloaded, long total);
        void onCompletion(PFImageUploadProgress uploadItem, PFImageUploadResult response);
        void onFailure(PFImageUploadProgress uploadItem, String errorMessage, PFSubmissionQueueItem submissionItem);
        void onAttachmentsReady(ArrayList<PFImageUploadProgress> attachedItems);
        void onBeginFormDataSubmission(PFSubmissionQueueItem queueItem);
        void onFormDataSubmissionSuccess(PFSubmissionQueueItem queueItem);
        void onFormDataSubmissionFailed(PFSubmissionQueueItem queueItem, String errorMessage);
        void onSubmissionQueueEmpty();
        void onIndividualSubmissionBegin();
        void onIndividualSubmissionFilesAdded();
        void onCurrentSubmissionHasImages(boolean currentHasImages);
        void onFileBeginUploading();
    }

    @Inject
    public PFSubmissionHandler(PFService service, PFFileService fileService, Context context, PFSubmissionQueue submissionQueue, PFSpiceManager spiceManager) {
        mService = service;
        mFileService = fileService;
        mContext = context;
        pfSubmissionQueue = submissionQueue;
        mSpiceManager = spiceManager;
        mViewItems = new ArrayList<>();
    }

    public ArrayList<PFImageUploadProgress> getUploadViewItems() { return mViewItems; }
    public void setCallback(PFImageUploadCallback uploadCallback) { mCallback = uploadCallback; }
    public PFImageUploadCallback getmCallback() {
        return mCallback;
    }

    /**
     * The queue is cleared first so that, when a failure callback of a cancelled request runs
     * doNextSubmissionQueueItem, it finds the queue empty and finishes instead of starting another
     * item.
     */
    public void cancelAllCurrentSubmissions() {
        pfSubmissionQueue.clear();
        mViewItems.clear();

        if (submitFormInfoRequest != null) {
            submitFormInfoRequest.cancel();
        }

        if (submitFormFileFuture != null) {
            submitFormFileFuture.cancel();
        }
    }

    /**
     * mCurrentSubmissionItem must be set before this runs, because a missing file goes straight to
     * imageSubmissionFailed, which reads it.
     */
    public void startFileUploadingRequest(final PFImageUploadProgress uploadItem) {
        mCallback.onFileBeginUploading();
        String url = PFRequestHelper.getApiURL("file_upload");
        // The CookieManager cookies for the upload URL, including those stored by saveCookie, are
        // sent as an explicit header after Ion's own cookie store is cleared.
        String cookie = CookieManager.getInstance().getCookie(url);

        File fileToUpload = new File(uploadItem.getFileName());
        if (!fileToUpload.exists()) {
            // A missing file fails the whole item; no request is sent.
            imageSubmissionFailed(uploadItem, "File not found.");
        }
        else {
            Ion.getDefault(mContext).getCookieMiddleware().clear();

            Map<String, List<String>> postParams = new HashMap<>();
            postParams.put("formsId", new ArrayList<>(Arrays.asList("GET FORM ID")));
            postParams.put("needThumbnail", new ArrayList<>(Arrays.asList("T")));

            // One object per file serves as both the progress handler and the completion callback,
            // so both report against the same upload item.
            UploadCallback uploadCallback = new UploadCallback(uploadItem);

            //timeout scales with the file size, with a minimum of 60000 ms
            int timeout = (int)(60000.0 * ((float)fileToUpload.length() / 95000.0));
            if (timeout < 60000)
                timeout = 60000;

            // The future is kept so cancelAllCurrentSubmissions can cancel this upload.
            submitFormFileFuture = Ion.with(mContext)
                    .load(url)
                    .setHeader("Cookie", cookie)
                    .setHeader("x-telvivo-signature", MCConfig.mApiSecurityKey)
                    .setTimeout(timeout)
                    .uploadProgressBar(null)
                    .uploadProgressHandler(uploadCallback)
                    .setMultipartFile("file", "application/octet-stream", fileToUpload)
                    .setMultipartParameters(postParams)
                    .asString()
                    .withResponse()
                    .setCallback(uploadCallback);
        }
    }

    private class UploadCallback implements ProgressCallback, FutureCallback<Response<String>> {
        private PFImageUploadProgress mUploadItem;
        public UploadCallback(PFImageUploadProgress uploadItem) {
            mUploadItem = uploadItem;
        }

        @Override
        public void onProgress(long downloaded, long total) {
            mCallback.onProgress(mUploadItem, downloaded, total);
        }

        @Override
        public void onCompleted(Exception e, Response<String> result) {
            // Success needs both no exception and an HTTP status of 399 or below.
            boolean fileSuccess = (e == null && result.getHeaders().code() <= 399);

            if (fileSuccess) {
                PFImageUploadResult uploadResult = new Gson().fromJson(result.getResult(), PFImageUploadResult.class);

                mCompletedImageCount++;
                mUploadItem.setCompletion(true);
                mCallback.onCompletion(mUploadItem, uploadResult);

                // Response cookies are stored in CookieManager under the request URI, so a later
                // upload to the same URL picks them up at the cookie lookup in
                // startFileUploadingRequest.
                saveCookie(result.getRequest().getUri().toString(), result);

                // With three files, the first success makes the count 1 and starts file 1, the
                // second starts file 2, and the third makes the count 3, equal to the list size,
                // so the form answers are posted next.
                if (mViewItems.size() == mCompletedImageCount) {
                    requestPostCurrentSubmissionInfo(mCurrentSubmissionItem);
                }
                else{
                    startFileUploadingRequest(mViewItems.get(mCompletedImageCount));
                }
            }
            else if (e != null && e.getClass() == CancellationException.class) {
                //User cancelled.
                imageSubmissionFailed(mUploadItem, e.getLocalizedMessage());
            }
            else {
                if (result != null) {
                    result.getHeaders().code();
                }

                // An HTTP error status comes with no exception, so the generic message is used
                // then, and also whenever the exception message is empty.
                String errorMsg = e != null ? e.getLocalizedMessage() : null;
                imageSubmissionFailed(mUploadItem, (TextUtils.isEmpty(errorMsg) ? "Image Upload failure" : errorMsg) );
            }

        }
    }

    /**
     * The whole current item is marked failed and the queue moves on, so files of this item not
     * yet uploaded are never sent and its form data is not posted.
     */
    private void imageSubmissionFailed(PFImageUploadProgress imageUploadProgress, String errorMessage) {
        mCurrentSubmissionItem.setSuccess(false);
        mCurrentSubmissionItem.callOnFinishedJavascript();
        mCallback.onFailure(imageUploadProgress, errorMessage, mCurrentSubmissionItem);
        doNextSubmissionQueueItem();
    }

    /**
     * Either finishes when the queue is empty or starts the next item; every failure and
     * completion path calls this again, which chains the items through callbacks rather than a
     * loop.
     */
    public void doNextSubmissionQueueItem() {
        pfSubmissionQueue.setRunning(true);

        // The form data request runs through the spice manager, so it is started before any item
        // is handled.
        if (!mSpiceManager.isStarted()) {
            mSpiceManager.start(mContext);
        }

        if (pfSubmissionQueue.isEmpty()) {
            // Clearing the static handles leaves a later cancelAllCurrentSubmissions with nothing
            // to cancel.
            submitFormFileFuture = null;
            submitFormInfoRequest = null;
            mCallback.onSubmissionQueueEmpty();
            pfSubmissionQueue.setRunning(false);
            if (mSpiceManager.isStarted()) {
                mSpiceManager.shouldStop();
            }
        }
        else {
            mCurrentSubmissionItem = pfSubmissionQueue.pop();
            if (mCurrentSubmissionItem == null)
                return;

            mCurrentSubmissionItem.callOnStartJavascript();
            mCallback.onIndividualSubmissionBegin();
            mCurrentSubmissionItem.notifySubmissionBegin();

            // Each entry's serverFileName names a file in the item's directory, and the same name
            // with a thumb_ prefix is used for its thumbnail.
            JSONArray data = mFileService.retrieveFormFileList(mCurrentSubmissionItem.getDirectoryPath());

            mCallback.onCurrentSubmissionHasImages(data.length() > 0);
            Integer count = 0;
            mViewItems = new ArrayList<>();
            // Entries that fail to parse are skipped and not counted, so count ends equal to
            // mViewItems.size().
            for (int i = 0; i < data.length(); i++) {
                try {
                    JSONObject object = data.getJSONObject(i);
                    String fileName = mCurrentSubmissionItem.getDirectoryPath() + "/" + object.getString("serverFileName");
                    String thumbFileName = mCurrentSubmissionItem.getDirectoryPath() + "/thumb_" + object.getString("serverFileName");
                    PFImageUploadProgress item = new PFImageUploadProgress(fileName, count, thumbFileName);
                    mViewItems.add(item);
                    count++;
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            if (mCallback != null) {
                mCallback.onAttachmentsReady(mViewItems);
            }

            mCurrentUploadItemPosition = -1;
            mCompletedImageCount = 0;

            mCallback.onIndividualSubmissionFilesAdded();

            // An item without files skips uploading and posts its form answers at once.
            if (count == 0) {
                requestPostCurrentSubmissionInfo(mCurrentSubmissionItem);
            }
            else {
                //start with the first file; the rest are started from the upload callback
                mCurrentUploadItemPosition++;
                PFImageUploadProgress item = null;
                if (mCurrentUploadItemPosition < mViewItems.size()) {
                    item = mViewItems.get(mCurrentUploadItemPosition);
                }

                if (item != null) {
                    startFileUploadingRequest(item);
                }
            }
        }
    }


    /**
     * Both listener paths reset the shared MCRequest timeout to 60000 ms, mark the item, run its
     * finished hook, report the result and call doNextSubmissionQueueItem.
     */
    public void requestPostCurrentSubmissionInfo(final PFSubmissionQueueItem submissionItem) {
        mCallback.onBeginFormDataSubmission(submissionItem);

        String encodedData = mFileService.retrieveFormAnswers(submissionItem.getFormId(), submissionItem.getConductId());

        int timeout = 0;
        try {
            // If encoding fails, timeout stays 0 and is raised to the 60000 ms floor below. For
            // example 100000 encoded characters give 120000 ms, and 25000 give 30000, which is
            // raised to 60000.
            timeout = (int) (60000.0 * ((float) URLEncoder.encode(encodedData, "UTF-8").length() / 50000.0));
        }catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        if (timeout < 60000) {
            timeout = 60000;
        } //timeout scales with the encoded data size, with a minimum of 60000 ms

        // The timeout is set on MCRequest as a whole, so it covers requests made after this point
        // until a listener sets it back to 60000.
        MCRequest.setTimeoutDuration(timeout);

        submitFormInfoRequest = null;
        try {
            submitFormInfoRequest = PFRequestHelper.getFormSubmissionRequest(encodedData);
        } catch (UnsupportedEncodingException e) {
            MCLog.e(TAG, "request URL error (form submission");
            // On this error no callback fires and doNextSubmissionQueueItem is not called from
            // here.
            return;
        }
        mSpiceManager.performRequest(submitFormInfoRequest, new RequestListener<PFFormDataSubmissionResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                MCRequest.setTimeoutDuration(60000);
                submissionItem.setSuccess(false);
                submissionItem.callOnFinishedJavascript();
                mCallback.onFormDataSubmissionFailed(submissionItem, spiceException.getLocalizedMessage());
                doNextSubmissionQueueItem();
            }

            @Override
            public void onRequestSuccess(PFFormDataSubmissionResponse baseResult) {
                MCRequest.setTimeoutDuration(60000);
                // Success is read from the response body, so a request that reached the server can
                // still be reported as failed with the server's message.
                submissionItem.setSuccess(baseResult.isSuccess());
                submissionItem.callOnFinishedJavascript();

                submissionItem.setSubmissionPrintURL(baseResult.getPrintURL());
                if (submissionItem.isSuccess()) {
                    mCallback.onFormDataSubmissionSuccess(submissionItem);
                }
                else {
                    mCallback.onFormDataSubmissionFailed(submissionItem, baseResult.getMessage());
                }
                doNextSubmissionQueueItem();
            }
        });
    }

    /**
     * Keeps only the name=value part before the first semicolon of each set-cookie header, so
     * "sid=abc; Path=/" is stored as "sid=abc"; below API 21 the cookie store is synced after each
     * cookie.
     */
    private void saveCookie(String url, Response<String> response) {
        HeadersResponse headersResponse = response.getHeaders();
        List<String> cookies = headersResponse.getHeaders().getAll("set-cookie");
        for (String cookie : cookies) {
            String cookieValue = cookie.split(";")[0];
            CookieManager.getInstance().setCookie(url, cookieValue);
            // Below API 21 cookies must be synchronized explicitly.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
                CookieSyncManager.getInstance().sync();
            }
        }
    }
}
