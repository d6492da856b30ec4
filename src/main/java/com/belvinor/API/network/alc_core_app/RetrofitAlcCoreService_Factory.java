/*
 * Factory for RetrofitAlcCoreService: create returns one shared stateless factory, and each get
 * call builds a new service instance.
 */
package com.belvinor.API.network.alc_core_app;

import dagger.internal.Factory;

public final class RetrofitAlcCoreService_Factory
    implements Factory<RetrofitAlcCoreService> {
    private static final RetrofitAlcCoreService_Factory INSTANCE = new RetrofitAlcCoreService_Factory();

    @Override
    public RetrofitAlcCoreService get() {
        return new RetrofitAlcCoreService();
    }

    public static Factory<RetrofitAlcCoreService> create() {
        return INSTANCE;
    }
}
