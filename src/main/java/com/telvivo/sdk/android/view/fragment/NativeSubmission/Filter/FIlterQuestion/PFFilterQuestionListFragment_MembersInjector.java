/*
 * Fills the injected fields of a PFFilterQuestionListFragment from Dagger providers: first the
 * four base-fragment members through BaseFragment_MembersInjector, then the presenter. The
 * constructor and create only store the providers. Nothing is fetched until injectMembers runs,
 * which calls get once on each provider per injection, in a fixed order.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.Submission.Filter.Question.PFFilterQuestionListPresenter;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFFilterQuestionListFragment_MembersInjector implements MembersInjector<PFFilterQuestionListFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFilterQuestionListPresenter> presenterProvider;

  /**
   * Keeps the five providers unchanged; no provider is called here.
   */
  public PFFilterQuestionListFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFilterQuestionListPresenter> presenterProvider) {  
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Static factory with the same parameters as the constructor.
   */
  public static MembersInjector<PFFilterQuestionListFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFilterQuestionListPresenter> presenterProvider) {  
    return new PFFilterQuestionListFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider, presenterProvider);
  }

  /**
   * Base members are set before the presenter. A new get is made on every call, so each injection
   * may receive new instances, depending on each provider's scope.
   */
  @Override 
  public void injectMembers(PFFilterQuestionListFragment instance) {
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Writes straight to the package-private presenter field, which this class can reach only
   * because it shares the fragment's package.
   */
  public static void injectPresenter(PFFilterQuestionListFragment instance, PFFilterQuestionListPresenter presenter) {
    instance.presenter = presenter;
  }
}
