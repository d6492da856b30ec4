/*
 * Implements AppComponent. A Builder collects the required AppModule, the constructor wires one
 * provider per binding, and every accessor and inject method reads from those providers. Each
 * provider is wrapped in DoubleCheck, so the module's provide method runs lazily on the first
 * get() and its result is then reused for the component's whole life. All objects injected by one
 * component therefore share one PFOptions, PFService, PFFileService and PFSubmissionQueue. Two
 * components from separate build() calls each hold their own set.
 */
package com.telvivo.sdk.android.internal.di.components;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFFileService_Factory;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSubmissionManager;
import com.telvivo.sdk.android.data.PFSubmissionManager_MembersInjector;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider;
import com.telvivo.sdk.android.data.dateProvider.PFFormsProvider_MembersInjector;
import com.telvivo.sdk.android.data.dateProvider.PFMaintenanceProvider;
import com.telvivo.sdk.android.data.dateProvider.PFMaintenanceProvider_MembersInjector;
import com.telvivo.sdk.android.data.dateProvider.PFMenuProvider;
import com.telvivo.sdk.android.data.dateProvider.PFMenuProvider_MembersInjector;
import com.telvivo.sdk.android.data.dateProvider.PFSessionManager;
import com.telvivo.sdk.android.data.dateProvider.PFSessionManager_MembersInjector;
import com.telvivo.sdk.android.data.dateProvider.filter.PFFilterProvider;
import com.telvivo.sdk.android.data.dateProvider.filter.PFFilterProvider_MembersInjector;
import com.telvivo.sdk.android.internal.di.modules.AppModule;
import com.telvivo.sdk.android.internal.di.modules.AppModule_ProvideOptionsFactory;
import com.telvivo.sdk.android.internal.di.modules.AppModule_ProvideServiceFactory;
import com.telvivo.sdk.android.internal.di.modules.AppModule_ProvideSubmissionQueueFactory;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;
import com.telvivo.sdk.android.view.activity.BaseActivity_MembersInjector;
import com.telvivo.sdk.android.view.activity.HomeActivity;
import com.telvivo.sdk.android.view.activity.ModalActivity;

import dagger.internal.DoubleCheck;
import dagger.internal.Preconditions;

import javax.inject.Provider;

public final class DaggerAppComponent implements AppComponent {
  /**
   * Each field holds a memoizing provider that is assigned once in initialize and never
   * reassigned.
   */
  private Provider<PFOptions> provideOptionsProvider;
  private Provider<PFService> provideServiceProvider;
  private Provider<PFFileService> pFFileServiceProvider;
  private Provider<PFSubmissionQueue> provideSubmissionQueueProvider;

  private DaggerAppComponent(Builder builder) {  
    initialize(builder);
  }

  /**
   * The constructor is private, so builder() is the only way to obtain a component.
   */
  public static Builder builder() {  
    return new Builder();
  }

  private void initialize(final Builder builder) {  
    // The module is read only while these providers are wired; the component keeps no reference to
    // the Builder itself after initialize returns.
    this.provideOptionsProvider = DoubleCheck.provider(AppModule_ProvideOptionsFactory.create(builder.appModule));
    this.provideServiceProvider = DoubleCheck.provider(AppModule_ProvideServiceFactory.create(builder.appModule));
    // The file service is built from provideServiceProvider, so this line must run after the
    // service provider is assigned. In the reverse order, create() would capture null and the
    // first fileService() call would fail. Because it gets the cached provider, the file service
    // wraps the same PFService that service() returns.
    this.pFFileServiceProvider = DoubleCheck.provider(PFFileService_Factory.create(provideServiceProvider));
    this.provideSubmissionQueueProvider = DoubleCheck.provider(AppModule_ProvideSubmissionQueueFactory.create(builder.appModule));
  }

  @Override
  public void inject(HomeActivity homeActivity) {    
    // The public inject methods only delegate to private helpers, which set the fields one by one
    // and return the instance.
    injectHomeActivity(homeActivity);
  }

  @Override
  public void inject(ModalActivity modalActivity) {    
    injectModalActivity(modalActivity);
  }

  @Override
  public void inject(PFMaintenanceProvider pFMaintenanceProvider) {    
    injectPFMaintenanceProvider(pFMaintenanceProvider);
  }

  @Override
  public void inject(PFSessionManager pFSessionManager) {    
    injectPFSessionManager(pFSessionManager);
  }

  @Override
  public void inject(PFMenuProvider pFMenuProvider) {    
    injectPFMenuProvider(pFMenuProvider);
  }

  @Override
  public void inject(PFFormsProvider pFFormsProvider) {    
    injectPFFormsProvider(pFFormsProvider);
  }

  @Override
  public void inject(PFSubmissionManager pFSubmissionManager) {    
    injectPFSubmissionManager(pFSubmissionManager);
  }

  @Override
  public void inject(PFFilterProvider pFFilterProvider) {    
    injectPFFilterProvider(pFFilterProvider);
  }

  /**
   * Each accessor returns the cached instance. On a fresh component, the first call is what
   * triggers the AppModule provide method.
   */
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
    return provideSubmissionQueueProvider.get();
  }

  /**
   * HomeActivity is filled through BaseActivity_MembersInjector, so only the options, service and
   * file service fields reached that way are set here. ModalActivity gets exactly the same set.
   */
  private HomeActivity injectHomeActivity(HomeActivity instance) {
    BaseActivity_MembersInjector.injectPfOptions(instance, provideOptionsProvider.get());
    BaseActivity_MembersInjector.injectPfService(instance, provideServiceProvider.get());
    BaseActivity_MembersInjector.injectPfFileService(instance, pFFileServiceProvider.get());
    return instance;
  }

  private ModalActivity injectModalActivity(ModalActivity instance) {
    BaseActivity_MembersInjector.injectPfOptions(instance, provideOptionsProvider.get());
    BaseActivity_MembersInjector.injectPfService(instance, provideServiceProvider.get());
    BaseActivity_MembersInjector.injectPfFileService(instance, pFFileServiceProvider.get());
    return instance;
  }

  private PFMaintenanceProvider injectPFMaintenanceProvider(PFMaintenanceProvider instance) {
    PFMaintenanceProvider_MembersInjector.injectPfOptions(instance, provideOptionsProvider.get());
    PFMaintenanceProvider_MembersInjector.injectPfService(instance, provideServiceProvider.get());
    PFMaintenanceProvider_MembersInjector.injectPfFileService(instance, pFFileServiceProvider.get());
    return instance;
  }

  private PFSessionManager injectPFSessionManager(PFSessionManager instance) {
    PFSessionManager_MembersInjector.injectPfOptions(instance, provideOptionsProvider.get());
    PFSessionManager_MembersInjector.injectPfService(instance, provideServiceProvider.get());
    PFSessionManager_MembersInjector.injectPfFileService(instance, pFFileServiceProvider.get());
    return instance;
  }

  private PFMenuProvider injectPFMenuProvider(PFMenuProvider instance) {
    PFMenuProvider_MembersInjector.injectPfOptions(instance, provideOptionsProvider.get());
    PFMenuProvider_MembersInjector.injectPfService(instance, provideServiceProvider.get());
    PFMenuProvider_MembersInjector.injectPfFileService(instance, pFFileServiceProvider.get());
    return instance;
  }

  private PFFormsProvider injectPFFormsProvider(PFFormsProvider instance) {
    PFFormsProvider_MembersInjector.injectPfOptions(instance, provideOptionsProvider.get());
    PFFormsProvider_MembersInjector.injectPfService(instance, provideServiceProvider.get());
    PFFormsProvider_MembersInjector.injectPfFileService(instance, pFFileServiceProvider.get());
    return instance;
  }

  /**
   * The submission manager is the only target here that receives the submission queue, and the
   * only one that gets no PFOptions.
   */
  private PFSubmissionManager injectPFSubmissionManager(PFSubmissionManager instance) {
    PFSubmissionManager_MembersInjector.injectPfService(instance, provideServiceProvider.get());
    PFSubmissionManager_MembersInjector.injectPfFileService(instance, pFFileServiceProvider.get());
    PFSubmissionManager_MembersInjector.injectPfSubmissionQueue(instance, provideSubmissionQueueProvider.get());
    return instance;
  }

  private PFFilterProvider injectPFFilterProvider(PFFilterProvider instance) {
    PFFilterProvider_MembersInjector.injectPfOptions(instance, provideOptionsProvider.get());
    PFFilterProvider_MembersInjector.injectPfService(instance, provideServiceProvider.get());
    PFFilterProvider_MembersInjector.injectPfFileService(instance, pFFileServiceProvider.get());
    return instance;
  }

  public static final class Builder {
    private AppModule appModule;
  
    private Builder() {}
  
    /**
     * build() refuses to run without a module and throws an IllegalStateException naming
     * AppModule. Calling it twice on one Builder yields two components with separate cached
     * instances.
     */
    public AppComponent build() {  
      if (appModule == null) {
    throw new IllegalStateException(AppModule.class.getCanonicalName() + " must be set");
  }
      return new DaggerAppComponent(this);
    }
  
    /**
     * Preconditions.checkNotNull rejects a null module right here with a NullPointerException
     * instead of waiting for build(). A second call replaces the earlier module.
     */
    public Builder appModule(AppModule appModule) {  
      this.appModule = Preconditions.checkNotNull(appModule);
      return this;
    }
  }
}
