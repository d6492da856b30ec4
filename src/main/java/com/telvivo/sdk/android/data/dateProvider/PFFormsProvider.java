package com.telvivo.sdk.android.data.dateProvider;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Log;

import com.PFClient;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;
import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFRequestHelper;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.components.AppComponent;
import com.telvivo.sdk.android.model.GetFormDataResponse;
import com.telvivo.sdk.android.model.GetFormListingResponse;
import com.telvivo.sdk.android.model.PFForm;
import com.telvivo.sdk.android.model.PFFormCategory;
import com.telvivo.sdk.android.model.submission.SubmissionList.PFSubmissionForm;
import com.telvivo.sdk.android.util.SpiceHelper;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 *  The forms provider.
 *  Making calls to the API when online, fetch from local disk when offline
 *
 *  Also resposible for processing and writing of the forms to local disk
 *
 *  see {@link RequestListener}
 *  see {@link PFFileService}
 *  see {@link PFFileService#getFormsIndex()}
 */
public class PFFormsProvider {

    /**
     *  Singleton control
     */
    private static PFFormsProvider instance;
    private PFFormsProvider() {
    }

    /**
     * Injection runs first so the services are set before use; each instance gets its own spice
     * manager.
     */
    private PFFormsProvider(@NonNull AppComponent component) {
        component.inject(this);
        pfSpiceManager = new PFSpiceManager();
    }

    /**
     * Get the instance
     * @param component
     * @return
     */
    public static PFFormsProvider getInstance(@NonNull AppComponent component) {
        // Created lazily with no locking; once the instance exists, the component passed on later
        // calls is ignored.
        if (instance == null) {
            instance = new PFFormsProvider(component);
        }
        return instance;
    }

    /**
     *  Required dependencies
     */
    @Inject
    PFService pfService;
    @Inject
    PFFileService pfFileService;
    @Inject
    PFOptions pfOptions;

    /**
     *  SpiceManager from RoboSpice Library
     */
    PFSpiceManager pfSpiceManager;

    /**
     * Get the form with the index from the FormsIndex which contains all available forms.
     * Form details can be requested, even when offline
     * @param formId
     * @return
     */
    public PFForm getForm(String formId) {
        return pfFileService.getFormDescriptionFromIndex(formId);
    }

    /**
     * Check if a form is in the offline forms index.
     * @param formId
     * @return
     */
    public boolean isFormReady(String formId) {
        return pfFileService.getFormDescriptionFromIndex(formId) != null;
    }

    /**
     * Check if a pendingForm exist with the formId and conductId
     *
     * @param formId
     * @param conductId
     * @return
     */
    public boolean isPendingFromExist(String formId, String conductId) {
        boolean isExist = false;
        ArrayList<PFForm> pendingForms = pfFileService.getPendingForms();
        // The arguments are only ever passed to equals, so a null formId or conductId never
        // matches. With no pending forms the result is false.
        for (PFForm form : pendingForms) {
            if (form.id.equals(formId) && form.conduct_id.equals(conductId)) {
                isExist = true;
                break;
            }
        }
        return isExist;
    }

    /**
     * Request the cached categories.
     *
     * @return
     */
    public ArrayList<PFFormCategory> requestCachedCategories() {
        return pfFileService.getFormCategories();
    }


    /**
     * Request the list of available forms, either from API or from disk
     * @param context
     * @param listener
     */
    public void requestForms(final Context context, final PFClient.PFRequestListener<ArrayList<PFForm>> listener) {

        // The spice manager has to be running before any request. It is stopped again after the
        // listener is notified, so each call starts it if needed.
        if (!pfSpiceManager.isStarted()) {
            pfSpiceManager.start(context);
        }

        // If we have connection check api to see if there is any new forms,
        // otherwise simply load from disk
        if (PFService.isOnline(context)) {
            performRequestForms(context, listener);
        } else {
            performGetFormsRequestSuccess(pfFileService.getFormsIndex(), listener);
        }
    }

    /**
     * Request the list of pending forms
     * @param listener
     */
    public void requestPendingForms(final PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        // With a null listener this does nothing.
        if (listener != null) listener.onRequestSuccess(pfFileService.getPendingForms());
    }

    /**
     * Request the list of pending forms synchronously
     */
    public ArrayList<PFForm> requestPendingFormsSync() {
        return pfFileService.getPendingForms();
    }

    /**
     *
     * @param context
     * @param listener
     */
    private void performRequestForms(final Context context, final PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        pfSpiceManager.performRequest(PFRequestHelper.getFormsListRequest(), new RequestListener<GetFormListingResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                performGetFormsRequestFail(SpiceHelper.getMessage(spiceException, context), listener);
            }

            @Override
            public void onRequestSuccess(GetFormListingResponse response) {
                // Check the response status
                if (!response.isSuccess() || !PFService.isOnline(context)) {
                    performGetFormsRequestSuccess(pfFileService.getFormsIndex(), listener);
                    return;
                }

                // Forms no longer listed are removed and categories saved before any download
                // starts, so the index read when the downloads finish is based on this listing.
                pfFileService.removeUnavailableFormsFromOfflineForms(response.forms);
                pfFileService.saveFormCategoriesToFile(response.categories);
                downloadLatestForms(response.forms, listener);
            }
        });
    }

    /**
     * Starts the downloading process for the provided forms
     * @param forms
     * @param listener
     */
    private void downloadLatestForms(ArrayList<PFForm> forms, PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        // The filter runs on the io scheduler and also writes index entries for forms that are
        // already current. toList emits one list, which is empty when nothing needs downloading.
        Observable.from(forms)
            .filter(filterShouldDownload())
            .toList()
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .subscribe(prepareDownloadForms(listener), onGetFormError(listener));
    }

    /**
     * Perform the download of forms asynchronously
     * @param listener
     * @return
     */
    private Action1<? super List<PFForm>> prepareDownloadForms(PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        // Builds one download observable per form. None of them runs until performDownloadForms
        // subscribes.
        return (Action1<List<PFForm>>) forms -> {
            ArrayList<Observable<PFForm>> formDownloadRequests = new ArrayList<>();
            for (PFForm form : forms) {
                Observable<PFForm> individualFormRequest = downloadForm(form);
                formDownloadRequests.add(individualFormRequest);
            }

            performDownloadForms(formDownloadRequests, listener);
        };
    }

    /**
     * Runs all the form download requests and notifies the listener once they are done
     * @param formDownloadRequests
     * @param listener
     */

    private void performDownloadForms(ArrayList<Observable<PFForm>> formDownloadRequests, PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        Observable<Integer> formsDownloadObservables;
        // Check if all the forms are downloaded and stored and then notify the listener
        if (formDownloadRequests != null && formDownloadRequests.size() > 0) {
            // zip emits once, after every download has emitted, with the number of downloads. An
            // empty list emits 0 directly so the listener is still notified.
            formsDownloadObservables = Observable.zip(formDownloadRequests, args -> args.length);
        } else {
            formsDownloadObservables = Observable.just(0);
        }

        formsDownloadObservables.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onFormsReady(listener), onGetFormError(listener));
    }

    /**
     * Return the forms from the index once the downloads are finished
     * @param listener
     * @return
     */
    private Action1<Integer> onFormsReady(PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        // The count only feeds the log message. The listener always gets the whole index from
        // disk, not just the updated forms.
        return updatedFormsCount -> {
            Log.e("onFormsReady", updatedFormsCount > 0 ? String.format("%d form(s) updated", updatedFormsCount) : "All forms are up to date");
            performGetFormsRequestSuccess(pfFileService.getFormsIndex(), listener);
        };
    }

    /**
     * Filter the forms that need to be downloaded
     * @return filter that passes only the forms that need to be downloaded for offline use
     */
    private Func1<PFForm, Boolean> filterShouldDownload() {
        // A form is downloaded when it is missing from the index, newer than the stored copy,
        // without stored question data, of a different version, or expired. An updated_at of 0 in
        // the listing turns off the newer-than check.
        return (Func1<PFForm, Boolean>) form -> {
            boolean shouldDownload = false;

            PFForm formDescription = pfFileService.getFormDescriptionFromIndex(form.id);

            if (formDescription == null
                    || (form.updated_at > 0 && formDescription.updated_at < form.updated_at)
                    || formNotDownloaded(form, formDescription)
                    || formIsExpired(form, formDescription)) {
                shouldDownload = true;
            }

            // If we make it to here we should have the latest form on disk already,
            // so only refresh its description in the index
            if (!shouldDownload) pfFileService.addFormDescriptionToIndex(form);

            return shouldDownload;
        };
    }

    private boolean formNotDownloaded(PFForm form, PFForm formDescription) {
        // Also true when the index entry exists but no question data can be read for the form.
        return formDescription == null || pfFileService.getFormQuestionData(form.id, null) == null;
    }

    private boolean formIsExpired(PFForm form, PFForm formDescription) {
        // formExpiry is in seconds, so milliseconds are divided by 1000: 1,700,000,000,000 ms
        // gives 1,700,000,000. An expiry of 0 or less never expires.
        long currentTimeStamp = System.currentTimeMillis() / 1000;

        return formDescription == null
            || form.version != formDescription.version
            || (formDescription.formExpiry > 0 && currentTimeStamp >= formDescription.formExpiry);
    }

    /**
     * Download the form data and icon and store them
     * @param form
     * @return
     */
    private Observable<PFForm> downloadForm(PFForm form) {
        // Emits one response on success and never completes. A request failure is logged and
        // passed to the subscriber as an error.
        return Observable.<GetFormDataResponse>create(subscriber -> pfSpiceManager.performRequest(PFRequestHelper.getFormDataRequest(form.id, form.version), new RequestListener<GetFormDataResponse>() {
            @Override
            public void onRequestFailure(SpiceException e) {
                handleError(e);
                if (!subscriber.isUnsubscribed()) subscriber.onError(e);
            }

            @Override
            public void onRequestSuccess(GetFormDataResponse response) {
                if (!subscriber.isUnsubscribed()) subscriber.onNext(response);
            }
        }))
        .flatMap(response -> PFService.downloadAsset(pfSpiceManager, form.icon_url)
            .map(formIconBytes -> {
                // The icon is already downloaded at this point. A failed or empty response stores
                // nothing but still emits the form, so zip still counts it.
                if (!response.isSuccess() || response.data == null) return form;

                pfFileService.storeFormQuestionData(form, formIconBytes, response);
                pfFileService.addFormDescriptionToIndex(form);

                return form;
            }));
    }

    /**
     * Response error callback for api requests
     * @return
     */
    private Action1<Throwable> onGetFormError() {
        return this::handleError;
    }

    /**
     * Response error callback for api requests that also notifies the listener
     * @param listener
     * @return
     */
    private Action1<Throwable> onGetFormError(PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        return throwable -> {
            handleError(throwable);
            performGetFormsRequestFail(throwable.getMessage(), listener);
        };
    }

    /**
     * Response error handler for api errors
     * @param throwable
     */
    private void handleError(Throwable throwable) {
        throwable.printStackTrace();
    }

    /**
     * Deliver the forms to the listener and stop the spice manager
     * @param forms
     * @param listener
     */
    private void performGetFormsRequestSuccess(ArrayList<PFForm> forms, @NonNull PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        // Every path ends here or in the fail method. The listener is called first, then the
        // shared spice manager is asked to stop.
        listener.onRequestSuccess(forms);
        if (pfSpiceManager.isStarted()) pfSpiceManager.shouldStop();
    }

    /**
     * Handle an api error response
     * @param failString
     * @param listener
     */
    private void performGetFormsRequestFail(String failString, @NonNull PFClient.PFRequestListener<ArrayList<PFForm>> listener) {
        listener.onRequestFail(failString);
        if (pfSpiceManager.isStarted()) pfSpiceManager.shouldStop();
    }

    /**
     * @param form
     * @param getFormIconCallback
     * @return
     */
    public Subscription getFormIconPath(PFSubmissionForm form, @NonNull GetFormIconCallback getFormIconCallback) {

        // Only id and icon_url are copied; they are the only fields the overload below reads.
        PFForm pfForm = new PFForm();
        pfForm.id = form.id;
        pfForm.icon_url = form.iconURL;

        return getFormIconPath(pfForm, getFormIconCallback);
    }

    /**
     * @param form
     * @param getFormIconCallback
     * @return
     */
    public Subscription getFormIconPath(PFForm form, @NonNull GetFormIconCallback getFormIconCallback) {

        // Returns null when the icon is already cached or there is no URL; only a download returns
        // a subscription the caller can unsubscribe.
        String iconPath = pfFileService.getFormIconPath(form.id);
        Subscription subscription = null;

        if(!TextUtils.isEmpty(iconPath)) {
            getFormIconCallback.onFormIconLoad(iconPath);
        } else if (!TextUtils.isEmpty(form.icon_url)) {

            subscription = PFService.downloadAsset(pfSpiceManager, form.icon_url)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(formIconBytes -> {
                    // An empty or null download stores nothing, and the callback is never called.
                    if(formIconBytes != null && formIconBytes.length > 0) {
                        // Store icon in internal storage
                        pfFileService.storeFormIconData(formIconBytes, form.id);
                        String savedIconPath = pfFileService.getFormIconPath(form.id);
                        getFormIconCallback.onFormIconLoad(savedIconPath);
                    }
                }, throwable -> {
                    handleError(throwable);
                    getFormIconCallback.onFormIconLoad("");
                });

        } else {
            // To ease handling select failure as simply returning empty path in success callback
            getFormIconCallback.onFormIconLoad("");
        }

        return subscription;
    }

    /**
     * Interface for get form icon callback.
     */
    public interface GetFormIconCallback {
        void onFormIconLoad(String filePath);

    }
}
