/*
 * Builds PFSubmissionHandler instances for a Dagger graph from five providers kept in fields. The
 * constructor only stores the providers and resolves none of them; the dependencies are fetched in
 * get(). create() is a static shortcut to the constructor.
 */
package com.telvivo.sdk.android.data.submission;

import android.content.Context;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PFSubmissionHandler_Factory implements Factory<PFSubmissionHandler> {
  private final Provider<PFService> serviceProvider;
  private final Provider<PFFileService> fileServiceProvider;
  private final Provider<Context> contextProvider;
  private final Provider<PFSubmissionQueue> submissionQueueProvider;
  private final Provider<PFSpiceManager> spiceManagerProvider;

  public PFSubmissionHandler_Factory(Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider, Provider<Context> contextProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {  
    this.serviceProvider = serviceProvider;
    this.fileServiceProvider = fileServiceProvider;
    this.contextProvider = contextProvider;
    this.submissionQueueProvider = submissionQueueProvider;
    this.spiceManagerProvider = spiceManagerProvider;
  }

  @Override
  public PFSubmissionHandler get() {    
    // Each call asks every provider for a value and returns a new handler, so this factory never
    // caches a handler. Whether two handlers share a service, queue or spice manager depends only
    // on whether those providers are scoped. The argument order must match the PFSubmissionHandler
    // constructor.
    return new PFSubmissionHandler(serviceProvider.get(), fileServiceProvider.get(), contextProvider.get(), submissionQueueProvider.get(), spiceManagerProvider.get());  }

  public static Factory<PFSubmissionHandler> create(Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider, Provider<Context> contextProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSpiceManager> spiceManagerProvider) {  
    return new PFSubmissionHandler_Factory(serviceProvider, fileServiceProvider, contextProvider, submissionQueueProvider, spiceManagerProvider);
  }
}
