/*
 * Dagger member injector for PFSubmissionManager: it holds one provider per injected field, and
 * injectMembers asks each provider for a value and writes it into the matching field. The static
 * inject methods each set one field directly from this class, so the target fields must not be
 * private.
 */
package com.telvivo.sdk.android.data;

import com.telvivo.sdk.android.model.submission.FormSubmitting.PFSubmissionQueue;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class PFSubmissionManager_MembersInjector implements MembersInjector<PFSubmissionManager> {
    private final Provider<PFService> pfServiceProvider;
    private final Provider<PFFileService> pfFileServiceProvider;
    private final Provider<PFSubmissionQueue> pfSubmissionQueueProvider;

    public PFSubmissionManager_MembersInjector(Provider<PFService> pfServiceProvider, Provider<PFFileService> pfFileServiceProvider, Provider<PFSubmissionQueue> pfSubmissionQueueProvider) {
        this.pfServiceProvider = pfServiceProvider;
        this.pfFileServiceProvider = pfFileServiceProvider;
        this.pfSubmissionQueueProvider = pfSubmissionQueueProvider;
    }

    /**
     * Static factory that does the same as calling the constructor.
     */
    public static MembersInjector<PFSubmissionManager> create(Provider<PFService> pfServiceProvider, Provider<PFFileService> pfFileServiceProvider, Provider<PFSubmissionQueue> pfSubmissionQueueProvider) {
        return new PFSubmissionManager_MembersInjector(pfServiceProvider, pfFileServiceProvider, pfSubmissionQueueProvider);
    }

    @Override
    public void injectMembers(PFSubmissionManager instance) {
        // Fields are filled in declaration order; whether get returns a fresh or a shared object
        // depends on the provider's scope.
        injectPfService(instance, this.pfServiceProvider.get());
        injectPfFileService(instance, this.pfFileServiceProvider.get());
        injectPfSubmissionQueue(instance, this.pfSubmissionQueueProvider.get());
    }

    /**
     * Sets a single field without a provider, for example when a caller already holds the value.
     */
    public static void injectPfService(PFSubmissionManager instance, PFService pfService) {
        instance.pfService = pfService;
    }

    public static void injectPfFileService(PFSubmissionManager instance, PFFileService pfFileService) {
        instance.pfFileService = pfFileService;
    }

    public static void injectPfSubmissionQueue(PFSubmissionManager instance, PFSubmissionQueue pfSubmissionQueue) {
        instance.pfSubmissionQueue = pfSubmissionQueue;
    }
}
