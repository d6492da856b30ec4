/*
 * Implements Dagger's MembersInjector for the submission list fragment. Each injectMembers call
 * takes one instance from each of five providers and stores it on the fragment. The first four go
 * through BaseFragment_MembersInjector's static setters for the base fragment's fields. The
 * presenter is then assigned directly by injectPresenter, which needs the presenter field to be
 * visible in this package.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.SubmissionList;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.Submission.PFSubmissionListPresenter;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFNativeSubmissionListFragment_MembersInjector implements MembersInjector<PFNativeSubmissionListFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFSubmissionListPresenter> presenterProvider;

  /**
   * Only stores the providers; nothing is fetched until injectMembers.
   */
  public PFNativeSubmissionListFragment_MembersInjector(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFService> pfServiceProvider, Provider<PFSubmissionListPresenter> presenterProvider) {  
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.presenterProvider = presenterProvider;
  }

  public static MembersInjector<PFNativeSubmissionListFragment> create(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFService> pfServiceProvider, Provider<PFSubmissionListPresenter> presenterProvider) {  
      return new PFNativeSubmissionListFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider, presenterProvider);
  }

  @Override
  public void injectMembers(PFNativeSubmissionListFragment instance) {  
    // Each call fetches a value from every provider, so the provider's scope decides whether
    // instances are shared.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Sets only the presenter field and can be called on its own to inject just that dependency.
   */
  public static void injectPresenter(PFNativeSubmissionListFragment instance, PFSubmissionListPresenter presenter) {  
    instance.presenter = presenter;
  }
}
