/*
 * Gives a Dagger graph the objects a Service needs: the service itself as its Context, a spice
 * manager, the shared submission queue, and options and service objects built from that context.
 * Unlike ActivityModule, the spice manager is created here rather than passed in.
 */
package com.telvivo.sdk.android.internal.di.modules;

import android.app.Service;
import android.content.Context;

import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * A module to wrap the Service state and expose it to the graph.
 */
@dagger.Module
public class ServiceModule {

  private final Service service;

  public ServiceModule( Service service ) {
    this.service = service;
  }

  /**
   * Expose a new spice manager to dependents in the graph.
   */
  @Provides
  @Singleton
  public PFSpiceManager spiceManager() {
    return new PFSpiceManager();
  }

  @Provides @Singleton
  public Context context() {
    return service;
  }

  @Provides @Singleton
  public PFSubmissionQueue submissionQueue() {
    return PFSubmissionQueue.getInstance();
  }

  @Singleton @Provides
  public PFOptions provideOptions() {
    return PFOptions.getInstance( service );
  }

  @Singleton @Provides
  public PFService provideService() {
    // This local shadows the service field, so this.service on the next line is the Android
    // Service used as the options context.
    PFService service = PFService.getInstance();
    service.setOptions( PFOptions.getInstance( this.service ) );

    return service;
  }
}
