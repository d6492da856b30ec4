/*
 * Retrofit declaration of a GET whose full address is supplied per call through @Url, so no fixed
 * path is declared here.
 */
package com.belvinor.API.network.mobile_website;

import com.belvinor.API.network.mobile_website.response.MobileWebsiteResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

public interface MobileWebsiteAPI {

    @GET()
    Call<MobileWebsiteResponse> getMobileWebsiteRequest(@Url String requestUrl);
}
