package com.belvinor.API.network;

import com.belvinor.util.ALCSettings;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClientV3 {

    /**
     * One shared instance that parses JSON with Gson for all V3 services.
     */
    private static Retrofit RETROFIT = new Retrofit.Builder()
            .baseUrl(ALCSettings.API_ALC_V3)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    /**
     * Success Checkout payment URL
     */
    public static String getCheckoutSuccessURL(){
        // Retrofit rejects a base URL without a trailing slash, so API_ALC_V3 ends in one and the
        // path is appended directly.
        return ALCSettings.API_ALC_V3+"v3/mobilecheckout/success";
    }

    /**
     * Fail Checkout payment URL
     */
    public static String getCheckoutFailureURL(){
        return ALCSettings.API_ALC_V3+"v3/mobilecheckout/fail";
    }

    /**
     * Creates interface to the target service API
     * @param serviceClass - actually interface that holds all declared endpoints
     * @return implemented interface to get access to targeted service API endpoints
     */
    public static <S> S getApiService(Class<S> serviceClass) { return RETROFIT.create(serviceClass); }

}
