/*
 * Builds a PFFilterListPresenter for Dagger from a service provider and a spice manager provider.
 */
package com.telvivo.sdk.android.presenter.Submission.Filter;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PFFilterListPresenter_Factory implements Factory<PFFilterListPresenter> {
  private final Provider<PFService> pfServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;

  public PFFilterListPresenter_Factory(
      Provider<PFService> pfServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {
    this.pfServiceProvider = pfServiceProvider;
    this.spiceManagerProvider = spiceManagerProvider;
  }

  @Override
  public PFFilterListPresenter get() {
    return new PFFilterListPresenter(
        pfServiceProvider.get(), 
        spiceManagerProvider.get());
  }

  /**
   * Static entry point that wraps the two providers in a new factory.
   */
  public static Factory<PFFilterListPresenter> create(
      Provider<PFService> pfServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {
    return new PFFilterListPresenter_Factory(pfServiceProvider, spiceManagerProvider);
  }
}
