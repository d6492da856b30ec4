package com.belvinor.API.network;

import com.belvinor.util.ALCSettings;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.converter.scalars.ScalarsConverterFactory;

public class RestClientV2 {

    /**
     * One shared instance for all V2 services. The scalars converter comes first so that
     * Call&lt;String&gt; gets the raw body; everything else is parsed with Gson.
     */
    private static Retrofit RETROFIT = new Retrofit.Builder()
            .baseUrl(ALCSettings.API_ALC_V2)
            .addConverterFactory(ScalarsConverterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    /**
     * Creates interface to the target service API
     * @param serviceClass - actually interface that holds all declared endpoints
     * @return implemented interface to get access to targeted service API endpoints
     */
    public static <S> S getApiService(Class<S> serviceClass) { return RETROFIT.create(serviceClass); }

}
