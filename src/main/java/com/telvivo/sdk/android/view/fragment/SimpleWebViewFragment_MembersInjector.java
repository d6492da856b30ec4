/*
 * Fills the injectable fields of a SimpleWebViewFragment from six providers held since
 * construction. Each injectMembers call asks every provider for a value once. The fields the
 * fragment inherits go through the static setters of BaseFragment_MembersInjector and
 * SubmissionFragment_MembersInjector. The fragment's own webPresenter field is assigned directly,
 * last.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one provider per injected field, so each injection receives whatever that provider returns
 * at that moment.
 */
public final class SimpleWebViewFragment_MembersInjector implements MembersInjector<SimpleWebViewFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  private final Provider<BaseWebPresenter> webPresenterProvider;

  public SimpleWebViewFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<BaseWebPresenter> webPresenterProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
    this.webPresenterProvider = webPresenterProvider;
  }

  /**
   * Static factory that does the same as the constructor, returned as the MembersInjector
   * interface.
   */
  public static MembersInjector<SimpleWebViewFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<BaseWebPresenter> webPresenterProvider) {
    return new SimpleWebViewFragment_MembersInjector(
        footerViewProvider,
        titleViewProvider,
        toolbarProvider,
        pfServiceProvider,
        pfFileServiceProvider,
        webPresenterProvider);
  }

  @Override
  public void injectMembers(SimpleWebViewFragment instance) {
    // Inherited fields are set through the base-class injector's static setters, so the base
    // fields are filled before the fragment's own field.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    // The file-service field is set through SubmissionFragment_MembersInjector's setter, not
    // through BaseFragment_MembersInjector.
    SubmissionFragment_MembersInjector.injectPfFileService(instance, pfFileServiceProvider.get());
    instance.webPresenter = webPresenterProvider.get();
  }

  /**
   * Sets only webPresenter with a value the caller supplies, without going through a provider; it
   * matches the last step of injectMembers.
   */
  public static void injectWebPresenter(SimpleWebViewFragment instance, BaseWebPresenter webPresenter) {
    instance.webPresenter = webPresenter;
  }
}
