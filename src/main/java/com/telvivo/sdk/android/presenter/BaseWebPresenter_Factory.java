/*
 * Dagger factory that builds a BaseWebPresenter from six providers, one for each constructor
 * argument: service, file service, spice manager, submission queue, submission handler and
 * options. The providers are stored when the factory is built, and each get call asks every
 * provider for a value and passes the values in constructor order. Whether those values are shared
 * or new depends on how the providers are bound.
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

public final class BaseWebPresenter_Factory implements Factory<BaseWebPresenter> {
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;
  private final Provider<PFSubmissionHandler> submissionHandlerProvider;
  private final Provider<PFOptions> optionsProvider;

  public BaseWebPresenter_Factory(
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
  public BaseWebPresenter get() {  
    // Each call builds a new presenter, so presenter state such as the deferred script queue and
    // loading flag is never shared between calls.
    return new BaseWebPresenter(serviceProvider.get(), fileServiceProvider.get(), spiceManagerProvider.get(), submissionQueueProvider.get(), submissionHandlerProvider.get(), optionsProvider.get());
  }

  /**
   * Static entry point that only wraps the providers in a new factory; no provider is called until
   * get runs.
   */
  public static Factory<BaseWebPresenter> create(
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {  
    return new BaseWebPresenter_Factory(serviceProvider, fileServiceProvider, spiceManagerProvider, submissionQueueProvider, submissionHandlerProvider, optionsProvider);
  }
}
