/*
 * Fills a PFContactListWebViewFragment's injected fields from six providers. Four values go to
 * BaseFragment fields through BaseFragment_MembersInjector. The file service goes to a field
 * further up the hierarchy through SubmissionFragment_MembersInjector. The fragment's own
 * webPresenter is set last by injectWebPresenter.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.BaseWebPresenter;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.SubmissionFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Each provider's get is called once per injectMembers call, at the moment that field is set.
 */
public final class PFContactListWebViewFragment_MembersInjector implements MembersInjector<PFContactListWebViewFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  private final Provider<BaseWebPresenter> webPresenterProvider;

  public PFContactListWebViewFragment_MembersInjector(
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
   * This factory is equivalent to the constructor, and its six arguments follow the same order.
   */
  public static MembersInjector<PFContactListWebViewFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<BaseWebPresenter> webPresenterProvider) {
    return new PFContactListWebViewFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider, pfFileServiceProvider, webPresenterProvider);
  }

  @Override
  public void injectMembers(PFContactListWebViewFragment instance) {
    // The injected fields are set in hierarchy order: BaseFragment's fields first, then the
    // file-service field, then this fragment's presenter.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    // The file-service field is set through SubmissionFragment_MembersInjector.
    SubmissionFragment_MembersInjector.injectPfFileService(instance, pfFileServiceProvider.get());
    injectWebPresenter(instance, webPresenterProvider.get());
  }

  /**
   * Assigns the package-private webPresenter field directly; this is possible because this class
   * shares the fragment's package.
   */
  public static void injectWebPresenter(PFContactListWebViewFragment instance,
      BaseWebPresenter webPresenter) {
    instance.webPresenter = webPresenter;
  }
}
