/*
 * Dagger factory for WebLoginPresenter: each get() reads the service, the file service and the
 * options from their providers in constructor order and builds a new presenter. The static create
 * method only wraps the three providers. Whether the injected objects are shared between
 * presenters depends on how those providers are bound.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class WebLoginPresenter_Factory implements Factory<WebLoginPresenter> {
  private final Provider<PFService> pfServiceProvider;
  private final Provider<PFFileService> pfFileServiceProvider;
  private final Provider<PFOptions> pfOptionsProvider;

  public WebLoginPresenter_Factory(
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFOptions> pfOptionsProvider) {
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
    this.pfOptionsProvider = pfOptionsProvider;
  }

  /**
   * Nothing is cached here, so two calls give two separate presenters.
   */
  @Override
  public WebLoginPresenter get() {
    return new WebLoginPresenter(
        pfServiceProvider.get(), pfFileServiceProvider.get(), pfOptionsProvider.get());
  }

  public static Factory<WebLoginPresenter> create(
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFOptions> pfOptionsProvider) {
    return new WebLoginPresenter_Factory(
        pfServiceProvider, pfFileServiceProvider, pfOptionsProvider);
  }
}
