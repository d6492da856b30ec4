/*
 * Dagger factory for the submission list presenter. It holds one provider per constructor
 * dependency, and each get() call builds a new presenter from fresh provider values.
 */
package com.telvivo.sdk.android.presenter.Submission;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PFSubmissionListPresenter_Factory implements Factory<PFSubmissionListPresenter> {
  private final Provider<PFService> pfServiceProvider;

  private final Provider<PFFileService> pfFileServiceProvider;

  private final Provider<PFSpiceManager> spiceManagerProvider;

  public PFSubmissionListPresenter_Factory(
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {
    this.pfServiceProvider = pfServiceProvider;
    this.pfFileServiceProvider = pfFileServiceProvider;
    this.spiceManagerProvider = spiceManagerProvider;
  }

  @Override
  public PFSubmissionListPresenter get() {
    // Arguments follow the @Inject constructor's order: service, file service, spice manager.
    return new PFSubmissionListPresenter(
        pfServiceProvider.get(), pfFileServiceProvider.get(), spiceManagerProvider.get());
  }

  /**
   * Static equivalent of the constructor; it returns the factory typed as its Factory interface.
   */
  public static Factory<PFSubmissionListPresenter> create(
      Provider<PFService> pfServiceProvider,
      Provider<PFFileService> pfFileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {
    return new PFSubmissionListPresenter_Factory(
        pfServiceProvider, pfFileServiceProvider, spiceManagerProvider);
  }
}
