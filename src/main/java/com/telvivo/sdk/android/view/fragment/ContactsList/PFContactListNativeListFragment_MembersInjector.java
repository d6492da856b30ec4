/*
 * Fills a PFContactListNativeListFragment's injected fields from five providers. Four of them are
 * BaseFragment fields, set through BaseFragment_MembersInjector. The fifth is the fragment's own
 * presenter field, set by injectPresenter.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.ContactsList.ContactListNativeListPresenter;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Each provider is asked for a value once per injectMembers call, at the moment that field is set.
 */
public final class PFContactListNativeListFragment_MembersInjector implements MembersInjector<PFContactListNativeListFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<ContactListNativeListPresenter> presenterProvider;

  public PFContactListNativeListFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<ContactListNativeListPresenter> presenterProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * This factory is equivalent to the constructor, and the argument order must match the field
   * order.
   */
  public static MembersInjector<PFContactListNativeListFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<ContactListNativeListPresenter> presenterProvider) {
    return new PFContactListNativeListFragment_MembersInjector(
        footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider, presenterProvider);
  }

  @Override
  public void injectMembers(PFContactListNativeListFragment instance) {
    // The inherited BaseFragment fields are filled first, and the fragment's own presenter last.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Assigns the package-private presenter field directly; this is possible because this class
   * shares the fragment's package.
   */
  public static void injectPresenter(
      PFContactListNativeListFragment instance, ContactListNativeListPresenter presenter) {
    instance.presenter = presenter;
  }
}
