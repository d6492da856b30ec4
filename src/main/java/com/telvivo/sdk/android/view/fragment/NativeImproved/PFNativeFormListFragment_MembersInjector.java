/*
 * Dagger MembersInjector for PFNativeFormListFragment. It holds six providers and, in
 * injectMembers, takes one value from each and assigns it to a field. Base-class fields are set
 * first, through BaseFragment_MembersInjector and SubmissionFragment_MembersInjector, and then
 * this class's presenter and pfFileService. pfFileServiceProvider.get() is called twice, once for
 * the SubmissionFragment field and once for this class's own field. Unless the provider is scoped,
 * the two fields can therefore hold different instances.
 */
package com.telvivo.sdk.android.view.fragment.NativeImproved;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.NativeFormListPresenter;
import com.telvivo.sdk.android.view.fragment.BaseFragment_MembersInjector;
import com.telvivo.sdk.android.view.fragment.SubmissionFragment_MembersInjector;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFNativeFormListFragment_MembersInjector implements MembersInjector<PFNativeFormListFragment> {
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  private final Provider<NativeFormListPresenter> presenterProvider;

  /**
   * Only stores the providers. Nothing is fetched until injectMembers runs.
   */
  public PFNativeFormListFragment_MembersInjector(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<NativeFormListPresenter> presenterProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
    this.presenterProvider = presenterProvider;
  }

  /**
   * Static factory that takes the providers in the same order as the constructor.
   */
  public static MembersInjector<PFNativeFormListFragment> create(
      Provider<View> footerViewProvider,
      Provider<TextView> titleViewProvider,
      Provider<Toolbar> toolbarProvider,
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<NativeFormListPresenter> presenterProvider) {
    return new PFNativeFormListFragment_MembersInjector(
        footerViewProvider,
        titleViewProvider,
        toolbarProvider,
        pfServiceProvider,
        pfFileServiceProvider,
        presenterProvider);
  }

  @Override
  public void injectMembers(PFNativeFormListFragment instance) {
    // Fields declared higher in the class hierarchy are filled before this class's own fields.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    SubmissionFragment_MembersInjector.injectPfFileService(instance, pfFileServiceProvider.get());
    injectPresenter(instance, presenterProvider.get());
    // This is a separate get() from the one on the line above it, and it writes this class's own
    // pfFileService field.
    injectPfFileService(instance, pfFileServiceProvider.get());
  }

  /**
   * Assigns the field directly, which requires presenter to be non-private and visible within this
   * package.
   */
  public static void injectPresenter(
      PFNativeFormListFragment instance, NativeFormListPresenter presenter) {
    instance.presenter = presenter;
  }

  public static void injectPfFileService(
      PFNativeFormListFragment instance, PFFileService pfFileService) {
    instance.pfFileService = pfFileService;
  }
}
