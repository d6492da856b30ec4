/*
 * Fills the two injected fields of FileUploadFragment from providers. The constructor, or the
 * equivalent create factory, stores one provider per field. injectMembers then takes a value from
 * each provider, presenter first and queue second, and assigns it through the static helpers.
 */
package com.telvivo.sdk.android.view.fragment;

import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.presenter.UploadWebPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class FileUploadFragment_MembersInjector implements MembersInjector<FileUploadFragment> {
  private final Provider<UploadWebPresenter> uploadPresenterProvider;

  private final Provider<PFSubmissionQueue> submissionQueueProvider;

  public FileUploadFragment_MembersInjector(Provider<UploadWebPresenter> uploadPresenterProvider, Provider<PFSubmissionQueue> submissionQueueProvider) {
    this.uploadPresenterProvider = uploadPresenterProvider;
    this.submissionQueueProvider = submissionQueueProvider;
  }

  public static MembersInjector<FileUploadFragment> create(Provider<UploadWebPresenter> uploadPresenterProvider, Provider<PFSubmissionQueue> submissionQueueProvider) {
    return new FileUploadFragment_MembersInjector(uploadPresenterProvider, submissionQueueProvider);
  }

  @Override
  public void injectMembers(FileUploadFragment instance) {
    // get() is called on every injection, so whether the same object is reused depends on how each
    // provider is scoped.
    injectUploadPresenter(instance, uploadPresenterProvider.get());
    injectSubmissionQueue(instance, submissionQueueProvider.get());
  }

  /**
   * The field is package-private and this class shares the fragment's package, so the helper can
   * write it directly; other code in the package can call the helper too.
   */
  public static void injectUploadPresenter(FileUploadFragment instance, UploadWebPresenter uploadPresenter) {
    instance.uploadPresenter = uploadPresenter;
  }

  public static void injectSubmissionQueue(FileUploadFragment instance, PFSubmissionQueue submissionQueue) {
    instance.submissionQueue = submissionQueue;
  }
}
