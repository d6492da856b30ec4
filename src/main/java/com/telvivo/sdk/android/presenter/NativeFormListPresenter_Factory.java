/*
 * Supplies a new NativeFormListPresenter on each get() call, taking each of the six dependencies
 * from its Provider at that moment rather than when the factory is built. The factory keeps no
 * presenter between calls, so each get() yields a separate instance. The static create method is a
 * shortcut for the constructor that returns the Factory interface type.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;
import com.telvivo.sdk.android.data.submission.PFSubmissionHandler;
import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class NativeFormListPresenter_Factory implements Factory<NativeFormListPresenter> {
    private final Provider<PFService> serviceProvider;
    private final Provider<PFFileService> fileServiceProvider;
    private final Provider<PFSpiceManager> spiceManagerProvider;
    private final Provider<PFSubmissionQueue> submissionQueueProvider;
    private final Provider<PFSubmissionHandler> submissionHandlerProvider;
    private final Provider<PFOptions> optionsProvider;

    public NativeFormListPresenter_Factory(Provider<PFService> serviceProvider,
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

    @Override
    public NativeFormListPresenter get() {
        // Arguments follow this presenter's constructor order, which differs from
        // LoginPresenter's: service, file service, spice manager, submission queue, submission
        // handler, options. Every parameter has a different type, so a misordered call does not
        // compile.
        return new NativeFormListPresenter(serviceProvider.get(), fileServiceProvider.get(),
                spiceManagerProvider.get(), submissionQueueProvider.get(),
                submissionHandlerProvider.get(), optionsProvider.get());
    }

    /**
     * Each call builds a separate factory holding only the six providers it was given.
     */
    public static Factory<NativeFormListPresenter> create(
            Provider<PFService> serviceProvider, Provider<PFFileService> fileServiceProvider,
            Provider<PFSpiceManager> spiceManagerProvider,
            Provider<PFSubmissionQueue> submissionQueueProvider,
            Provider<PFSubmissionHandler> submissionHandlerProvider,
            Provider<PFOptions> optionsProvider) {
        return new NativeFormListPresenter_Factory(serviceProvider, fileServiceProvider,
                spiceManagerProvider, submissionQueueProvider, submissionHandlerProvider,
                optionsProvider);
    }
}
