/*
 * Supplies a PFNativeSubmissionBaseFragment with the four base-fragment dependencies. Each
 * injectMembers call asks each provider for one value and hands it to the matching
 * BaseFragment_MembersInjector helper. Unlike the filter-list injector, it sets no presenter,
 * because this fragment type declares none of its own.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFNativeSubmissionBaseFragment_MembersInjector
    implements MembersInjector<PFNativeSubmissionBaseFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  public PFNativeSubmissionBaseFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
  }

  /**
   * Static factory that only calls the constructor.
   */
  public static MembersInjector<PFNativeSubmissionBaseFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider) {
    return new PFNativeSubmissionBaseFragment_MembersInjector(
        footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider);
  }

  /**
   * Writes the same four fields, in the same order, as the base-fragment step of subclass
   * injectors such as the filter-list one.
   */
  @Override
  public void injectMembers(PFNativeSubmissionBaseFragment instance) {
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
  }
}
