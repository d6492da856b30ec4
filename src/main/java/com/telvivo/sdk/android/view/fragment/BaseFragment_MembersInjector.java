/*
 * Sets BaseFragment's four @Inject fields for Dagger from providers given at construction. Each
 * injectMembers call takes one value per provider and writes it through the public static inject
 * methods, which assign the fields directly. footerView is package-private, so this class has to
 * stay in BaseFragment's package. The view values may be null, which BaseFragment allows by
 * marking those fields @Nullable.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BaseFragment_MembersInjector implements MembersInjector<BaseFragment> {
  private final Provider<View> footerViewProvider;
  private final Provider<TextView> titleViewProvider;
  private final Provider<Toolbar> toolbarProvider;
  private final Provider<PFService> pfServiceProvider;

  public BaseFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
  }

  public static MembersInjector<BaseFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider) {
    return new BaseFragment_MembersInjector(
        footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider);
  }

  @Override
  public void injectMembers(BaseFragment instance) {
    // Injection is started from BaseFragment.onActivityCreated; views written here can then be
    // replaced by the id lookups in loadDataFromBundle.
    injectFooterView(instance, footerViewProvider.get());
    injectTitleView(instance, titleViewProvider.get());
    injectToolbar(instance, toolbarProvider.get());
    injectPfService(instance, pfServiceProvider.get());
  }

  public static void injectFooterView(BaseFragment instance, View footerView) {
    instance.footerView = footerView;
  }

  public static void injectTitleView(BaseFragment instance, TextView titleView) {
    instance.titleView = titleView;
  }

  public static void injectToolbar(BaseFragment instance, Toolbar toolbar) {
    instance.toolbar = toolbar;
  }

  public static void injectPfService(BaseFragment instance, PFService pfService) {
    instance.pfService = pfService;
  }
}
