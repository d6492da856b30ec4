/*
 * Dagger members injector that fills the four BaseFragment fields of a
 * PFNativeSubmissionsHostFragment from their providers. The host declares no injected fields of
 * its own.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFNativeSubmissionsHostFragment_MembersInjector implements MembersInjector<PFNativeSubmissionsHostFragment> {
    private final Provider<View> footerViewProvider;
    private final Provider<TextView> titleViewProvider;
    private final Provider<Toolbar> toolbarProvider;
    private final Provider<PFService> pfServiceProvider;

    public PFNativeSubmissionsHostFragment_MembersInjector(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFService> pfServiceProvider) {

        this.footerViewProvider = footerViewProvider;
        this.titleViewProvider = titleViewProvider;
        this.toolbarProvider = toolbarProvider;
        this.pfServiceProvider = pfServiceProvider;
    }

    /**
     * Static factory that passes the four providers straight to the constructor, in the same
     * order.
     */
    public static MembersInjector<PFNativeSubmissionsHostFragment> create(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFService> pfServiceProvider) {
        return new PFNativeSubmissionsHostFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider);
    }

    /**
     * Each provider is read once, at injection time, and the value goes through BaseFragment's
     * injector, which sets the inherited fields.
     */
    @Override
    public void injectMembers(PFNativeSubmissionsHostFragment instance) {
        BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
        BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
        BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
        BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    }

}
