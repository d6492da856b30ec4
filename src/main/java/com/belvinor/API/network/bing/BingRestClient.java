/*
 * Builds one Retrofit instance and one BingApi proxy in a static initializer when the class first
 * loads, so every getApiCmsService call returns the same shared proxy.
 */
package com.belvinor.API.network.bing;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class BingRestClient {
	private static final Retrofit RETROFIT_CMS;

	private static final BingApi API_BING;
	static {
		OkHttpClient client = new OkHttpClient.Builder()
				.build();

		// Relative paths such as get-location resolve against this base, which Retrofit requires
		// to end in a slash.
		RETROFIT_CMS = new Retrofit.Builder()
				.baseUrl(com.belvinor.util.ALCSettings.GEOCODE_BASE_URL + "api/v1/")
				.addConverterFactory(GsonConverterFactory.create())
				.client(client)
				.build();
		API_BING = RETROFIT_CMS.create(BingApi.class);
	}

	public static BingApi getApiCmsService() {
		return API_BING;
	}
}
