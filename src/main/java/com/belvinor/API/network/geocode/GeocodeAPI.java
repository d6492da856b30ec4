/*
 * Retrofit declaration whose single GET takes its whole address from the caller through @Url
 * instead of a fixed path.
 */
package com.belvinor.API.network.geocode;

import com.belvinor.API.network.geocode.response.GeocodeInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface GeocodeAPI {

    @GET
    Call<GeocodeInfo> getGeocodeRequest(@Url String url);
}
