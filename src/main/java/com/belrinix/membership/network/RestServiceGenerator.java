/*
 * Each call builds a new Retrofit with the base URL and a Gson converter, then returns a proxy for
 * the given service interface.
 */
package com.belrinix.membership.network;

import com.belrinix.membership.Settings;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds Retrofit services against the membership server (Settings.BASE_URL) with Gson bodies.
 */
public class RestServiceGenerator {

    public static <S> S getApiService(Class<S> serviceClass) {
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(Settings.BASE_URL)
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        // serviceClass must be an interface, or Retrofit rejects it.
        return retrofit.create(serviceClass);
    }
}
