/*
 * Provides application-wide singletons taken from shared static instances. These are the options
 * built from the application context, the service with those options set on it, and the submission
 * queue.
 */
package com.telvivo.sdk.android.internal.di.modules;

import android.content.Context;

import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;

import dagger.Provides;

import javax.inject.Singleton;

/**
 * A generic module that holds key application object graphs.
 */
@dagger.Module
public class AppModule {

  protected final Context applicationContext;

  public AppModule( Context mApplicationContext ) {
    this.applicationContext = mApplicationContext;
  }

  @Singleton @Provides
  public PFOptions provideOptions() {
    return PFOptions.getInstance( applicationContext );
  }

  @Singleton @Provides
  public PFService provideService() {
    PFService service = PFService.getInstance();
    // Options are fetched through getInstance rather than through provideOptions. They are set
    // before the service is returned, so the object handed out here already has options.
    service.setOptions( PFOptions.getInstance( applicationContext ) );

    return service;
  }

  @Singleton @Provides
  public PFSubmissionQueue provideSubmissionQueue() {
    return PFSubmissionQueue.getInstance();
  }
}
