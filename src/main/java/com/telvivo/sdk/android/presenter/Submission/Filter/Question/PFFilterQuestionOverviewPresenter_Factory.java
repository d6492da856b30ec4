/*
 * Builds a PFFilterQuestionOverviewPresenter for Dagger from a spice manager provider, creating a
 * new presenter on each get call.
 */
package com.telvivo.sdk.android.presenter.Submission.Filter.Question;

import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PFFilterQuestionOverviewPresenter_Factory implements Factory<PFFilterQuestionOverviewPresenter> {
  private final Provider<PFSpiceManager> spiceManagerProvider;

  public PFFilterQuestionOverviewPresenter_Factory(
      Provider<PFSpiceManager> spiceManagerProvider) {
    this.spiceManagerProvider = spiceManagerProvider;
  }

  @Override
  public PFFilterQuestionOverviewPresenter get() {
    return new PFFilterQuestionOverviewPresenter(
        spiceManagerProvider.get());
  }

  /**
   * Static entry point that wraps the provider in a new factory.
   */
  public static Factory<PFFilterQuestionOverviewPresenter> create(
      Provider<PFSpiceManager> spiceManagerProvider) {
    return new PFFilterQuestionOverviewPresenter_Factory(spiceManagerProvider);
  }
}
