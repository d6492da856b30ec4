/*
 * Dagger members injector for PFFilterHostFragment. The constructor keeps four providers, and
 * injectMembers asks each for a value and hands the footer view, title view, toolbar and PFService
 * to BaseFragment_MembersInjector's static setters. Every injected field therefore lives on
 * BaseFragment, and the host adds none of its own.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFFilterHostFragment_MembersInjector implements MembersInjector<PFFilterHostFragment> {
  private final Provider<View> footerViewProvider;
  private final Provider<TextView> titleViewProvider;
  private final Provider<Toolbar> toolbarProvider;
  private final Provider<PFService> pfServiceProvider;

  public PFFilterHostFragment_MembersInjector(Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
  }

  /**
   * Gives the same result as calling the constructor. Nothing is validated, so a null provider
   * surfaces only when injectMembers calls its get.
   */
  public static MembersInjector<PFFilterHostFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider) {
    return new PFFilterHostFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider);
  }

  /**
   * Provider values are fetched anew for each instance passed in; whether they are shared objects
   * depends on the providers themselves.
   */
  @Override
  public void injectMembers(PFFilterHostFragment instance) {
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
  }
}
