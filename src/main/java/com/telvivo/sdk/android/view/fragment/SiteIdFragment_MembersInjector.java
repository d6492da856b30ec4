/*
 * Fills SiteIdFragment's injectable fields from six providers. injectMembers first sets the
 * BaseFragment fields through that injector's static setters, then assigns the fragment's own
 * fields. The toolbar, footer view and PFService providers are each asked twice per call: once for
 * the base-class field and once for this class's field of the same name. The two copies hold the
 * same object only if the provider returns the same instance on both calls. The static inject*
 * methods each set one of the fragment's own fields directly.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.SiteIdPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

/**
 * Holds one provider per injected dependency; the view and service providers serve both the
 * base-class and the subclass fields.
 */
public final class SiteIdFragment_MembersInjector implements MembersInjector<SiteIdFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<SiteIdPresenter> siteIdPresenterProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  public SiteIdFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<SiteIdPresenter> siteIdPresenterProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.siteIdPresenterProvider = siteIdPresenterProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
  }

  /**
   * Static factory that does the same as the constructor, returned as the MembersInjector
   * interface.
   */
  public static MembersInjector<SiteIdFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<SiteIdPresenter> siteIdPresenterProvider,
      Provider<PFFileService> pfFileServiceProvider) {
    return new SiteIdFragment_MembersInjector(
        footerViewProvider,
        titleViewProvider,
        toolbarProvider,
        pfServiceProvider,
        siteIdPresenterProvider,
        pfFileServiceProvider);
  }

  @Override
  public void injectMembers(SiteIdFragment instance) {
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    instance.siteIdPresenter = siteIdPresenterProvider.get();
    // A second get() on the same provider fills the fragment's own toolbar field, separate from
    // the base-class toolbar set above; the same holds for footerView and pfService.
    instance.toolbar = toolbarProvider.get();
    instance.footerView = footerViewProvider.get();
    instance.pfFileService = pfFileServiceProvider.get();
    instance.pfService = pfServiceProvider.get();
  }

  /**
   * Each static setter assigns one of the fragment's own fields with a value the caller supplies,
   * leaving the base-class fields untouched.
   */
  public static void injectSiteIdPresenter(SiteIdFragment instance, SiteIdPresenter siteIdPresenter) {
    instance.siteIdPresenter = siteIdPresenter;
  }

  public static void injectToolbar(SiteIdFragment instance, Toolbar toolbar) {
    instance.toolbar = toolbar;
  }

  public static void injectFooterView(SiteIdFragment instance, View footerView) {
    instance.footerView = footerView;
  }

  public static void injectPfFileService(SiteIdFragment instance, PFFileService pfFileService) {
    instance.pfFileService = pfFileService;
  }

  public static void injectPfService(SiteIdFragment instance, PFService pfService) {
    instance.pfService = pfService;
  }
}
