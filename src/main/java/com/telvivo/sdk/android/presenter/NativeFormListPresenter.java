/*
 * Lists forms grouped by category and marks each form ready once its question data is usable.
 * loadForms fetches the listing when online and falls back to the cached index and categories
 * otherwise. processForms filters by the bundle's category IDs and public-only flag, groups and
 * sorts, then hands the groups to the view. Two RxJava streams then judge every form: one from
 * cached state, one after downloading forms that are missing, outdated or expired. Both end on the
 * main thread in setFormConductable, which may open a form requested by the open-app request.
 */
package com.telvivo.sdk.android.presenter;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;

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
import com.telvivo.sdk.android.model.PFWrappedCategoryForm;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.view.ViewInterface.NativeFormListView;
import com.telvivo.sdk.android.view.ViewInterface.SubmissionViewView;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.Collections;

import javax.inject.Inject;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

public class NativeFormListPresenter extends BaseSubmissionPresenter {
    private static String TAG = NativeFormListPresenter.class.getSimpleName();

    public static final int CATEGORY_ID_UNDEFINE = -999;

    /**
     * Gathers the subscriptions of both form streams so destroy can stop them together.
     */
    private CompositeSubscription subscriptions = new CompositeSubscription();
    /**
     * Null or empty means no category filter.
     */
    private int[] categoryIDs;
    private boolean publicFormOnly;
    private NativeFormListView mView;

    public PFFileService getPFFileService() {
        return pfFileService;
    }


    @Inject
    public NativeFormListPresenter(PFService pfService,
                                   PFFileService pfFileService,
                                   PFSpiceManager pfSpiceManager,
                                   PFSubmissionQueue pfSubmissionQueue,
                                   PFSubmissionHandler pfSubmissionHandler,
                                   PFOptions pfOptions) {
        // Everything goes to the base presenter; pfService, pfFileService and pfSpiceManager used
        // below are its fields.
        super(pfService, pfFileService, pfSpiceManager, pfSubmissionQueue, pfSubmissionHandler, pfOptions);
    }

    @Override
    public void destroy() {
        subscriptions.unsubscribe();
    }

    /**
     * The view must be a NativeFormListView, or the cast throws.
     */
    @Override
    public void setView(@NonNull SubmissionViewView view) {
        super.setView(view);

        mView = (NativeFormListView) view;
        initialize();
    }

    @Override
    public void loadBundle(Bundle bundle) {
        super.loadBundle(bundle);
        // A missing key leaves categoryIDs null, so no category filter applies; publicFormOnly
        // defaults to false.
        categoryIDs = bundle.getIntArray("key_categoryIDs");
        publicFormOnly = bundle.getBoolean("key_publicFormOnly", false);

        // If setView has not run yet, no ready callback is made here.
        if (mView != null) {
            mView.onPresenterReady();
        }
    }

    public int[] getCategoryIDs() {
        return categoryIDs;
    }

    /**
     * A failed request, an unsuccessful response or no connection all fall back to the cached
     * index and categories.
     */
    public void loadForms() {
        if (PFService.isOnline(mView.getContext())) {
            pfSpiceManager.performRequest(PFRequestHelper.getFormsListRequest(), new RequestListener<GetFormListingResponse>() {
                @Override
                public void onRequestFailure(SpiceException spiceException) {
                    // Callbacks that arrive after the view is detached are dropped.
                    if (!mView.isAdded()) {
                        return;
                    }
                    processForms(pfFileService.getFormsIndex(), pfFileService.getFormCategories());
                }

                @Override
                public void onRequestSuccess(GetFormListingResponse getFormListingResponse) {
                    if (!mView.isAdded()) {
                        return;
                    }

                    if (getFormListingResponse.isSuccess()) {
                        // Offline forms missing from the new listing are pruned before the list is
                        // shown, and the categories are saved for later offline use.
                        pfFileService.removeUnavailableFormsFromOfflineForms(getFormListingResponse.forms);
                        processForms(getFormListingResponse.forms, getFormListingResponse.categories);
                        pfFileService.saveFormCategoriesToFile(getFormListingResponse.categories);
                    } else {
                        processForms(pfFileService.getFormsIndex(), pfFileService.getFormCategories());
                    }
                }
            });
        } else {
            if (mView.isAdded()) {
                processForms(pfFileService.getFormsIndex(), pfFileService.getFormCategories());
            }
        }
    }

    /**
     * The view gets the grouped list at once; readiness of each form follows later through the
     * streams.
     */
    private void processForms(ArrayList<PFForm> allForms, ArrayList<PFFormCategory> allCategories) {
        ArrayList<PFForm> forms = filterFormIfNeed(allForms);
        ArrayList<PFFormCategory> categories = filterCategoryIfNeed(allCategories);
        ArrayList<PFWrappedCategoryForm> wrappedForms = wrapForms(categories, forms);
        mView.onFormsLoad(wrappedForms);

        if (forms != null && forms.size() > 0) {
            // Observable.from is cold, so each stream below walks the whole list on its own.
            Observable<PFForm> formsO = Observable.from(forms);
            loadPreFetchedForms(formsO);

            if (PFService.isOnline(mView.getContext())) {
                downloadLatestForms(formsO);
            }
            mView.hideEmptyPlaceholder();
        } else {
            mView.showEmptyPlaceholder(R.drawable.empty_form_list_placeholder, R.string.empty_form_list_description);
        }
    }

    /**
     * With categories, each one holding at least one form becomes a group, empty ones are dropped
     * and forms outside every listed category are left out. Without categories, null or empty, all
     * forms go into a single group under a blank category. Groups are sorted by category order,
     * ascending: orders 2, 0, 1 come out 0, 1, 2.
     */
    private ArrayList<PFWrappedCategoryForm> wrapForms(ArrayList<PFFormCategory> categories, ArrayList<PFForm> forms) {
        ArrayList<PFWrappedCategoryForm> wrappedForms = new ArrayList<>();

        if (categories != null && categories.size() > 0) {
            for (PFFormCategory category : categories) {
                ArrayList<PFForm> groupedForms = findFormsFromCategory(category, forms);

                if (groupedForms != null && groupedForms.size() > 0) {
                    PFWrappedCategoryForm wrappedForm = new PFWrappedCategoryForm();
                    wrappedForm.category = category;
                    wrappedForm.forms = groupedForms;
                    wrappedForms.add(wrappedForm);
                }
            }
        } else {
            PFWrappedCategoryForm wrappedForm = new PFWrappedCategoryForm();
            wrappedForm.category = new PFFormCategory();
            wrappedForm.forms = forms;
            wrappedForms.add(wrappedForm);
        }

        Collections.sort(wrappedForms, (o1, o2) -> Integer.valueOf(o1.category.order).compareTo(Integer.valueOf(o2.category.order)));
        return wrappedForms;
    }

    /**
     * Matches forms whose category_id equals the category's id; forms must not be null.
     */
    private ArrayList<PFForm> findFormsFromCategory(PFFormCategory category, ArrayList<PFForm> forms) {
        // filter forms by category

        ArrayList<PFForm> filteredForms = new ArrayList<>();

        for (PFForm form : forms) {
            if (form.category_id == category.id) {
                filteredForms.add(form);
            }
        }

        return filteredForms;
    }

    /**
     * Returns null for null input, which sends wrapForms to its single-group branch; with a filter
     * set, only categories whose id is in categoryIDs are kept.
     */
    private ArrayList<PFFormCategory> filterCategoryIfNeed(ArrayList<PFFormCategory> allCategories) {
        // filter categories by prefiltered id
        ArrayList<PFFormCategory> categories = null;
        if (allCategories != null) {
            categories = new ArrayList<>();
            for (PFFormCategory category : allCategories) {
                if (categoryIDs != null && categoryIDs.length > 0 && !containsCategoryID(category.id)) {
                    continue;
                }
                categories.add(category);
            }
        }
        return categories;
    }

    /**
     * With categoryIDs {3, 5} and publicFormOnly true, a public form in category 4 and a
     * non-public form in category 3 are both dropped. allForms must not be null.
     */
    private ArrayList<PFForm> filterFormIfNeed(ArrayList<PFForm> allForms) {
        // filter form by prefiltered category id and public status
        ArrayList<PFForm> forms = new ArrayList<PFForm>();
        for (PFForm form : allForms) {
            if (categoryIDs != null && categoryIDs.length > 0 && !containsCategoryID(form.category_id)) {
                continue;
            }

            if (publicFormOnly && !form.isPublicForm) {
                continue;
            }

            forms.add(form);
        }
        return forms;
    }

    /**
     * Linear scan; false when no IDs are set.
     */
    private boolean containsCategoryID(int categoryID) {
        boolean isContain = false;

        if (categoryIDs != null) {
            for (int id : categoryIDs) {
                if (id == categoryID) {
                    isContain = true;
                    break;
                }
            }
        }

        return isContain;
    }


    /**
     * Uses only local state: each form's flags are refreshed from the index off the main thread,
     * then judged on the main thread.
     */
    private void loadPreFetchedForms(Observable<PFForm> forms) {
        Observable<PFForm> updatedForms = forms.map(mapCanConduct());
        subscriptions.add(updatedForms.subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setFormConductable(), onGetFormError()));
    }

    private void downloadLatestForms(Observable<PFForm> forms) {
        // Only forms passing shouldDownloadForm are downloaded; each result is mapped again so its
        // flags reflect the data just stored.
        Observable<PFForm> formsToUpdate = forms.filter(filterShouldDownload()).flatMap(this::downloadForm);
        subscriptions.add(formsToUpdate.subscribeOn(Schedulers.newThread())
                .map(mapCanConduct())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(setFormConductable(), onGetFormError()));
    }

    /**
     * Each form emits at most once. A request failure is logged and completes the stream, so that
     * form simply produces nothing. The form is still emitted when the response is unsuccessful,
     * but then nothing is stored.
     */
    private Observable<PFForm> downloadForm(PFForm form) {
        return Observable.<GetFormDataResponse>create(subscriber -> pfSpiceManager.performRequest(PFRequestHelper.getFormDataRequest(form.id, form.version), new RequestListener<GetFormDataResponse>() {
            @Override
            public void onRequestFailure(SpiceException spiceException) {
                handleError(spiceException);
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onCompleted();
                }
            }

            @Override
            public void onRequestSuccess(GetFormDataResponse getFormDataResponse) {
                if (!subscriber.isUnsubscribed()) {
                    subscriber.onNext(getFormDataResponse);
                }
            }
        }))
                .flatMap(getFormDataResponse ->
                        PFService.downloadAsset(pfSpiceManager, form.icon_url).map(bytes -> {
                            // Question data with the icon bytes is stored, and the form added to
                            // the index, only for a successful response with data; Picasso's
                            // cached copy of the icon path is then invalidated so the new icon
                            // loads.
                            if (getFormDataResponse.isSuccess() && getFormDataResponse.data != null) {
                                MCLog.d(TAG, "Download data success " + form.name);
                                pfFileService.storeFormQuestionData(form, bytes, getFormDataResponse);
                                pfFileService.addFormDescriptionToIndex(form);

                                String formIcon = pfFileService.getFormIconPath(form.id);
                                Picasso.with(mView.getContext()).invalidate(formIcon);
                            }
                            return form;
                        })
                );
    }

    private Func1<PFForm, Boolean> filterShouldDownload() {
        return this::shouldDownloadForm;
    }

    /**
     * True when nothing is cached, when the listing's updated_at is positive and newer (200
     * against a cached 150), when question data is missing, or when formIsExpired holds.
     */
    public boolean shouldDownloadForm(PFForm form) {
        PFForm existingForm = pfFileService.getFormDescriptionFromIndex(form.id);
        return existingForm == null ||
                (form.updated_at > 0 && existingForm.updated_at < form.updated_at) ||
                formNotDownloaded(form, existingForm) ||
                formIsExpired(form, existingForm);
    }


    private Func1<PFForm, PFForm> mapCanConduct() {
        return form -> {
            MCLog.d(TAG, "Map canConduct" + form.name);
            // Both streams change the same PFForm objects on background threads while the main
            // thread reads them, hence the lock on the form.
            synchronized (form) {
                PFForm existingForm = pfFileService.getFormDescriptionFromIndex(form.id);
                form.notDownloaded = formNotDownloaded(form, existingForm);
                form.cantConduct = formIsExpired(form, existingForm);
                form.cantConductReason = "Expired";
            }
            return form;
        };
    }

    /**
     * Not downloaded when the index has no entry or no question data is stored for the id.
     */
    public boolean formNotDownloaded(PFForm form, PFForm existingForm) {
        return existingForm == null || pfFileService.getFormQuestionData(form.id, null) == null;
    }

    /**
     * Times are in seconds. Expired when nothing is cached, the versions differ, or a positive
     * expiry is reached: with formExpiry 1000 and now 1000 the form is expired, while an expiry of
     * 0 means no expiry applies.
     */
    public boolean formIsExpired(PFForm form, PFForm existingForm) {
        long currentTimeStamp = System.currentTimeMillis() / 1000;
        return existingForm == null ||
                form.version != existingForm.version ||
                (existingForm.formExpiry > 0 && currentTimeStamp >= existingForm.formExpiry);
    }

    private Action1<PFForm> setFormConductable() {
        return form -> {
            boolean notDownloaded;
            boolean cantConduct;
            // Flags are copied under the form's lock so a background mapping cannot change them
            // mid-check.
            synchronized (form) {
                notDownloaded = form.notDownloaded;
                cantConduct = form.cantConduct;
            }
            if (notDownloaded) {
                MCLog.d(TAG, "cannot conduct form, not downloaded " + form.name);
            } else if (cantConduct) {
                MCLog.d(TAG, "cannot conduct form, expired " + form.name);
            } else {
                GetFormDataResponse getFormDataResponse = pfFileService.getFormQuestionData(form.id, null);
                if (getFormDataResponse == null || getFormDataResponse.data == null) {
                    MCLog.d(TAG, form.id + " needs to be re-downloaded");
                } else {
                    MCLog.d(TAG, "can conduct form " + form.name);
                }
                // Marks the form ready and tells the view, then checks whether the open-app
                // request targets this form.
                form.isReady = true;
                mView.onFormReady(form);

                autoConductFromIfNeed(form.id);
            }
        };
    }

    private Action1<Throwable> onGetFormError() {
        return this::handleError;
    }

    /**
     * Only prints and logs. It runs after a failed form request, after which downloadForm
     * completes without emitting, and as the subscriber's error handler, where RxJava has already
     * ended that stream.
     */
    private void handleError(Throwable throwable) {
        throwable.printStackTrace();
        MCLog.d(TAG, "Form data access error");
    }

    /**
     * Acts only when the open-app request asks to conduct exactly this form and carries an action
     * URL; the URL is parsed against the service's URL schemes, and the view is told the request
     * is processed before the modal opens.
     */
    private void autoConductFromIfNeed(String formID) {
        if (PFOpenAppRequest.getInstance().getAction() != null
                && PFOpenAppRequest.getInstance().getAction().equals("key_action_conduct_form")
                && PFOpenAppRequest.getInstance().getFormId() != null
                && PFOpenAppRequest.getInstance().getFormId().equals(formID)
                && !TextUtils.isEmpty(PFOpenAppRequest.getInstance().getActionURL())) {
            String actionURL = PFOpenAppRequest.getInstance().getActionURL();
            PFUrlScheme scheme = PFService.getScheme(pfService.getUrlSchemes(), actionURL);
            PFLinkData targetDic = PFService.parseUrl(scheme, actionURL);
            mView.setPFOpenAppConductFormRequestProcessed();
            mView.openModal(targetDic);
        }
    }
}
