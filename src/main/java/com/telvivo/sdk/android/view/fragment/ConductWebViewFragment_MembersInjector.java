/*
 * Fills all seven injected fields of a ConductWebViewFragment. The five inherited fields go
 * through the base-class injectors' static setters, then webPresenter and pfOptions go through
 * this class's own setters. The constructor and create only store the providers, and each
 * injectMembers call performs one get() per field. The static injectWebPresenter and
 * injectPfOptions write the fragment's package-private fields directly, which works because this
 * class sits in the same package. They also let single fields be set without building a full
 * injector.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.ConductWebPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ConductWebViewFragment_MembersInjector implements MembersInjector<ConductWebViewFragment> {
  private final Provider<View> footerViewProvider;
  private final Provider<TextView> titleViewProvider;
  private final Provider<Toolbar> toolbarProvider;
  private final Provider<PFService> pfServiceProvider;
  private final Provider<PFFileService> pfFileServiceProvider;
  private final Provider<ConductWebPresenter> webPresenterProvider;
  private final Provider<PFOptions> pfOptionsProvider;

  public ConductWebViewFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<ConductWebPresenter> webPresenterProvider,
      Provider<PFOptions> pfOptionsProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
    this.webPresenterProvider = webPresenterProvider;
    this.pfOptionsProvider = pfOptionsProvider;
  }

  public static MembersInjector<ConductWebViewFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<ConductWebPresenter> webPresenterProvider,
      Provider<PFOptions> pfOptionsProvider) {
    return new ConductWebViewFragment_MembersInjector(
        footerViewProvider,
        titleViewProvider,
        toolbarProvider,
        pfServiceProvider,
        pfFileServiceProvider,
        webPresenterProvider,
        pfOptionsProvider);
  }

  @Override
  public void injectMembers(ConductWebViewFragment instance) {
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    SubmissionFragment_MembersInjector.injectPfFileService(instance, pfFileServiceProvider.get());
    // The fragment's own fields are set after the inherited ones. setupWebView and getPresenter
    // read both, so injectMembers must finish before the view is set up.
    injectWebPresenter(instance, webPresenterProvider.get());
    injectPfOptions(instance, pfOptionsProvider.get());
  }

  /**
   * Assigns the presenter field directly, which overwrites any earlier value on the same instance.
   */
  public static void injectWebPresenter(ConductWebViewFragment instance,
      ConductWebPresenter webPresenter) {
    instance.webPresenter = webPresenter;
  }

  /**
   * Assigns the options object whose urlPrefixPrint the fragment checks to detect print pages.
   */
  public static void injectPfOptions(ConductWebViewFragment instance, PFOptions pfOptions) {
    instance.pfOptions = pfOptions;
  }
}
