/*
 * Dagger members injector that fills the injectable fields of the contact-list host fragment. It
 * holds one Provider for each dependency. injectMembers pulls a value from each Provider on every
 * call and writes the four inherited fields through BaseFragment_MembersInjector before setting
 * the presenter. Whether instances are shared between fragments depends on the scope behind each
 * Provider.
 */
package com.telvivo.sdk.android.view.fragment.ContactsList;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.ContactsList.ContactListNativeHostPresenter;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * One Provider per injected field, handed in by the Dagger component that builds this injector.
 */
public final class PFContactListNativeHostFragment_MembersInjector implements MembersInjector<PFContactListNativeHostFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<ContactListNativeHostPresenter> presenterProvider;

  public PFContactListNativeHostFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<ContactListNativeHostPresenter> presenterProvider) {  
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Static factory for the component; it behaves the same as calling the constructor.
   */
  public static MembersInjector<PFContactListNativeHostFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<ContactListNativeHostPresenter> presenterProvider) {  
    return new PFContactListNativeHostFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider, presenterProvider);
  }

  @Override
  public void injectMembers(PFContactListNativeHostFragment instance) {  
    // The inherited BaseFragment fields are filled first, in the same order for every fragment of
    // this family, and then the fragment's own presenter.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Writes the package-visible field directly, so it needs no setter and can also be called on its
   * own, for example with a test double.
   */
  public static void injectPresenter(PFContactListNativeHostFragment instance, ContactListNativeHostPresenter presenter) {
    instance.presenter = presenter;
  }
}
