/*
 * Fills a LoginFragment's injectable fields from one Provider per dependency. injectMembers first
 * sets the four inherited fields through BaseFragment_MembersInjector's static helpers, then the
 * presenter, toolbar and footer fields that LoginFragment declares itself. The toolbar and footer
 * providers are each asked twice, once for the inherited field and once for the subclass field, so
 * both copies get filled. The static create mirrors the constructor. Apart from the final
 * providers the injector keeps no state, so one instance can fill any number of fragments.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.LoginPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class LoginFragment_MembersInjector implements MembersInjector<LoginFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<LoginPresenter> loginPresenterProvider;

  public LoginFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<LoginPresenter> loginPresenterProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.loginPresenterProvider = loginPresenterProvider;
  }

  public static MembersInjector<LoginFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<LoginPresenter> loginPresenterProvider) {
    return new LoginFragment_MembersInjector(
        footerViewProvider,
        titleViewProvider,
        toolbarProvider,
        pfServiceProvider,
        loginPresenterProvider);
  }

  @Override
  public void injectMembers(LoginFragment instance) {
    // Order matters only in that the inherited fields are set before the subclass's own. Each
    // get() is a separate request to its provider.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    injectLoginPresenter(instance, loginPresenterProvider.get());
    injectToolbar(instance, toolbarProvider.get());
    injectFooterView(instance, footerViewProvider.get());
  }

  /**
   * Static setters let a single field be written on its own; they assign the fragment's
   * package-private fields directly.
   */
  public static void injectLoginPresenter(
      LoginFragment instance, LoginPresenter loginPresenter) {
    instance.loginPresenter = loginPresenter;
  }

  public static void injectToolbar(LoginFragment instance, Toolbar toolbar) {
    instance.toolbar = toolbar;
  }

  public static void injectFooterView(LoginFragment instance, View footerView) {
    instance.footerView = footerView;
  }
}
