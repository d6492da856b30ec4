/*
 * Dagger members injector that fills a PFNativePendingListFragment's injected fields from seven
 * providers. injectMembers hands each value to the injectors of the classes the fragment inherits
 * from, then sets the fragment's own presenter. Order matters: the BaseFragment fields go first,
 * then SubmissionFragment, then PFNativeFormListFragment, then this class. The pending-list
 * presenter is written last, so nothing set earlier can replace it.
 */
package com.telvivo.sdk.android.view.fragment.NativeImproved;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.NativeFormListPresenter;
import com.telvivo.sdk.android.presenter.NativePendingListPresenter;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.SubmissionFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFNativePendingListFragment_MembersInjector implements MembersInjector<PFNativePendingListFragment> {
    private final Provider<View> footerViewProvider;
    private final Provider<TextView> titleViewProvider;
    private final Provider<Toolbar> toolbarProvider;
    private final Provider<PFService> pfServiceProvider;
    private final Provider<PFFileService> pfFileServiceProvider;
    private final Provider<NativeFormListPresenter> presenterProvider;
    private final Provider<NativePendingListPresenter> pendingPresenterProvider;

    /**
     * Holds the providers and resolves none of them, so no dependency is created until
     * injectMembers runs.
     */
    public PFNativePendingListFragment_MembersInjector(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFService> pfServiceProvider, Provider<PFFileService> pfFileServiceProvider, Provider<NativeFormListPresenter> presenterProvider, Provider<NativePendingListPresenter> pendingPresenterProvider) {

        this.footerViewProvider = footerViewProvider;
        this.titleViewProvider = titleViewProvider;
        this.toolbarProvider = toolbarProvider;
        this.pfServiceProvider = pfServiceProvider;
        this.pfFileServiceProvider = pfFileServiceProvider;
        this.presenterProvider = presenterProvider;
        this.pendingPresenterProvider = pendingPresenterProvider;
    }

    /**
     * Static factory that only forwards the seven providers to the constructor, in the same order.
     */
    public static MembersInjector<PFNativePendingListFragment> create(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFService> pfServiceProvider, Provider<PFFileService> pfFileServiceProvider, Provider<NativeFormListPresenter> presenterProvider, Provider<NativePendingListPresenter> pendingPresenterProvider) {
        return new PFNativePendingListFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider, pfFileServiceProvider, presenterProvider, pendingPresenterProvider);
    }

    /**
     * Each get() call takes place during injection, so scoped providers return shared instances
     * and unscoped ones return fresh ones.
     */
    @Override
    public void injectMembers(PFNativePendingListFragment instance) {
        BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
        BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
        BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
        BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
        // pfFileServiceProvider is read here and again for the form-list injector below. Each call
        // is a separate get(), so both fields hold the same object only if the provider is scoped.
        SubmissionFragment_MembersInjector.injectPfFileService(instance, pfFileServiceProvider.get());
        PFNativeFormListFragment_MembersInjector.injectPresenter(instance, presenterProvider.get());
        PFNativeFormListFragment_MembersInjector.injectPfFileService(instance, pfFileServiceProvider.get());
        // Runs after the form-list presenter is injected, so the pending-list presenter from
        // pendingPresenterProvider is the last value written.
        injectPresenter(instance, pendingPresenterProvider.get());
    }

    /**
     * Writes the field directly, so the presenter field must not be private.
     */
    public static void injectPresenter(PFNativePendingListFragment instance, NativePendingListPresenter presenter) {
        instance.presenter = presenter;
    }
}
