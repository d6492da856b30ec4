/*
 * Builds a PFQuestionDetailPresenter for Dagger from a spice manager provider, creating a new
 * presenter on each get call.
 */
package com.telvivo.sdk.android.presenter.Submission.Filter.Question;

import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class PFQuestionDetailPresenter_Factory implements Factory<PFQuestionDetailPresenter> {
  private final Provider<PFSpiceManager> spiceManagerProvider;

  public PFQuestionDetailPresenter_Factory(
      Provider<PFSpiceManager> spiceManagerProvider) {
    this.spiceManagerProvider = spiceManagerProvider;
  }

  @Override
  public PFQuestionDetailPresenter get() {
    return new PFQuestionDetailPresenter(
        spiceManagerProvider.get());
  }

  /**
   * Static entry point that wraps the provider in a new factory.
   */
  public static Factory<PFQuestionDetailPresenter> create(
      Provider<PFSpiceManager> spiceManagerProvider) {
    return new PFQuestionDetailPresenter_Factory(spiceManagerProvider);
  }
}
