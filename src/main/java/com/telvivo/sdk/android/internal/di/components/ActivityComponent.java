/*
 * Declares the activity-level Dagger graph. It draws on AppComponent, and through it on the
 * options, service, file service and submission queue, plus whatever ActivityModule binds. It then
 * fills the injectable fields of the SDK's fragments and of one dialog. Any binding scoped
 * @PerActivity is created once per component instance, so every fragment injected through the same
 * component shares it. Components that depend on this one can see only the two accessors; the
 * inject overloads are for callers that hold a component directly.
 */
package com.telvivo.sdk.android.internal.di.components;

import android.content.Context;

import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.internal.di.PerActivity;
import com.telvivo.sdk.android.internal.di.modules.ActivityModule;
import com.telvivo.sdk.android.view.fragment.BaseWebViewFragment;
import com.telvivo.sdk.android.view.fragment.ConductWebViewFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.PFContactListNativeHostFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.PFContactListNativeListFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.PFContactListWebViewFragment;
import com.telvivo.sdk.android.view.fragment.ContactsList.PFContactUserNativeDetailFragment;
import com.telvivo.sdk.android.view.fragment.FileUploadFragment;
import com.telvivo.sdk.android.view.fragment.ListWebViewFragment;
import com.telvivo.sdk.android.view.fragment.LoginFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.PFNativeFormListFragment;
import com.telvivo.sdk.android.view.fragment.NativeImproved.PFNativePendingListFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView.PFSubmissionEmailDialog;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion.PFFilterQuestionDetailFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion.PFFilterQuestionListFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion.PFFilterQuestionOverviewFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterDetail.PFFilterDetailFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterList.PFFilterListFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.PFFilterHostFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.PFFilterOverviewFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.PFNativeSubmissionsHostFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList.PFNativeSubmissionFormsListFragment;
import com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList.PFNativeSubmissionListFragment;
import com.telvivo.sdk.android.view.fragment.NotificationFragment;
import com.telvivo.sdk.android.view.fragment.SimpleWebViewFragment;
import com.telvivo.sdk.android.view.fragment.SiteIdFragment;
import com.telvivo.sdk.android.view.fragment.SplashFragment;
import com.telvivo.sdk.android.view.fragment.Tutorial.TutorialHostFragment;
import com.telvivo.sdk.android.view.fragment.WebLoginFragment;

import dagger.Component;

/**
 * A base component upon which fragment's components may depend.  Activity-level components
 * should extend this component.
 *
 * Subtypes of ActivityComponent should be decorated with annotation:
 * {@link com.telvivo.sdk.android.internal.di.PerActivity}
 */
@PerActivity
@Component(dependencies = AppComponent.class, modules = ActivityModule.class)
public interface ActivityComponent {
    //Exposed to sub-graphs.
    Context context();

    /**
     * Like context() above, the spice manager is exposed so that a component depending on this one
     * can bind it; a binding not listed as an accessor stays private to this graph.
     */
    PFSpiceManager spiceManager();

    void inject(PFNativeSubmissionListFragment fragment);

    void inject(PFNativeSubmissionFormsListFragment fragment);

    void inject(PFNativeSubmissionsHostFragment fragment);

    void inject(PFNativeFormListFragment fragment);

    void inject(PFNativePendingListFragment fragment);

    void inject(SimpleWebViewFragment fragment);

    void inject(WebLoginFragment fragment);

    /**
     * The base web view fragment has its own overload. A subclass passed through this one instead
     * of its own overload gets only the base-class members injected.
     */
    void inject(BaseWebViewFragment fragment);

    void inject(LoginFragment fragment);

    void inject(SplashFragment fragment);

    void inject(SiteIdFragment fragment);

    void inject(TutorialHostFragment fragment);

    void inject(NotificationFragment fragment);

    void inject(ConductWebViewFragment fragment);

    void inject(ListWebViewFragment fragment);

    void inject(FileUploadFragment fragment);

    void inject(PFContactListNativeListFragment fragment);

    void inject(PFContactListNativeHostFragment fragment);

    void inject(PFContactListWebViewFragment fragment);

    void inject(PFContactUserNativeDetailFragment fragment);

    void inject(PFFilterHostFragment fragment);

    void inject(PFFilterOverviewFragment fragment);

    void inject(PFFilterQuestionListFragment fragment);

    void inject(PFFilterQuestionDetailFragment fragment);

    void inject(PFFilterQuestionOverviewFragment fragment);

    void inject(PFFilterListFragment fragment);

    void inject(PFFilterDetailFragment fragment);

    /**
     * The dialog is injected from the same graph as the fragments, so it gets the same
     * per-component instances of any scoped binding.
     */
    void inject(PFSubmissionEmailDialog dialog);
}
