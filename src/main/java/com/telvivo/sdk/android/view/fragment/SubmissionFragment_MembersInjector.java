/*
 * Dagger members injector for SubmissionFragment. It fills the footer, title, toolbar and service
 * fields inherited from BaseFragment through BaseFragment_MembersInjector, then the fragment's own
 * file service. Each injectMembers call takes a fresh value from every Provider, so the provider's
 * scope decides what is shared.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds the five providers supplied by the component that builds this injector.
 */
public final class SubmissionFragment_MembersInjector implements MembersInjector<SubmissionFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  public SubmissionFragment_MembersInjector(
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
   * Static factory the component uses; it is the same as calling the constructor.
   */
  public static MembersInjector<SubmissionFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider) {  
    return new SubmissionFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider, pfFileServiceProvider);
  }

  @Override
  public void injectMembers(SubmissionFragment instance) {  
    // The base-class fields come first, then the field declared on SubmissionFragment itself.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    injectPfFileService(instance, pfFileServiceProvider.get());
  }

  /**
   * Assigns the package-visible field directly and can be called alone to set only this
   * dependency.
   */
  public static void injectPfFileService(SubmissionFragment instance, PFFileService pfFileService) {
    instance.pfFileService = pfFileService;
  }
}
