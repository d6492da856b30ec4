package com.belvinor.API.network;

import com.belvinor.util.ALCSettings;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class RestClientMembership {

    /**
     * One shared instance for the membership service (/v1/member/...), parsed with Gson. The
     * membership server is the ALC server this app is pointed at (ALCSettings.API_ALC_V3); its
     * paths are absolute, so only the host counts.
     */
    private static Retrofit RETROFIT = new Retrofit.Builder()
            .baseUrl(ALCSettings.API_ALC_V3)
            .addConverterFactory(GsonConverterFactory.create())
            .build();

    /**
     * Creates interface to the target service API
     * @param serviceClass - actually interface that holds all declared endpoints
     * @return implemented interface to get access to targeted service API endpoints
     */
    public static <S> S getApiService(Class<S> serviceClass) { return RETROFIT.create(serviceClass); }

}
