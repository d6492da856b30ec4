/*
 * Dagger factory that builds a new ContactListNativeHostPresenter each time get is called. It
 * pulls one value from each of six providers and passes them in the order the presenter's
 * constructor expects. The providers are captured once when the factory is built and are never
 * reassigned, and create is a static shortcut over the same constructor that returns the object
 * typed as the Factory interface.
 */
package com.telvivo.sdk.android.presenter.ContactsList;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class ContactListNativeHostPresenter_Factory implements Factory<ContactListNativeHostPresenter> {
  private final Provider<PFService> serviceProvider;

  private final Provider<PFFileService> fileServiceProvider;

  private final Provider<PFSpiceManager> spiceManagerProvider;

  private final Provider<PFSubmissionQueue> submissionQueueProvider;

  private final Provider<PFSubmissionHandler> submissionHandlerProvider;

  private final Provider<PFOptions> optionsProvider;

  /**
   * Only stores the providers without calling any of them, so no dependency is resolved until get
   * runs.
   */
  public ContactListNativeHostPresenter_Factory(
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
   * Asks every provider again on each call, so whether two presenters share a service depends on
   * how that provider is scoped, not on this factory. A new presenter object is created every
   * time.
   */
  @Override
  public ContactListNativeHostPresenter get() {  
    return new ContactListNativeHostPresenter(serviceProvider.get(), fileServiceProvider.get(), spiceManagerProvider.get(), submissionQueueProvider.get(), submissionHandlerProvider.get(), optionsProvider.get());
  }

  /**
   * Returns a factory that behaves exactly like one made with the constructor; the Factory return
   * type lets generated component code hold it through the interface.
   */
  public static Factory<ContactListNativeHostPresenter> create(
      Provider<PFService> serviceProvider,
      Provider<PFFileService> fileServiceProvider,
      Provider<PFSpiceManager> spiceManagerProvider,
      Provider<PFSubmissionQueue> submissionQueueProvider,
      Provider<PFSubmissionHandler> submissionHandlerProvider,
      Provider<PFOptions> optionsProvider) {  
    return new ContactListNativeHostPresenter_Factory(serviceProvider, fileServiceProvider, spiceManagerProvider, submissionQueueProvider, submissionHandlerProvider, optionsProvider);
  }
}
