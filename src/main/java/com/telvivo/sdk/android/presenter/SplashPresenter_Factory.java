/*
 * Dagger Factory for SplashPresenter that stores four providers and builds a new presenter from
 * them on each get call. The presenter registers itself on the default EventBus in its
 * constructor, so every get call adds another registered instance until that instance's destroy
 * runs.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class SplashPresenter_Factory implements Factory<SplashPresenter> {
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFOptions> optionsProvider;
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;

  public SplashPresenter_Factory(Provider<PFSpiceManager> spiceManagerProvider, Provider<PFOptions> optionsProvider,
                                 Provider<PFService> serviceProvider, Provider<PFFileService> fileServiceProvider) {
    this.spiceManagerProvider = spiceManagerProvider;
    this.optionsProvider = optionsProvider;
    this.serviceProvider = serviceProvider;
    this.fileServiceProvider = fileServiceProvider;
  }

  @Override
  public SplashPresenter get() {
    // Arguments follow the constructor order: spice manager, options, service, then file service.
    return new SplashPresenter(spiceManagerProvider.get(), optionsProvider.get(), serviceProvider.get(), fileServiceProvider.get());
  }

  public static Factory<SplashPresenter> create(Provider<PFSpiceManager> spiceManagerProvider, Provider<PFOptions> optionsProvider,
                                                Provider<PFService> serviceProvider, Provider<PFFileService> fileServiceProvider) {
    // create only wraps the providers; no presenter is built until get is called.
    return new SplashPresenter_Factory(spiceManagerProvider, optionsProvider, serviceProvider, fileServiceProvider);
  }
}
