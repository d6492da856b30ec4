/*
 * Dagger factory for UploadWebPresenter: get() pulls a PFSubmissionHandler and a PFSubmissionQueue
 * from their providers and passes them to the constructor, so each call builds a new presenter.
 * create only wraps the two providers. Whether two presenters share a handler or a queue depends
 * on how those providers are bound, not on this class.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class UploadWebPresenter_Factory implements Factory<UploadWebPresenter> {
  private final Provider<PFSubmissionHandler> submissionHandlerProvider;
  private final Provider<PFSubmissionQueue> pfSubmissionQueueProvider;

  public UploadWebPresenter_Factory(
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFSubmissionQueue> pfSubmissionQueueProvider) {
    this.submissionHandlerProvider = submissionHandlerProvider;
    this.pfSubmissionQueueProvider = pfSubmissionQueueProvider;
  }

  @Override
  public UploadWebPresenter get() {
    return new UploadWebPresenter(submissionHandlerProvider.get(), pfSubmissionQueueProvider.get());
  }

  public static Factory<UploadWebPresenter> create(
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFSubmissionQueue> pfSubmissionQueueProvider) {
    return new UploadWebPresenter_Factory(submissionHandlerProvider, pfSubmissionQueueProvider);
  }
}
