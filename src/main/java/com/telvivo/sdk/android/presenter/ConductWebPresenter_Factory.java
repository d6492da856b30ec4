/*
 * Dagger factory that builds a new ConductWebPresenter on every get() call. It takes one value
 * from each of six providers and passes them in constructor order. create only wraps the providers
 * in a new factory.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

/**
 * Holds providers rather than instances, so each presenter it builds gets whatever its providers
 * return at that moment.
 */
public final class ConductWebPresenter_Factory implements Factory<ConductWebPresenter> {
  private final Provider<PFService> serviceProvider;

  private final Provider<PFFileService> fileServiceProvider;

  private final Provider<PFSpiceManager> spiceManagerProvider;

  private final Provider<PFSubmissionQueue> submissionQueueProvider;

  private final Provider<PFSubmissionHandler> submissionHandlerProvider;

  private final Provider<PFOptions> optionsProvider;

  public ConductWebPresenter_Factory(
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {
    this.serviceProvider = serviceProvider;
    this.fileServiceProvider = fileServiceProvider;
    this.spiceManagerProvider = spiceManagerProvider;
    this.submissionQueueProvider = submissionQueueProvider;
    this.submissionHandlerProvider = submissionHandlerProvider;
    this.optionsProvider = optionsProvider;
  }

  /**
   * Each call builds a new presenter, and that presenter creates its own LocationService.
   */
  @Override
  public ConductWebPresenter get() {
    return new ConductWebPresenter(
        serviceProvider.get(),
        fileServiceProvider.get(),
        spiceManagerProvider.get(),
        submissionQueueProvider.get(),
        submissionHandlerProvider.get(),
        optionsProvider.get());
  }

  /**
   * Static entry point that returns the same kind of factory as the constructor, typed as Factory.
   */
  public static Factory<ConductWebPresenter> create(
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {
    return new ConductWebPresenter_Factory(
        serviceProvider, fileServiceProvider, spiceManagerProvider, submissionQueueProvider, submissionHandlerProvider, optionsProvider);
  }
}
