/*
 * Dagger factory that builds a ListWebPresenter from six providers, passing one instance from each
 * in the constructor's parameter order; create only wraps the providers in a new factory.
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

public final class ListWebPresenter_Factory implements Factory<ListWebPresenter> {
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;
  private final Provider<PFSubmissionHandler> submissionHandlerProvider;
  private final Provider<PFOptions> optionsProvider;

  public ListWebPresenter_Factory(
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

  @Override
  public ListWebPresenter get() {
    // Each call builds a new presenter; whether its dependencies are shared between presenters
    // depends on what each provider returns.
    return new ListWebPresenter(
        serviceProvider.get(),
        fileServiceProvider.get(),
        spiceManagerProvider.get(),
        submissionQueueProvider.get(),
        submissionHandlerProvider.get(),
        optionsProvider.get());
  }

  /**
   * Nothing is fetched from the providers here; they are first read when get is called.
   */
  public static Factory<ListWebPresenter> create(
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {
    return new ListWebPresenter_Factory(
        serviceProvider,
        fileServiceProvider,
        spiceManagerProvider,
        submissionQueueProvider,
        submissionHandlerProvider,
        optionsProvider);
  }
}
