/*
 * Dagger MembersInjector that fills the injected fields of PFContactUserNativeDetailFragment. It
 * holds one Provider per field, and each injectMembers call asks every provider for a value, so
 * whether a fresh object comes back depends on the provider's scope. The four fields inherited
 * from BaseFragment are set through BaseFragment_MembersInjector's static helpers, then the
 * fragment's own presenter is set.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.ContactsList.ContactUserDetailPresenter;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFContactUserNativeDetailFragment_MembersInjector
    implements MembersInjector<PFContactUserNativeDetailFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<ContactUserDetailPresenter> presenterProvider;

  public PFContactUserNativeDetailFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<ContactUserDetailPresenter> presenterProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Static factory that Dagger components call; it does the same as the constructor.
   */
  public static MembersInjector<PFContactUserNativeDetailFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<ContactUserDetailPresenter> presenterProvider) {
    return new PFContactUserNativeDetailFragment_MembersInjector(
        footerViewProvider,
        titleViewProvider,
        toolbarProvider,
        pfServiceProvider,
        presenterProvider);
  }

  @Override
  public void injectMembers(PFContactUserNativeDetailFragment instance) {
    // The base class fields are filled first, then the subclass field.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Writes the package-private presenter field directly, which works only because this class is in
   * the fragment's package; it is static so it can be called without an injector instance.
   */
  public static void injectPresenter(
      PFContactUserNativeDetailFragment instance, ContactUserDetailPresenter presenter) {
    instance.presenter = presenter;
  }
}
