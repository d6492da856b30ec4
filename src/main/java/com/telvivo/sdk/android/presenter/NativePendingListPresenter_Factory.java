/*
 * Dagger Factory for NativePendingListPresenter. The constructor stores six providers, get pulls
 * one value from each and passes them to the injected constructor, and the static create method
 * wraps the same construction. Nothing is cached, so each get call returns a separate presenter
 * with its own view reference.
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

public final class NativePendingListPresenter_Factory implements Factory<NativePendingListPresenter> {
  /**
   * There is one provider for each constructor parameter of the presenter, kept in the order the
   * presenter constructor expects.
   */
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;
  private final Provider<PFSubmissionHandler> submissionHandlerProvider;
  private final Provider<PFOptions> optionsProvider;

  public NativePendingListPresenter_Factory(Provider<PFService> serviceProvider, Provider<PFFileService> fileServiceProvider,
                                            Provider<PFSpiceManager> spiceManagerProvider,
                                            Provider<PFSubmissionQueue> submissionQueueProvider,
                                            Provider<PFSubmissionHandler> submissionHandlerProvider, Provider<PFOptions> optionsProvider) {
    this.serviceProvider = serviceProvider;
    this.fileServiceProvider = fileServiceProvider;
    this.spiceManagerProvider = spiceManagerProvider;
    this.submissionQueueProvider = submissionQueueProvider;
    this.submissionHandlerProvider = submissionHandlerProvider;
    this.optionsProvider = optionsProvider;
  }

  @Override
  public NativePendingListPresenter get() {
    // Each provider is queried at this moment, so the providers' own scope decides whether
    // services are shared between presenters. The argument order must stay aligned with the
    // presenter constructor, which passes the values on to NativeFormListPresenter.
    return new NativePendingListPresenter(serviceProvider.get(), fileServiceProvider.get(), spiceManagerProvider.get(), submissionQueueProvider.get(), submissionHandlerProvider.get(), optionsProvider.get());
  }

  public static Factory<NativePendingListPresenter> create(Provider<PFService> serviceProvider, Provider<PFFileService> fileServiceProvider,
                                                           Provider<PFSpiceManager> spiceManagerProvider,
                                                           Provider<PFSubmissionQueue> submissionQueueProvider,
                                                           Provider<PFSubmissionHandler> submissionHandlerProvider, Provider<PFOptions> optionsProvider) {
    // Equivalent to calling the constructor directly, but the result is returned as the Factory
    // interface type.
    return new NativePendingListPresenter_Factory(serviceProvider, fileServiceProvider, spiceManagerProvider, submissionQueueProvider, submissionHandlerProvider, optionsProvider);
  }
}
