/*
 * Fills the injected fields of a BaseWebViewFragment from five providers. create and the
 * constructor only store the providers, and nothing is fetched until injectMembers runs. That
 * method calls get() once per provider on each call and passes each value to the static setters of
 * BaseFragment_MembersInjector and SubmissionFragment_MembersInjector. The fields therefore land
 * in the superclasses that declare them, and this class adds no fields of its own.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseWebViewFragment_MembersInjector implements MembersInjector<BaseWebViewFragment> {
  private final Provider<View> footerViewProvider;
  private final Provider<TextView> titleViewProvider;
  private final Provider<Toolbar> toolbarProvider;
  private final Provider<PFService> pfServiceProvider;
  private final Provider<PFFileService> pfFileServiceProvider;

  public BaseWebViewFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
  }

  /**
   * Static factory that does the same as the constructor, returning the injector as a
   * MembersInjector.
   */
  public static MembersInjector<BaseWebViewFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    return new BaseWebViewFragment_MembersInjector(
        footerViewProvider,
        titleViewProvider,
        toolbarProvider,
        pfServiceProvider,
        pfFileServiceProvider);
  }

  @Override
  public void injectMembers(BaseWebViewFragment instance) {
    // The four BaseFragment fields are set first and SubmissionFragment's file service last,
    // following the class hierarchy from the top down.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    SubmissionFragment_MembersInjector.injectPfFileService(instance, pfFileServiceProvider.get());
  }
}
