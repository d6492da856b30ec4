/*
 * Dagger Factory for SiteIdPresenter. It keeps the options and file-service providers and builds a
 * new presenter from their current values on each get call; create is a static shorthand for the
 * constructor.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SiteIdPresenter_Factory implements Factory<SiteIdPresenter> {
  private final Provider<PFOptions> optionsProvider;
  private final Provider<PFFileService> fileServiceProvider;

  public SiteIdPresenter_Factory(Provider<PFOptions> optionsProvider, Provider<PFFileService> fileServiceProvider) {
    this.optionsProvider = optionsProvider;
    this.fileServiceProvider = fileServiceProvider;
  }

  @Override
  public SiteIdPresenter get() {
    // The provider order must match the presenter constructor: options first, then the file
    // service.
    return new SiteIdPresenter(optionsProvider.get(), fileServiceProvider.get());
  }

  public static Factory<SiteIdPresenter> create(Provider<PFOptions> optionsProvider, Provider<PFFileService> fileServiceProvider) {
    return new SiteIdPresenter_Factory(optionsProvider, fileServiceProvider);
  }
}
