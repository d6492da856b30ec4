/*
 * Dagger member injector that fills a PFFilterQuestionDetailFragment's injected fields from five
 * providers. injectMembers sets the four fields inherited from the base fragment through
 * BaseFragment_MembersInjector, then sets the fragment's own presenter, calling each provider's
 * get once per injection.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FIlterQuestion;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.Submission.Filter.Question.PFQuestionDetailPresenter;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFFilterQuestionDetailFragment_MembersInjector implements MembersInjector<PFFilterQuestionDetailFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFQuestionDetailPresenter> presenterProvider;

  /**
   * The providers are only stored here; they are queried each time injectMembers runs, so whether
   * instances are shared depends on how each provider is scoped.
   */
  public PFFilterQuestionDetailFragment_MembersInjector(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFService> pfServiceProvider, Provider<PFQuestionDetailPresenter> presenterProvider) {  
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Static factory taking the same providers, in the same order, as the constructor.
   */
  public static MembersInjector<PFFilterQuestionDetailFragment> create(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFService> pfServiceProvider, Provider<PFQuestionDetailPresenter> presenterProvider) {  
      return new PFFilterQuestionDetailFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider, presenterProvider);
  }

  @Override
  public void injectMembers(PFFilterQuestionDetailFragment instance) {  
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Assigns the field directly, which works because presenter is not private and this class sits
   * in the fragment's package; a private field would break this assignment.
   */
  public static void injectPresenter(PFFilterQuestionDetailFragment instance, PFQuestionDetailPresenter presenter) {  
    instance.presenter = presenter;
  }
}
