/*
 * Declares a Retrofit GET to get-location that turns latitude, longitude and a key, all sent as
 * query strings, into an AddressResponse.
 */
package com.belvinor.API.network.bing;

import com.belvinor.API.network.bing.response.AddressResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface BingApi {

	/**
	 * get address of the given coordinates
	 */
	@GET("get-location")
	Call<AddressResponse> getCoordinates(@Query("lat") String lat, @Query("lng") String lng, @Query("key") String key);

}
