/*
 * Builds a PFFilterQuestionListPresenter for Dagger from a spice manager provider, creating a new
 * presenter on each get call.
 */
package com.telvivo.sdk.android.presenter.Submission.Filter.Question;

import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PFFilterQuestionListPresenter_Factory implements Factory<PFFilterQuestionListPresenter> {
  private final Provider<PFSpiceManager> spiceManagerProvider;

  public PFFilterQuestionListPresenter_Factory(
      Provider<PFSpiceManager> spiceManagerProvider) {
    this.spiceManagerProvider = spiceManagerProvider;
  }

  @Override
  public PFFilterQuestionListPresenter get() {
    return new PFFilterQuestionListPresenter(
        spiceManagerProvider.get());
  }

  /**
   * Static entry point that wraps the provider in a new factory.
   */
  public static Factory<PFFilterQuestionListPresenter> create(
      Provider<PFSpiceManager> spiceManagerProvider) {
    return new PFFilterQuestionListPresenter_Factory(spiceManagerProvider);
  }
}
