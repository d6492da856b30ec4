/*
 * Fills the dependency fields of a SplashFragment from five providers, through Dagger's
 * MembersInjector interface. create stores the providers once. Each injectMembers call then pulls
 * values from them, first into the fields that BaseFragment_MembersInjector sets and then into
 * SplashFragment's own fields. The static inject methods each set one SplashFragment field from a
 * value the caller passes in, with no provider.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.SplashPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashFragment_MembersInjector implements MembersInjector<SplashFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<SplashPresenter> splashPresenterProvider;

  /**
   * Only stores the providers. Nothing is built until injectMembers calls get.
   */
  public SplashFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<SplashPresenter> splashPresenterProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.splashPresenterProvider = splashPresenterProvider;
  }

  public static MembersInjector<SplashFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<SplashPresenter> splashPresenterProvider) {
    return new SplashFragment_MembersInjector(
        footerViewProvider,
        titleViewProvider,
        toolbarProvider,
        pfServiceProvider,
        splashPresenterProvider);
  }

  @Override
  public void injectMembers(SplashFragment instance) {
    // The base-class fields are set before the subclass fields. toolbarProvider and
    // footerViewProvider are each asked twice, so the base and subclass fields hold the same
    // object only if those providers return one shared instance.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    // These assignments reach the fields directly, so the fields must be visible from this
    // package.
    instance.splashPresenter = splashPresenterProvider.get();
    instance.toolbar = toolbarProvider.get();
    instance.footerView = footerViewProvider.get();
  }

  /**
   * Sets one field from a value the caller already has, without a provider or the other fields.
   */
  public static void injectSplashPresenter(
      SplashFragment instance, SplashPresenter splashPresenter) {
    instance.splashPresenter = splashPresenter;
  }

  public static void injectToolbar(SplashFragment instance, Toolbar toolbar) {
    instance.toolbar = toolbar;
  }

  public static void injectFooterView(SplashFragment instance, View footerView) {
    instance.footerView = footerView;
  }
}
