/*
 * Builds a PFSubmissionEmailPresenter by taking the service and spice manager from the two
 * providers; create wraps providers in a factory, and each get call constructs a new presenter.
 */
package com.telvivo.sdk.android.presenter.Submission;

import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PFSubmissionEmailPresenter_Factory implements Factory<PFSubmissionEmailPresenter> {
  private final Provider<PFService> pfServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;

  public PFSubmissionEmailPresenter_Factory(
      Provider<PFService> pfServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {  
    this.pfServiceProvider = pfServiceProvider;
    this.spiceManagerProvider = spiceManagerProvider;
  }

  @Override
  public PFSubmissionEmailPresenter get() {  
    // The arguments follow the presenter constructor's order: service first, then spice manager.
    return new PFSubmissionEmailPresenter(
    pfServiceProvider.get(), spiceManagerProvider.get());
  }

  public static Factory<PFSubmissionEmailPresenter> create(
      Provider<PFService> pfServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {  
    return new PFSubmissionEmailPresenter_Factory(pfServiceProvider, spiceManagerProvider);
  }
}
