/*
 * Supplies a PFFilterListFragment with its dependencies from five providers. Each injectMembers
 * call asks every provider for one value, so whether the fragment gets a shared or a new object
 * depends on how that provider is scoped. The four fields that belong to the base fragment are
 * filled through the BaseFragment_MembersInjector helpers. The presenter is set last, through this
 * class's own static helper. Nothing is cached between calls, so injecting the same fragment twice
 * replaces every field with fresh provider output.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.Filter.FilterList;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.Submission.Filter.PFFilterListPresenter;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds no state other than the providers, so one instance can inject any number of fragments.
 */
public final class PFFilterListFragment_MembersInjector implements MembersInjector<PFFilterListFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFilterListPresenter> presenterProvider;

  public PFFilterListFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFilterListPresenter> presenterProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Factory equivalent to the constructor, for callers that only need the MembersInjector
   * interface.
   */
  public static MembersInjector<PFFilterListFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFilterListPresenter> presenterProvider) {
    return new PFFilterListFragment_MembersInjector(
        footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider, presenterProvider);
  }

  @Override
  public void injectMembers(PFFilterListFragment instance) {
    // Base-fragment fields are filled before the subclass's presenter, matching the
    // base-then-subclass order a separate injection of each class would give.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    injectPresenter(instance, presenterProvider.get());
  }

  /**
   * Static so the presenter can be set without a provider. It writes the field directly, so
   * PFFilterListFragment.presenter must stay visible to this package.
   */
  public static void injectPresenter(
      PFFilterListFragment instance, PFFilterListPresenter presenter) {
    instance.presenter = presenter;
  }
}
