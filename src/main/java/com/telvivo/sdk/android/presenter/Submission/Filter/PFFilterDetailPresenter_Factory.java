/*
 * Builds a PFFilterDetailPresenter for Dagger, pulling a file service and a spice manager from
 * their providers.
 */
package com.telvivo.sdk.android.presenter.Submission.Filter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PFFilterDetailPresenter_Factory implements Factory<PFFilterDetailPresenter> {
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;

  public PFFilterDetailPresenter_Factory(
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {
    this.fileServiceProvider = fileServiceProvider;
    this.spiceManagerProvider = spiceManagerProvider;
  }

  @Override
  public PFFilterDetailPresenter get() {
    return new PFFilterDetailPresenter(
    		fileServiceProvider.get(), 
        spiceManagerProvider.get());
  }

  /**
   * Static entry point that wraps the two providers in a new factory.
   */
  public static Factory<PFFilterDetailPresenter> create(
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {
    return new PFFilterDetailPresenter_Factory(fileServiceProvider, spiceManagerProvider);
  }
}
