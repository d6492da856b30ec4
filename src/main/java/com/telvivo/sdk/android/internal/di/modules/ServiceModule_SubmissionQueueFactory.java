/*
 * Exposes ServiceModule's submission queue through Dagger's Factory interface.
 */
package com.telvivo.sdk.android.internal.di.modules;

import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ServiceModule_SubmissionQueueFactory implements Factory<PFSubmissionQueue> {
  private final ServiceModule module;

  public ServiceModule_SubmissionQueueFactory( ServiceModule module) {
    this.module = module;
  }

  @Override
  public PFSubmissionQueue get() {
    // Each get() asks the module, which returns the shared instance from
    // PFSubmissionQueue.getInstance(); a null result throws a NullPointerException with this
    // message.
    return Preconditions.checkNotNull( module.submissionQueue(), "Cannot return null from a non-@Nullable @Provides method" );
  }

  /**
   * Builds a new factory for the given module.
   */
  public static Factory<PFSubmissionQueue> create( ServiceModule module) {
    return new ServiceModule_SubmissionQueueFactory( module );
  }
}
