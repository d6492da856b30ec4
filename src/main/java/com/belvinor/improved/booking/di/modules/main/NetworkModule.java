package com.belvinor.improved.booking.di.modules.main;

import com.belvinor.API.network.alc_core_app.AlcCoreAPIV3;
import com.belvinor.util.ALCSettings;

import dagger.Module;
import dagger.Provides;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * HTTP client and the v3 Retrofit (base URL ALCSettings.API_ALC_V3, JSON through Gson) shared by
 * the booking and Active Directory networks.
 */
@Module
public class NetworkModule {

    @Provides
    public OkHttpClient provideClient() {
        return new OkHttpClient.Builder().build();
    }

    @Provides
    public Retrofit provideV3Retrofit(OkHttpClient client) {
        return new Retrofit.Builder()
                .baseUrl(ALCSettings.API_ALC_V3)
                .client(client)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
    }

    @Provides
    public AlcCoreAPIV3 provideAlcCoreNetwork(Retrofit retrofit) {
        return retrofit.create(AlcCoreAPIV3.class);
    }
}
