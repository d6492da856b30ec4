/*
 * Dagger module that turns a Retrofit instance into an ActiveDirectoryNetwork. It includes
 * NetworkModule and BusinessModule so their bindings, such as Retrofit, are available to any
 * component that uses this module.
 */
package com.belvinor.improved.active_directory.di;

import com.belvinor.improved.active_directory.network.ActiveDirectoryNetwork;
import com.belvinor.improved.booking.di.modules.main.BusinessModule;
import com.belvinor.improved.booking.di.modules.main.NetworkModule;

import dagger.Module;
import dagger.Provides;

import retrofit2.Retrofit;

@Module(
        includes = {
                NetworkModule.class,
                BusinessModule.class
        }
)
public class ActiveDirectoryModule {

    @Provides
    public ActiveDirectoryNetwork provideNetworkHelper(Retrofit retrofit) {
        return retrofit.create(ActiveDirectoryNetwork.class);
    }
}
