/*
 * Builds a new LoginPresenter on every get() call, asking each of its four Providers for a
 * dependency at that moment rather than when the factory is made. The static create method is a
 * shortcut for the constructor.
 */
package com.telvivo.sdk.android.presenter;

import com.telvivo.sdk.android.data.PFFileService;
import com.telvivo.sdk.android.data.PFOptions;
import com.telvivo.sdk.android.data.PFService;
import com.telvivo.sdk.android.data.PFSpiceManager;

import dagger.internal.Factory;

import javax.inject.Provider;

public final class LoginPresenter_Factory implements Factory<LoginPresenter> {
    private final Provider<PFSpiceManager> spiceManagerProvider;
    private final Provider<PFService> serviceProvider;
    private final Provider<PFFileService> fileServiceProvider;
    private final Provider<PFOptions> optionsProvider;

    public LoginPresenter_Factory(Provider<PFSpiceManager> spiceManagerProvider,
                                  Provider<PFService> serviceProvider,
                                  Provider<PFFileService> fileServiceProvider,
                                  Provider<PFOptions> optionsProvider) {
        this.spiceManagerProvider = spiceManagerProvider;
        this.serviceProvider = serviceProvider;
        this.fileServiceProvider = fileServiceProvider;
        this.optionsProvider = optionsProvider;
    }

    @Override
    public LoginPresenter get() {
        // Arguments must follow the presenter constructor's order: spice manager, service, file
        // service, options.
        return new LoginPresenter(spiceManagerProvider.get(), serviceProvider.get(),
                fileServiceProvider.get(), optionsProvider.get());
    }

    /**
     * Returns the factory typed as the Factory interface, so callers do not depend on this
     * concrete class.
     */
    public static Factory<LoginPresenter> create(Provider<PFSpiceManager> spiceManagerProvider,
                                                 Provider<PFService> serviceProvider,
                                                 Provider<PFFileService> fileServiceProvider,
                                                 Provider<PFOptions> optionsProvider) {
        return new LoginPresenter_Factory(spiceManagerProvider, serviceProvider,
                fileServiceProvider, optionsProvider);
    }
}
