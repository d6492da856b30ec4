/*
 * Dagger members injector for PFBaseFilterFragment. It holds four providers, and on each
 * injectMembers call it takes one value from each and passes it to the matching
 * BaseFragment_MembersInjector setter, so every field it fills is declared on BaseFragment. Each
 * provider decides whether a call yields a fresh instance or a shared one.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFBaseFilterFragment_MembersInjector implements MembersInjector<PFBaseFilterFragment> {
  private final Provider<View> footerViewProvider;
  private final Provider<TextView> titleViewProvider;
  private final Provider<Toolbar> toolbarProvider;
  private final Provider<PFService> pfServiceProvider;

  public PFBaseFilterFragment_MembersInjector(Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
  }

  /**
   * Static factory equal to the constructor. Provider arguments are stored without checks, so a
   * null one fails only later, when injectMembers calls get on it.
   */
  public static MembersInjector<PFBaseFilterFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider) {
    return new PFBaseFilterFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider);
  }

  @Override
  public void injectMembers(PFBaseFilterFragment instance) {
    // Each provider's get runs once per injection, in this fixed order.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
  }
}
