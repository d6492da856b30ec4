package com.belvinor.API.network;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.simplexml.SimpleXmlConverterFactory;

public class RestClientV2XML {

    static String URL_XML = "http://www.google.com/";
    /**
     * One shared instance that parses every response as XML with Simple XML.
     */
    private static Retrofit RETROFIT = new Retrofit.Builder()
            .baseUrl(URL_XML)
            .client(new OkHttpClient())
            .addConverterFactory(SimpleXmlConverterFactory.create())
            .build();

    /**
     * Creates interface to the target service API
     * @param serviceClass - actually interface that holds all declared endpoints
     * @return implemented interface to get access to targeted service API endpoints
     */
    public static <S> S getApiService(Class<S> serviceClass) { return RETROFIT.create(serviceClass); }

}
