/*
 * Fills in a TutorialHostFragment through Dagger's MembersInjector interface by delegating to the
 * static setters of BaseFragment_MembersInjector. Only the four BaseFragment members are set:
 * footer view, title view, toolbar and PFService. The providers are fixed at construction, and
 * create is a static factory that does the same as the constructor.
 */
package com.telvivo.sdk.android.view.fragment.Tutorial;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class TutorialHostFragment_MembersInjector implements MembersInjector<TutorialHostFragment> {
    private final Provider<View> footerViewProvider;
    private final Provider<TextView> titleViewProvider;
    private final Provider<Toolbar> toolbarProvider;
    private final Provider<PFService> pfServiceProvider;

    public TutorialHostFragment_MembersInjector(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFService> pfServiceProvider) {
        this.footerViewProvider = footerViewProvider;
        this.titleViewProvider = titleViewProvider;
        this.toolbarProvider = toolbarProvider;
        this.pfServiceProvider = pfServiceProvider;
    }

    public static MembersInjector<TutorialHostFragment> create(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFService> pfServiceProvider) {
        return new TutorialHostFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider);
    }

    @Override
    public void injectMembers(TutorialHostFragment instance) {
        // Each call takes a value from every provider in the order footer, title, toolbar,
        // service; whether get returns a new object or a shared one depends on how each provider
        // is scoped.
        BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
        BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
        BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
        BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    }
}
