/*
 * Fills a PFFilterDetailFragment's injected fields from five providers held since construction.
 * injectMembers asks each provider for one value per call. It hands the footer view, title view,
 * toolbar and service to BaseFragment_MembersInjector's setters, then stores the presenter
 * directly on the fragment's presenter field. The static create and injectPresenter methods let
 * callers build the injector, or set only the presenter, without going through injectMembers.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterDetail;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.Submission.Filter.PFFilterDetailPresenter;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFFilterDetailFragment_MembersInjector
    implements MembersInjector<PFFilterDetailFragment> {
  /**
   * Each provider is read again on every injectMembers call, so whether two fragments share a
   * value depends on the provider, not on this class.
   */
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFilterDetailPresenter> presenterProvider;

  public PFFilterDetailFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFilterDetailPresenter> presenterProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PFFilterDetailFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFilterDetailPresenter> presenterProvider) {
    return new PFFilterDetailFragment_MembersInjector(
        footerViewProvider,
        titleViewProvider,
        toolbarProvider,
        pfServiceProvider,
        presenterProvider);
  }

  @Override
  public void injectMembers(PFFilterDetailFragment instance) {
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    // The presenter is set last, after every base field, through the same static setter that
    // outside callers can use.
    injectPresenter(instance, presenterProvider.get());
  }

  public static void injectPresenter(
      PFFilterDetailFragment instance, PFFilterDetailPresenter presenter) {
    instance.presenter = presenter;
  }
}
