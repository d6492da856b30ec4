/*
 * Dagger members injector for WebLoginFragment. It keeps one Provider per dependency. On
 * injectMembers it writes the footer view, title view, toolbar and service inherited from
 * BaseFragment through BaseFragment_MembersInjector, then the fragment's own WebLoginPresenter. A
 * value is pulled from every Provider on each call, so sharing between fragments follows the scope
 * of each binding.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.WebLoginPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * The five providers are supplied by whichever component builds this injector.
 */
public final class WebLoginFragment_MembersInjector implements MembersInjector<WebLoginFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<WebLoginPresenter> webLoginPresenterProvider;

  public WebLoginFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<WebLoginPresenter> webLoginPresenterProvider) {  
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.webLoginPresenterProvider = webLoginPresenterProvider;
  }

  /**
   * Static factory used by the component; it is equivalent to the constructor.
   */
  public static MembersInjector<WebLoginFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<WebLoginPresenter> webLoginPresenterProvider) {  
    return new WebLoginFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider, webLoginPresenterProvider);
  }

  @Override
  public void injectMembers(WebLoginFragment instance) {  
    // Base-class fields are filled first and the presenter last, so it is present before
    // onCreateView's initialize runs.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    injectWebLoginPresenter(instance, webLoginPresenterProvider.get());
  }

  /**
   * Writes the package-visible field directly; it can also be called alone to swap in another
   * presenter.
   */
  public static void injectWebLoginPresenter(WebLoginFragment instance, WebLoginPresenter webLoginPresenter) {
    instance.webLoginPresenter = webLoginPresenter;
  }
}
