/*
 * Dagger members injector that fills the five @Inject fields of an existing
 * BackgroundSubmissionService, since Android creates services itself instead of going through an
 * injectable constructor. It stores one Provider per field. injectMembers pulls a value from each
 * provider at call time and assigns it through static per-field helpers, which can also be called
 * on their own. Direct field access works because this class shares the service's package and the
 * fields are package-private.
 */
package com.telvivo.sdk.android.service;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class BackgroundSubmissionService_MembersInjector implements MembersInjector<BackgroundSubmissionService> {
  /**
   * One provider per injected field, kept for the injector's lifetime and queried again on every
   * injectMembers call.
   */
  private final Provider<PFFileService> mFileServiceProvider;

  private final Provider<PFSubmissionQueue> mSubmissionQueueProvider;

  private final Provider<PFService> mServiceProvider;

  private final Provider<PFSubmissionHandler> mSubmissionHandlerProvider;

  private final Provider<PFSpiceManager> mSpiceManagerProvider;

  public BackgroundSubmissionService_MembersInjector(
      Provider<PFFileService> mFileServiceProvider,
      Provider<PFSubmissionQueue> mSubmissionQueueProvider,
      Provider<PFService> mServiceProvider,
      Provider<PFSubmissionHandler> mSubmissionHandlerProvider,
      Provider<PFSpiceManager> mSpiceManagerProvider) {
    this.mFileServiceProvider = mFileServiceProvider;
    this.mSubmissionQueueProvider = mSubmissionQueueProvider;
    this.mServiceProvider = mServiceProvider;
    this.mSubmissionHandlerProvider = mSubmissionHandlerProvider;
    this.mSpiceManagerProvider = mSpiceManagerProvider;
  }

  /**
   * Static entry point equivalent to the constructor.
   */
  public static MembersInjector<BackgroundSubmissionService> create(
      Provider<PFFileService> mFileServiceProvider,
      Provider<PFSubmissionQueue> mSubmissionQueueProvider,
      Provider<PFService> mServiceProvider,
      Provider<PFSubmissionHandler> mSubmissionHandlerProvider,
      Provider<PFSpiceManager> mSpiceManagerProvider) {
    return new BackgroundSubmissionService_MembersInjector(
        mFileServiceProvider,
        mSubmissionQueueProvider,
        mServiceProvider,
        mSubmissionHandlerProvider,
        mSpiceManagerProvider);
  }

  /**
   * Sets all five fields before returning. The service's initialize() uses mSpiceManager,
   * mFileService and mService right after injection, so each must be assigned here.
   */
  @Override
  public void injectMembers(BackgroundSubmissionService instance) {
    injectMFileService(instance, mFileServiceProvider.get());
    injectMSubmissionQueue(instance, mSubmissionQueueProvider.get());
    injectMService(instance, mServiceProvider.get());
    injectMSubmissionHandler(instance, mSubmissionHandlerProvider.get());
    injectMSpiceManager(instance, mSpiceManagerProvider.get());
  }

  /**
   * Each static helper writes exactly one field, replacing any value it held.
   */
  public static void injectMFileService(
      BackgroundSubmissionService instance, PFFileService mFileService) {
    instance.mFileService = mFileService;
  }

  public static void injectMSubmissionQueue(
      BackgroundSubmissionService instance, PFSubmissionQueue mSubmissionQueue) {
    instance.mSubmissionQueue = mSubmissionQueue;
  }

  public static void injectMService(BackgroundSubmissionService instance, PFService mService) {
    instance.mService = mService;
  }

  public static void injectMSubmissionHandler(
      BackgroundSubmissionService instance, PFSubmissionHandler mSubmissionHandler) {
    instance.mSubmissionHandler = mSubmissionHandler;
  }

  public static void injectMSpiceManager(
      BackgroundSubmissionService instance, PFSpiceManager mSpiceManager) {
    instance.mSpiceManager = mSpiceManager;
  }
}
