/*
 * Fills the presenter field of a PFSubmissionEmailDialog from a Provider. injectMembers fetches a
 * presenter from the provider on each call and writes it through the static injectPresenter, which
 * assigns the package-visible field directly.
 */
package com.telvivo.sdk.android.view.fragment.NativeSubmission.DialogView;

import com.telvivo.sdk.android.presenter.Submission.PFSubmissionEmailPresenter;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFSubmissionEmailDialog_MembersInjector implements MembersInjector<PFSubmissionEmailDialog> {
    private final Provider<PFSubmissionEmailPresenter> presenterProvider;

    public PFSubmissionEmailDialog_MembersInjector(Provider<PFSubmissionEmailPresenter> presenterProvider) {
        this.presenterProvider = presenterProvider;
    }

    public static MembersInjector<PFSubmissionEmailDialog> create(Provider<PFSubmissionEmailPresenter> presenterProvider) {
        return new PFSubmissionEmailDialog_MembersInjector(presenterProvider);
    }

    @Override
    public void injectMembers(PFSubmissionEmailDialog instance) {
        // The provider is asked again on every call, so whether dialogs share a presenter depends
        // on the provider's scope.
        injectPresenter(instance, presenterProvider.get());
    }

    public static void injectPresenter(PFSubmissionEmailDialog instance, PFSubmissionEmailPresenter presenter) {
        instance.presenter = presenter;
    }
}
