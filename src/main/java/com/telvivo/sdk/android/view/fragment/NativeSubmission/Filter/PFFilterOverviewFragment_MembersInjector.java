/*
 * Dagger members injector for PFFilterOverviewFragment, built through create or the constructor
 * with four providers. On injectMembers it draws one footer view, title view, toolbar and
 * PFService and sets them through BaseFragment_MembersInjector. The overview therefore gets only
 * the fields BaseFragment declares, and its own state comes from its arguments.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFFilterOverviewFragment_MembersInjector implements MembersInjector<PFFilterOverviewFragment> {
  private final Provider<View> footerViewProvider;
  private final Provider<TextView> titleViewProvider;
  private final Provider<Toolbar> toolbarProvider;
  private final Provider<PFService> pfServiceProvider;

  public PFFilterOverviewFragment_MembersInjector(Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
  }

  /**
   * Equivalent to the constructor. Providers are kept as given without checks, so a null one fails
   * only at injection.
   */
  public static MembersInjector<PFFilterOverviewFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider) {
    return new PFFilterOverviewFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider);
  }

  @Override
  public void injectMembers(PFFilterOverviewFragment instance) {
    // get is called once per provider for each injected instance, in the order the constructor
    // lists them.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
  }
}
