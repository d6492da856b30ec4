package com.belvinor.improved.booking.di.modules;

import android.content.SharedPreferences;

import com.belvinor.API.network.alc_core_app.AlcCoreService;
import com.belvinor.API.network.alc_core_app.RetrofitAlcCoreService;
import com.belvinor.improved.booking.di.modules.main.BusinessModule;
import com.belvinor.improved.booking.di.modules.main.NetworkModule;
import com.belvinor.improved.booking.di.prefs.StringPreference;
import com.belvinor.improved.booking.network.BookingNetwork;

import dagger.Module;
import dagger.Provides;

import retrofit2.Retrofit;

/**
 * Also pulls in NetworkModule and BusinessModule, so their bindings are available wherever this
 * module is installed.
 */
@Module(includes = {NetworkModule.class, BusinessModule.class})
public class BookingModule {

    // Unscoped: each injection wraps the shared preferences in a new StringPreference on the
    // "cardId" key, the one ShoppingCart stores the cart id under.
    @Provides
    StringPreference provideCartId(SharedPreferences preferences){
        return new StringPreference(preferences, "cardId");
    }

    @Provides
    public BookingNetwork provideNetworkHelper(Retrofit retrofit) {
        // Retrofit builds the implementation from the interface's annotations, and it does so
        // again on every injection.
        return retrofit.create(BookingNetwork.class);
    }

    @Provides
    public AlcCoreService provideAlcCoreService() {
        return new RetrofitAlcCoreService();
    }
}
