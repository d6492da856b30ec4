/*
 * Dagger members injector that fills the fragment's inherited base fields and its presenter from
 * five providers. injectMembers takes one value from each provider per call, sets the footer,
 * title, toolbar and service through BaseFragment_MembersInjector first, and sets the presenter
 * last.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.Submission.PFSubmissionFormListPresenter;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFNativeSubmissionFormsListFragment_MembersInjector
        implements MembersInjector<PFNativeSubmissionFormsListFragment> {
    private final Provider<View> footerViewProvider;

    private final Provider<TextView> titleViewProvider;

    private final Provider<Toolbar> toolbarProvider;

    private final Provider<PFService> pfServiceProvider;

    private final Provider<PFSubmissionFormListPresenter> presenterProvider;

    public PFNativeSubmissionFormsListFragment_MembersInjector(
            Provider<View> footerViewProvider,
            Provider<TextView> titleViewProvider,
            Provider<Toolbar> toolbarProvider,
            Provider<PFService> pfServiceProvider,
            Provider<PFSubmissionFormListPresenter> presenterProvider) {
        this.footerViewProvider = footerViewProvider;
        this.titleViewProvider = titleViewProvider;
        this.toolbarProvider = toolbarProvider;
        this.pfServiceProvider = pfServiceProvider;
        this.presenterProvider = presenterProvider;
    }

    /**
     * Static factory that does the same as the constructor, with the providers in the same order.
     */
    public static MembersInjector<PFNativeSubmissionFormsListFragment> create(
            Provider<View> footerViewProvider,
            Provider<TextView> titleViewProvider,
            Provider<Toolbar> toolbarProvider,
            Provider<PFService> pfServiceProvider,
            Provider<PFSubmissionFormListPresenter> presenterProvider) {
        return new PFNativeSubmissionFormsListFragment_MembersInjector(
                footerViewProvider,
                titleViewProvider,
                toolbarProvider,
                pfServiceProvider,
                presenterProvider);
    }

    /**
     * Each call runs provider.get() for every field; the scope of each provider decides whether
     * the values are shared or new.
     */
    @Override
    public void injectMembers(PFNativeSubmissionFormsListFragment instance) {
        BaseFragment_MembersInjector.injectFooterView(
                instance, footerViewProvider.get());
        BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
        BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
        BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
        injectPresenter(instance, presenterProvider.get());
    }

    /**
     * Writes the field directly, which works only because presenter is not private and this class
     * is in the same package.
     */
    public static void injectPresenter(
            PFNativeSubmissionFormsListFragment instance,
            PFSubmissionFormListPresenter presenter) {
        instance.presenter = presenter;
    }
}
