/*
 * Supplies app-wide bindings from the ALCCoreApplication passed in: the application itself as the
 * Context, and the default SharedPreferences opened from that Context. Both are scoped @Singleton.
 */
package com.belvinor.improved.booking.di.modules.main;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.belvinor.ALCCoreApplication;

import dagger.Module;
import dagger.Provides;

import javax.inject.Singleton;

@Module
public class ApplicationModule {
    private final ALCCoreApplication application;

    public ApplicationModule(ALCCoreApplication application) {
        this.application = application;
    }

    @Provides @Singleton
    public Context provideApplicationContext() {
        return application;
    }

    /**
     * The Context parameter is satisfied by provideApplicationContext above.
     */
    @Provides @Singleton
    SharedPreferences providesSharedPreferences(Context application) {
        return PreferenceManager.getDefaultSharedPreferences(application);
    }
}
