/*
 * Fills a NotificationFragment's injectable fields from one Provider per dependency. injectMembers
 * runs in three steps. First it sets the footer, title, toolbar and service fields through
 * BaseFragment_MembersInjector's static helpers. Next it sets the file-service field through
 * SubmissionFragment_MembersInjector's helper. Last it writes the web presenter through this
 * class's own setter. Each field gets the result of its own provider's get() call. The static
 * create mirrors the constructor, and the injector keeps no state besides the final providers, so
 * one instance can serve any number of fragments.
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

public final class NotificationFragment_MembersInjector implements MembersInjector<NotificationFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  private final Provider<BaseWebPresenter> webPresenterProvider;

  public NotificationFragment_MembersInjector(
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

  public static MembersInjector<NotificationFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<BaseWebPresenter> webPresenterProvider) {
    return new NotificationFragment_MembersInjector(
        footerViewProvider,
        titleViewProvider,
        toolbarProvider,
        pfServiceProvider,
        pfFileServiceProvider,
        webPresenterProvider);
  }

  @Override
  public void injectMembers(NotificationFragment instance) {
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    // The file-service field is written by another injector's static helper, which accepts this
    // fragment as its target.
    SubmissionFragment_MembersInjector.injectPfFileService(instance, pfFileServiceProvider.get());
    injectWebPresenter(instance, webPresenterProvider.get());
  }

  /**
   * Writes the package-private webPresenter field directly, so getPresenter returns this value
   * once injection has run.
   */
  public static void injectWebPresenter(
      NotificationFragment instance, BaseWebPresenter webPresenter) {
    instance.webPresenter = webPresenter;
  }
}
