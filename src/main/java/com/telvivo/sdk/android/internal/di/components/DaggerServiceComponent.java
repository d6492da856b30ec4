/*
 * Implements ServiceComponent for the background services. A Builder takes the required
 * ServiceModule, initialize wraps each of its six bindings in a lazily memoizing DoubleCheck
 * provider, and the accessors and inject methods read from them. PFSubmissionHandler and
 * PFUserProvider are not cached; their constructors are called on each request, using the
 * component's shared instances. This graph is independent of DaggerAppComponent, so its PFService
 * and other cached objects are separate from the app component's unless ServiceModule itself
 * returns shared objects.
 */
package com.telvivo.sdk.android.internal.di.components;

import android.content.Context;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFFileService_Factory;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.dateProvider.PFUserProvider;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule_ContextFactory;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule_ProvideOptionsFactory;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule_ProvideServiceFactory;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule_SpiceManagerFactory;
import com.telvivo.sdk.android.internal.di.modules.ServiceModule_SubmissionQueueFactory;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.service.BackgroundSubmissionService;
import com.telvivo.sdk.android.service.BackgroundSubmissionService_MembersInjector;
import com.telvivo.sdk.android.service.PFContactsSynchroniseService;
import com.telvivo.sdk.android.service.PFContactsSynchroniseService_MembersInjector;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerServiceComponent implements ServiceComponent {
  private Provider<PFService> provideServiceProvider;
  private Provider<PFFileService> pFFileServiceProvider;
  private Provider<PFSubmissionQueue> submissionQueueProvider;
  private Provider<Context> contextProvider;
  private Provider<PFSpiceManager> spiceManagerProvider;
  private Provider<PFOptions> provideOptionsProvider;

  private DaggerServiceComponent(Builder builder) {  
    initialize(builder);
  }

  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    this.provideServiceProvider = DoubleCheck.provider(ServiceModule_ProvideServiceFactory.create(builder.serviceModule));
    // This must follow the assignment of the service provider, because the file service factory
    // captures provideServiceProvider. As a result, the file service wraps the same PFService that
    // service() returns.
    this.pFFileServiceProvider = DoubleCheck.provider(PFFileService_Factory.create(provideServiceProvider));
    this.submissionQueueProvider = DoubleCheck.provider(ServiceModule_SubmissionQueueFactory.create(builder.serviceModule));
    this.contextProvider = DoubleCheck.provider(ServiceModule_ContextFactory.create(builder.serviceModule));
    this.spiceManagerProvider = DoubleCheck.provider(ServiceModule_SpiceManagerFactory.create(builder.serviceModule));
    this.provideOptionsProvider = DoubleCheck.provider(ServiceModule_ProvideOptionsFactory.create(builder.serviceModule));
  }

  @Override
  public void inject(BackgroundSubmissionService backgroundSubmissionService) {    
    injectBackgroundSubmissionService(backgroundSubmissionService);
  }

  @Override
  public void inject(PFContactsSynchroniseService contactsSynchroniseService) {    
    injectPFContactsSynchroniseService(contactsSynchroniseService);
  }

  /**
   * Unscoped: every call builds a new handler, but all handlers share this component's service,
   * file service, context, queue and spice manager. The argument order must match the
   * PFSubmissionHandler constructor.
   */
  private PFSubmissionHandler getPFSubmissionHandler() {  
    return new PFSubmissionHandler(provideServiceProvider.get(), pFFileServiceProvider.get(), contextProvider.get(), submissionQueueProvider.get(), spiceManagerProvider.get());
  }

  /**
   * Also rebuilt on every call, taking the context first. Each synchronise service passed to
   * inject therefore gets its own user provider over the shared cached instances.
   */
  private PFUserProvider getPFUserProvider() {  
    return new PFUserProvider(contextProvider.get(), provideServiceProvider.get(), pFFileServiceProvider.get(), spiceManagerProvider.get());
  }

  @Override
  public PFOptions options() {  
    return provideOptionsProvider.get();
  }

  @Override
  public PFService service() {  
    return provideServiceProvider.get();
  }

  @Override
  public PFFileService fileService() {  
    return pFFileServiceProvider.get();
  }

  @Override
  public PFSubmissionQueue submissionQueue() {  
    return submissionQueueProvider.get();
  }

  @Override
  public Context context() {  
    return contextProvider.get();
  }

  @Override
  public PFSpiceManager spiceManager() {  
    return spiceManagerProvider.get();
  }

  /**
   * The handler given to the service is built from the same cached queue, service, file service
   * and spice manager that go into the service's own fields, so the service and its handler see
   * one queue and one spice manager.
   */
  private BackgroundSubmissionService injectBackgroundSubmissionService(BackgroundSubmissionService instance) {
    BackgroundSubmissionService_MembersInjector.injectMFileService(instance, pFFileServiceProvider.get());
    BackgroundSubmissionService_MembersInjector.injectMSubmissionQueue(instance, submissionQueueProvider.get());
    BackgroundSubmissionService_MembersInjector.injectMService(instance, provideServiceProvider.get());
    BackgroundSubmissionService_MembersInjector.injectMSubmissionHandler(instance, getPFSubmissionHandler());
    BackgroundSubmissionService_MembersInjector.injectMSpiceManager(instance, spiceManagerProvider.get());
    return instance;
  }

  /**
   * Only the user provider is injected; the synchronise service gets no other binding from this
   * component.
   */
  private PFContactsSynchroniseService injectPFContactsSynchroniseService(PFContactsSynchroniseService instance) {
    PFContactsSynchroniseService_MembersInjector.injectUserProvider(instance, getPFUserProvider());
    return instance;
  }

  public static final class Builder {
    private ServiceModule serviceModule;
  
    private Builder() {}
  
    /**
     * Same contract as the app component's Builder: build() throws IllegalStateException when no
     * module is set, and serviceModule(null) fails at once in checkNotNull.
     */
    public ServiceComponent build() {  
      if (serviceModule == null) {
    throw new IllegalStateException(ServiceModule.class.getCanonicalName() + " must be set");
  }
      return new DaggerServiceComponent(this);
    }
  
    public Builder serviceModule(ServiceModule serviceModule) {  
      this.serviceModule = Preconditions.checkNotNull(serviceModule);
      return this;
    }
  }
}
