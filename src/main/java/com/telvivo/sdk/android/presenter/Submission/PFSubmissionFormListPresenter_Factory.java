/*
 * Builds a PFSubmissionFormListPresenter from three providers, reading the service, file service
 * and spice manager from them on each get call, so every call returns a new presenter. The static
 * create method only wraps the providers in this factory. It is the way the injection framework
 * obtains the presenter.
 */
package com.telvivo.sdk.android.presenter.Submission;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PFSubmissionFormListPresenter_Factory implements Factory<PFSubmissionFormListPresenter> {
  private final Provider<PFService> pfServiceProvider;
  private final Provider<PFFileService> pfFileServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;

  public PFSubmissionFormListPresenter_Factory(
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {  
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
    this.spiceManagerProvider = spiceManagerProvider;
  }

  @Override
  public PFSubmissionFormListPresenter get() {  
    // The arguments follow the presenter constructor's order: service, file service, then spice
    // manager; changing that constructor needs this call changed too.
    return new PFSubmissionFormListPresenter(
    pfServiceProvider.get(), pfFileServiceProvider.get(), spiceManagerProvider.get());
  }

  /**
   * Same as the constructor, offered as a static method that returns the Factory type.
   */
  public static Factory<PFSubmissionFormListPresenter> create(
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {  
    return new PFSubmissionFormListPresenter_Factory(pfServiceProvider, pfFileServiceProvider, spiceManagerProvider);
  }
}
