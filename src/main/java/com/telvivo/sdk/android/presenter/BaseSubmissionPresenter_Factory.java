/*
 * Builds a BaseSubmissionPresenter for dependency injection. Each get() call pulls one value from
 * each of six providers and passes them to the presenter's constructor, so every call returns a
 * new presenter whose services depend on how the providers are scoped.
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

public final class BaseSubmissionPresenter_Factory implements Factory<BaseSubmissionPresenter> {
  /**
   * Providers are stored unresolved; their values are fetched only inside get().
   */
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;
  private final Provider<PFSubmissionHandler> submissionHandlerProvider;
  private final Provider<PFOptions> optionsProvider;

  public BaseSubmissionPresenter_Factory(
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
  public BaseSubmissionPresenter get() {    return new BaseSubmissionPresenter(
        serviceProvider.get(), fileServiceProvider.get(), spiceManagerProvider.get(), submissionQueueProvider.get(), submissionHandlerProvider.get(), optionsProvider.get());  }

  /**
   * Static entry point that returns a new factory built from the same six providers.
   */
  public static Factory<BaseSubmissionPresenter> create(
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {  
    return new BaseSubmissionPresenter_Factory(
        serviceProvider, fileServiceProvider, spiceManagerProvider, submissionQueueProvider, submissionHandlerProvider, optionsProvider);
  }
}
