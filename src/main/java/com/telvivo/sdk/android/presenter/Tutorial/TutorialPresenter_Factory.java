/*
 * Dagger factory that builds a new TutorialPresenter each time get() is called. It holds one
 * Provider per constructor argument, set once at construction, and resolves all six only inside
 * get(). Each presenter therefore receives whatever instances those providers return at that
 * moment, and whether those are shared or fresh depends on the providers. create() is a static
 * shortcut for the constructor.
 */
package com.telvivo.sdk.android.presenter.Tutorial;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class TutorialPresenter_Factory implements Factory<TutorialPresenter> {
  /**
   * Providers are stored rather than resolved values so that lookup is deferred until get() runs.
   */
  private final Provider<PFService> serviceProvider;

  private final Provider<PFFileService> fileServiceProvider;

  private final Provider<PFSpiceManager> spiceManagerProvider;

  private final Provider<PFSubmissionQueue> submissionQueueProvider;

  private final Provider<PFSubmissionHandler> submissionHandlerProvider;

  private final Provider<PFOptions> optionsProvider;

  public TutorialPresenter_Factory(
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
   * Calls each provider in the order TutorialPresenter's constructor lists its parameters. Nothing
   * is cached, so two get() calls give two separate presenters.
   */
  @Override
  public TutorialPresenter get() {
    return new TutorialPresenter(
        serviceProvider.get(),
        fileServiceProvider.get(),
        spiceManagerProvider.get(),
        submissionQueueProvider.get(),
        submissionHandlerProvider.get(),
        optionsProvider.get());
  }

  /**
   * Returns the factory typed as Factory<TutorialPresenter>, so callers depend only on the
   * interface.
   */
  public static Factory<TutorialPresenter> create(
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {
    return new TutorialPresenter_Factory(
        serviceProvider,
        fileServiceProvider,
        spiceManagerProvider,
        submissionQueueProvider,
        submissionHandlerProvider,
        optionsProvider);
  }
}
