/*
 * Drives a web view that lists either available forms or pending submissions, filling the page
 * through JavaScript templates fetched from pfService and formatted with JSON or form ids.
 * loadBundle picks the page to load and, for listing types, schedules prepareForms, which chooses
 * the pending or forms path from mContentType. The forms path requests the server list when online
 * and otherwise uses the stored index and categories, filters by categoryID and publicFormOnly,
 * and renders the result. It then works out each form's status on a new thread and pushes it to
 * the page on the main thread. Forms that are missing, updated or expired are downloaded with
 * their icon, stored and indexed, then shown again; every such stream is held in one
 * CompositeSubscription that destroy unsubscribes.
 */
package com.telvivo.sdk.android.presenter;

import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.belrinix.utils.MCLog;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.R;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.GetFormDataResponse;
import com.telvivo.sdk.android.model.GetFormListingResponse;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFFormCategory;
import com.telvivo.sdk.android.model.PFLinkData;
import com.telvivo.sdk.android.model.PFOpenAppRequest;
import com.telvivo.sdk.android.model.PFUrlScheme;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.view.ViewInterface.WebViewView;

import java.util.ArrayList;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class ListWebPresenter extends BaseFormsPresenter {

    /**
     * Sentinel meaning "no category filter": loadBundle falls back to it when the bundle has no
     * key_categoryID, and both filter methods then keep every entry.
     */
    public static final int CATEGORY_ID_UNDEFINE = -999;
    /**
     * Key of the JavaScript template, looked up through pfService, that drops a deleted pending
     * submission from the page by its conductID.
     */
    private static final String FORM_PENDING_REMOVE_SUBMISSION_SCRIPT = "remove_submission_listing";


    private static String TAG = ListWebPresenter.class.getSimpleName();
    private static String NO_SUBMIT_NETWORK = "Sorry can't submit now! please try later when you have data connection.";

    /**
     * Collects the status and download streams started by displayForms; after destroy unsubscribes
     * it, a CompositeSubscription also unsubscribes any stream added later.
     */
    private CompositeSubscription subscriptions;

    /**
     * For listing content types this names a bundled asset page; otherwise it is a URL loaded as
     * is, and prepareForms reloads it for types without a listing.
     */
    private String strUrl;
    private int categoryID;
    /**
     * When true, filterFormIfNeed keeps only forms whose isPublicForm flag is set.
     */
    private boolean publicFormOnly;

    public int getCategoryID() {
        return categoryID;
    }

    @Inject
    public ListWebPresenter(PFService _pfService, PFFileService _pfFileService, PFSpiceManager spiceManager,
                            PFSubmissionQueue _pfSubmissionQueue,
                            PFSubmissionHandler _pfSubmissionHandler,
                            PFOptions pfOptions) {
        super(_pfService, _pfFileService, spiceManager, _pfSubmissionQueue, _pfSubmissionHandler, pfOptions);
        subscriptions = new CompositeSubscription();
    }

    /**
     * Also stops the status checks and downloads of the listed forms, so that none of them goes on
     * or reaches the listing once it is gone.
     */
    @Override
    public void destroy() {
        super.destroy();
        subscriptions.unsubscribe();
    }

    @Override
    public void loadBundle(Bundle bundle) {
        super.loadBundle(bundle);
        // A form_id or a listing content type loads the bundled asset page. Anything else loads
        // the bundle's url directly.
        if(bundle.getString("form_id")!=null ||
                mContentType == PFLinkData.ContentType.FORM_LISTING ||
                mContentType == PFLinkData.ContentType.FORM_PENDING_SUBMISSION)  {
            strUrl = bundle.getString("url");
            loadUrl(pfFileService.getFullPathForAsset(pfFileService.getAssetWithName(strUrl)));

            Handler handler = new Handler();
            // The Handler posts to this thread's looper, so prepareForms runs only after
            // loadBundle returns; by then categoryID and publicFormOnly below are set, which the
            // filters rely on.
            handler.postDelayed(this::prepareForms, 200);
        } else {
            strUrl = bundle.getString("url");
            loadUrl(strUrl);
        }

        // A missing key yields CATEGORY_ID_UNDEFINE, so the listing is not narrowed to one
        // category.
        categoryID =  bundle.getInt("key_categoryID", CATEGORY_ID_UNDEFINE);
        publicFormOnly =  bundle.getBoolean("key_publicFormOnly", false);
    }

    /**
     * Dispatches on mContentType, which super.loadBundle sets; onBackgroundFormSubmitted also
     * calls it to rebuild the pending listing, and other content types just reload strUrl.
     */
    public void prepareForms() {
        switch (mContentType) {
            case FORM_PENDING_SUBMISSION:
                loadPendingForms();
                break;
            case FORM_LISTING:
                loadForms();;
                break;
            default:
                loadUrl(strUrl);
                break;
        }

    }

    @Override
    protected void handleSchemeAction(PFUrlScheme.LinkAction action, PFLinkData currentTargetDic) {
        // SUBMITALLPENDING passes no target and sets the all flag; actions not named here are
        // ignored.
        switch (action) {
            case FORMSUBMIT:
                submitFormActionReceived(currentTargetDic, false);
                break;
            case SUBMITALLPENDING:
                submitFormActionReceived(null, true);
                break;
            case DELETEPENDING:
                removePendingSubmission(currentTargetDic);
                break;
        }
    }

    /*************************************************************************
     * Load and display pending forms
     ***********************************************************************/

    private void loadPendingForms() {
        // The whole pending list goes to the page as one JSON call, then each form's icon path is
        // sent in a separate call.
        ArrayList<PFForm> pendingForms = checkPendingForms();
        String formsJson = new Gson().toJson(pendingForms);
        String updateFormsScript = String.format(pfService.getJavaScriptFunction("update_submission_listing_script"), formsJson);
        loadScript(updateFormsScript);

        for(PFForm form : pendingForms ) {
            String pic = pfFileService.getFormIconPath(form.id);
            updateFormsScript = getUpdateIconScriptForScript(pfService.getJavaScriptFunction("update_form_icon_listing_script"), form.id, pic);
            loadScript(updateFormsScript);
        }
    }

    /**
     * Shows or hides the empty placeholder from the stored pending list and returns that list; the
     * submit and delete paths call it only to refresh the placeholder.
     */
    private ArrayList<PFForm> checkPendingForms() {
        ArrayList<PFForm> pendingForms = pfFileService.getPendingForms();

        if (pendingForms != null && pendingForms.size() > 0) {
            mWebView.hideEmptyPlaceholder();
        } else {
            mWebView.showEmptyPlaceholder(R.drawable.empty_pending_list_placeholder, R.string.empty_pending_list_description);
        }
        return pendingForms;
    }

    /*************************************************************************
     * Load and display forms
     ***********************************************************************/

    private void loadForms() {
        // Offline skips the request and uses the stored index and categories; each isAdded check
        // stops a late response from touching a view that is no longer attached.
        if(PFService.isOnline(mWebView.getContext())) {
            pfSpiceManager.performRequest(PFRequestHelper.getFormsListRequest(),
                    new RequestListener<GetFormListingResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    if (mWebView.isAdded()) {
                        displayForms(pfFileService.getFormsIndex(), pfFileService.getFormCategories());
                    }
                }

                @Override
                public void onRequestSuccess(GetFormListingResponse getFormListingResponse) {
                    if (mWebView.isAdded()) {
                        if (getFormListingResponse.isSuccess()) {
                            // On success, stored offline forms absent from the server list are
                            // dropped before display, and the categories are saved for later
                            // offline use.
                            pfFileService.removeUnavailableFormsFromOfflineForms(getFormListingResponse.forms);
                            displayForms(getFormListingResponse.forms, getFormListingResponse.categories);
                            pfFileService.saveFormCategoriesToFile(getFormListingResponse.categories);
                        } else {
                            displayForms(pfFileService.getFormsIndex(), pfFileService.getFormCategories());
                        }
                    }
                }
            });
        } else if( mWebView.isAdded()) {
            displayForms(pfFileService.getFormsIndex(), pfFileService.getFormCategories());
        }
    }

    /**
     * Categories are rendered only if any remain after filtering; forms are rendered with their
     * status streams, or else the page gets an empty "{}" and the empty placeholder shows.
     */
    private void displayForms(ArrayList<PFForm> allForms, ArrayList<PFFormCategory> categorys) {
        ArrayList<PFForm> forms = filterFormIfNeed(allForms);
        ArrayList<PFFormCategory> filtererdCategories = filterCategoryIfNeed(categorys);

        if (filtererdCategories != null && filtererdCategories.size() > 0) {
            String categoriesJSON = new Gson().toJson(filtererdCategories).replace("\n", "");
            String categoriesScript = String.format(pfService.getJavaScriptFunction("forms_categories_script"), categoriesJSON);
            loadScript(categoriesScript);
        }

        if (forms != null && forms.size() > 0) {
            String formsJSON = new Gson().toJson(forms).replace("\n", "");
            String formsScript = String.format(pfService.getJavaScriptFunction("forms_listing_script"), formsJSON);
            loadScript(formsScript);

            // Observable.from is cold, so both subscriptions below walk the same list and work on
            // the same PFForm objects, which is why mapCanConduct and setFormConductable lock on
            // each form.
            Observable<PFForm> formsObs = Observable.from(forms);
            loadPreFetchedForms(formsObs);
            if (PFService.isOnline(mWebView.getContext())) {
                downloadLatestForms(formsObs);
            }

            mWebView.hideEmptyPlaceholder();

        } else {
            String formsScript = String.format(pfService.getJavaScriptFunction("forms_listing_script"), "{}");
            loadScript(formsScript);
            mWebView.showEmptyPlaceholder(R.drawable.empty_form_list_placeholder, R.string.empty_form_list_description);
        }
    }

    /**
     * A null list gives null, which displayForms treats as no categories; with a set categoryID,
     * for example 7, only the category whose id is 7 is kept.
     */
    private ArrayList<PFFormCategory> filterCategoryIfNeed(ArrayList<PFFormCategory> allCategories) {
        ArrayList<PFFormCategory> filterCategories = null;
        if (allCategories != null) {
            filterCategories = new ArrayList<>();

            for (PFFormCategory c : allCategories) {
                if (categoryID == CATEGORY_ID_UNDEFINE || c.id == categoryID ) {
                    filterCategories.add(c);
                }
            }
        }
        return filterCategories;
    }

    /**
     * Both conditions must hold: with categoryID 7 and publicFormOnly true, a public form in
     * category 7 is kept, while a public form in category 3 or a private one in category 7 is
     * dropped.
     */
    private ArrayList<PFForm> filterFormIfNeed(ArrayList<PFForm> allForms) {
        ArrayList<PFForm> forms = new ArrayList<>();

        for (PFForm f : allForms) {
            if ((CATEGORY_ID_UNDEFINE == categoryID || f.category_id == categoryID) &&
                    (!publicFormOnly ||  f.isPublicForm)) {
                forms.add(f);
            }
        }
        return forms;
    }

    /**
     * Background validate and prefetch forms
     */
    private void downloadLatestForms(Observable<PFForm> forms) {
        // shouldDownloadForm picks the forms, and flatMap merges each form's download, so results
        // arrive in response order, not list order.
        Observable<PFForm> toDownload = forms.filter(filterShouldDownload())
                .flatMap(this::downloadForm);

        // The filter checks and the requests start on a new thread; each downloaded form is
        // re-mapped so its status reflects the newly stored data before it is rendered on the main
        // thread. An error anywhere ends this stream through onGetFormError.
        Subscription formDownloadSubscriber = toDownload.subscribeOn(Schedulers.newThread())
                .map(mapCanConduct())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setFormConductable(), onGetFormError());

        subscriptions.add(formDownloadSubscriber);
    }

    /**
     * Load all forms and check status
     */
    private void loadPreFetchedForms(Observable<PFForm> forms) {
        // Works out statuses from data already stored, so the page reflects what exists now; the
        // download stream later renders again any form it fetches.
        Observable<PFForm> loading = forms.map(mapCanConduct());

        Subscription loadPreFetchedFormsSubscriber = loading.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setFormConductable(), onGetFormError());

        subscriptions.add(loadPreFetchedFormsSubscriber);
    }

    /**
     * Compares the listed form with its stored description and writes notDownloaded and
     * cantConduct onto the listed object under its lock, since the two streams may map the same
     * form on different threads.
     */
    private Func1<PFForm, PFForm> mapCanConduct() {
        return new Func1<PFForm, PFForm>() {
            @Override
            public PFForm call(PFForm form) {
                MCLog.d(TAG, "Map canConduct" + form.name);
                synchronized (form) {
                    PFForm f = pfFileService.getFormDescriptionFromIndex(form.id);
                    form.notDownloaded = formNotDownloaded(form, f);
                    form.cantConduct = formIsExpired(form, f);
                    form.cantConductReason = "Expired";
                }
                return form;
            }
        };
    }

    private Func1<PFForm, Boolean> filterShouldDownload() {
        return new Func1<PFForm, Boolean>() {
            @Override
            public Boolean call(PFForm form) {
                return shouldDownloadForm(form);
            }
        };
    }

    /**
     * True when nothing is stored, the server's updated_at is newer, the data is missing, or the
     * form counts as expired. For example, stored updated_at 100 against listed 150 gives true,
     * while a listed updated_at of 0 skips that check.
     */
    public boolean shouldDownloadForm(PFForm form) {
        // check if form is not yet downloaded.
        PFForm existingFormDesc = pfFileService.getFormDescriptionFromIndex(form.id);

        return ((existingFormDesc == null) ||
                // check if form has later version from server
                (form.updated_at > 0 && existingFormDesc.updated_at < form.updated_at) ||
                formNotDownloaded(form, existingFormDesc) ||
                // check if form is expired
                formIsExpired(form, existingFormDesc));
    }

    /**
     * Counts as not downloaded when there is no stored description or no question data for the
     * form id.
     */
    public boolean formNotDownloaded(PFForm form, PFForm existingFormDesc) {
        return existingFormDesc == null || pfFileService.getFormQuestionData(form.id, null) == null;
    }

    /**
     * Compares Unix seconds. Any version mismatch counts as expired, and a formExpiry of 0 or less
     * means no expiry; with formExpiry 1000, a current time of exactly 1000 is already expired.
     */
    public boolean formIsExpired(PFForm form, PFForm existingFormDesc) {
        long currentTimeStamp = System.currentTimeMillis() / 1000;
        return existingFormDesc == null || (form.version != existingFormDesc.version) || (existingFormDesc.formExpiry > 0 && currentTimeStamp >= existingFormDesc.formExpiry);
    }

    @Override
    public WebViewView getWebView() {
        return mWebView;
    }

    /**
     * Runs on the main thread. It reads both flags under the form's lock, then sends one of three
     * page states: loading, expired, or ready. The icon is updated in every case where a path
     * exists.
     */
    private Action1<PFForm> setFormConductable() {
        return new Action1<PFForm>() {
            @Override
            public void call(PFForm form) {
                boolean notDownloaded;
                boolean cantConduct;
                synchronized (form) {
                    notDownloaded = form.notDownloaded;
                    cantConduct = form.cantConduct;
                }
                if (notDownloaded) {
                    MCLog.d(TAG, "cannot conduct form, not downloaded " + form.name);
                    formDownloadingScript(form.id);
                } else if (cantConduct) {
                    MCLog.d(TAG, "cannot conduct form, expired " + form.name);
                    formExpiredScript(form.id);
                } else {

                    // Even with both flags clear, the data is read again; if it is missing, no
                    // ready script is sent, but the auto-conduct check below still runs.
                    GetFormDataResponse getFormDataResponse = pfFileService.getFormQuestionData(form.id, null);
                    if (getFormDataResponse != null && getFormDataResponse.data != null) {
                        MCLog.d(TAG, "can conduct form " + form.name);
                        String script = String.format(pfService.getJavaScriptFunction("ready_to_conduct_listing_script"), form.id);
                        loadScript(script);
                    } else {
                        MCLog.d(TAG, form.id + " needs to be re-downloaded");
                    }

                    autoConductFromIfNeed(form.id);
                }

                String pic = pfFileService.getFormIconPath(form.id);
                String updateFormsScript;
                if (pic != null) {
                    updateFormsScript = String.format(pfService.getJavaScriptFunction("update_form_icon_listing_script"), form.id, pic);
                    loadScript(updateFormsScript);
                }

            }
        };
    }

    /**
     * Opens a modal only when the pending app-open request asks to conduct exactly this form and
     * carries a non-empty action URL; the view marks the request as processed before the modal
     * opens.
     */
    private void autoConductFromIfNeed(String formID) {
        if (PFOpenAppRequest.getInstance().getAction() != null &&
                PFOpenAppRequest.getInstance().getAction().equals("key_action_conduct_form") &&
                PFOpenAppRequest.getInstance().getFormId() != null &&
                PFOpenAppRequest.getInstance().getFormId().equals(formID) &&
                !TextUtils.isEmpty(PFOpenAppRequest.getInstance().getActionURL())) {
            String actionUrl = PFOpenAppRequest.getInstance().getActionURL();
            PFUrlScheme scheme = PFService.getScheme(pfService.getUrlSchemes(), actionUrl);
            PFLinkData currentTargetDic = PFService.parseUrl(scheme, actionUrl);
            mWebView.setPFOpenAppConductFormRequestProcessed();
            mWebView.openModal(currentTargetDic);
        }

    }

    /**
     * Online, the page shows loading, since downloadLatestForms fetches expired forms; offline, it
     * shows the error message with the form id.
     */
    private void formExpiredScript(String formId) {

        String expiredMsg = "Expired";
        if(PFService.isOnline(mWebView.getContext())) {
            formDownloadingScript(formId);
        } else {
            String formExpiredScript = String.format(pfService.getJavaScriptFunction("display_error_message"), formId, expiredMsg);
            loadScript(formExpiredScript);
        }
    }

    private void formDownloadingScript(String formId) {
        String downloadingScript = String.format(pfService.getJavaScriptFunction("display_loading"), formId);
        loadScript(downloadingScript);
    }

    /**
     * Download form data and icon, then store them and add the form to the index
     */
    private Observable<PFForm> downloadForm(PFForm form) {
        // Emits the data response only while still subscribed. A request failure is logged and
        // completes the stream.
        return Observable.create(new Observable.OnSubscribe<GetFormDataResponse>() {
            @Override
            public void call(Subscriber<? super GetFormDataResponse> subscriber) {
                pfSpiceManager.performRequest(PFRequestHelper.getFormDataRequest(form.id, form.version),
                        new RequestListener<GetFormDataResponse>() {
                    @Override
                    public void onRequestFailure(SpiceException spiceException) {
                        handleError(spiceException);
                        // Completing rather than erroring lets the other forms' downloads in the
                        // merged stream continue.
                        if (!subscriber.isUnsubscribed()) subscriber.onCompleted();
                    }

                    @Override
                    public void onRequestSuccess(GetFormDataResponse getFormDataResponse) {
                        if (!subscriber.isUnsubscribed()) subscriber.onNext(getFormDataResponse);
                    }
                });
            }
        }).flatMap(getFormDataResponse -> PFService.downloadAsset(pfSpiceManager, form.icon_url)
                .map(bytes -> {
                    // Storing and indexing happen only for a successful response with data, yet
                    // the form is emitted either way, so mapCanConduct re-evaluates it and a
                    // failed download keeps showing as not downloaded.
                    if (getFormDataResponse.isSuccess() && getFormDataResponse.data != null) {
                        MCLog.d(TAG, "Download data success " + form.name);
                        pfFileService.storeFormQuestionData(form, bytes, getFormDataResponse);
                        pfFileService.addFormDescriptionToIndex(form);
                    }
                    return form;
                }));
    }

    private Action1<Throwable> onGetFormError() {
        return new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                handleError(throwable);
            }
        };
    }

    /**
     * Only prints and logs; the page is not updated, so the affected form keeps its last shown
     * status.
     */
    private void handleError(Throwable throwable) {
        throwable.printStackTrace();
        MCLog.d(TAG, "Form data access error");
    }

    @Override
    public void onOnlineSubmitFromPending(String formId, String conductId) {
        super.onOnlineSubmitFromPending(formId, conductId);
        // Only the empty placeholder is refreshed here; the page's rows are not rebuilt.
        checkPendingForms();
    }

    private void removePendingSubmission(PFLinkData currentTargetDic) {
        // Asks for confirmation first. On Yes, the entry leaves the pending list and its
        // submission data is deleted, then the page drops the row and the placeholder is
        // rechecked; No just closes the dialog.
        new AlertDialog.Builder(mWebView.getContext()).setMessage("Would you like to delete?").setCancelable(true).setNegativeButton("No",
                (dialog, which) -> dialog.cancel()).setPositiveButton("Yes", (dialog, which) -> {
                    String conductID = currentTargetDic.conductID;
                    String formID = currentTargetDic.formID;
                    pfFileService.removeFormFromPendingList(conductID);
                    pfFileService.removeFormSubmissionData(formID, conductID);
                    // update the listing
                    String script = String.format(pfService.getJavaScriptFunction(FORM_PENDING_REMOVE_SUBMISSION_SCRIPT), conductID);
                    loadScript(script);
                    checkPendingForms();
                }).show();
    }

    public void loginSuccess() {
        // Forwards the login result to mPendingFormLoginHandler, which the base presenter holds.
        mPendingFormLoginHandler.loginCheckSuccess();
    }

    public void onBackgroundFormSubmitted() {
        // Rebuilds the listing only when it is showing pending submissions, since a background
        // submit changes only that list.
        if (mContentType == PFLinkData.ContentType.FORM_PENDING_SUBMISSION) {
            prepareForms();
        }
    }
}
