/*
 * Fills every injected field of ListWebViewFragment, including those declared higher in its class
 * hierarchy. The constructor, or create, keeps one provider per field. injectMembers takes a value
 * from each provider. It assigns the footer view, title view, toolbar and service through
 * BaseFragment_MembersInjector, then the file service through SubmissionFragment_MembersInjector,
 * and finally the presenter through this class's own helper.
 */
package com.telvivo.sdk.android.view.fragment;

import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.TextView;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.presenter.ListWebPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class ListWebViewFragment_MembersInjector implements MembersInjector<ListWebViewFragment> {
  /**
   * One provider per injected field; each is read again on every injectMembers call.
   */
  private final Provider<View> footerViewProvider;

  private final Provider<TextView> titleViewProvider;

  private final Provider<Toolbar> toolbarProvider;

  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  private final Provider<ListWebPresenter> webPresenterProvider;

  public ListWebViewFragment_MembersInjector(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFService> pfServiceProvider, Provider<PFFileService> pfFileServiceProvider, Provider<ListWebPresenter> webPresenterProvider) {
    this.footerViewProvider = footerViewProvider;
    this.titleViewProvider = titleViewProvider;
    this.toolbarProvider = toolbarProvider;
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
    this.webPresenterProvider = webPresenterProvider;
  }

  public static MembersInjector<ListWebViewFragment> create(Provider<View> footerViewProvider, Provider<TextView> titleViewProvider, Provider<Toolbar> toolbarProvider, Provider<PFService> pfServiceProvider, Provider<PFFileService> pfFileServiceProvider, Provider<ListWebPresenter> webPresenterProvider) {
    // Static factory that does exactly what the constructor does.
    return new ListWebViewFragment_MembersInjector(footerViewProvider, titleViewProvider, toolbarProvider, pfServiceProvider, pfFileServiceProvider, webPresenterProvider);
  }

  @Override
  public void injectMembers(ListWebViewFragment instance) {
    // Inherited fields are assigned first through their owners' static helpers, and the subclass's
    // presenter is assigned last.
    BaseFragment_MembersInjector.injectFooterView(instance, footerViewProvider.get());
    BaseFragment_MembersInjector.injectTitleView(instance, titleViewProvider.get());
    BaseFragment_MembersInjector.injectToolbar(instance, toolbarProvider.get());
    BaseFragment_MembersInjector.injectPfService(instance, pfServiceProvider.get());
    SubmissionFragment_MembersInjector.injectPfFileService(instance, pfFileServiceProvider.get());
    injectWebPresenter(instance, webPresenterProvider.get());
  }

  /**
   * Writes the package-private field directly, so other injectors in this package can reuse it
   * when they fill a ListWebViewFragment.
   */
  public static void injectWebPresenter(ListWebViewFragment instance, ListWebPresenter webPresenter) {
    instance.webPresenter = webPresenter;
  }
}
