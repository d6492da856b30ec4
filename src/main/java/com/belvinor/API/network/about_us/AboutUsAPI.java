package com.belvinor.API.network.about_us;

import com.belvinor.API.network.about_us.response.AboutUsResponse;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

/**
 * API for about us requests
 */
public interface AboutUsAPI {
    /**
     * Execute request retrieving about us object
     * @param restID identifier of restaurant
     * @param index id of menu screen
     * @return response with about us info about restaurant
     */
    @GET("v2/aboutus.php?")
    Call<AboutUsResponse> getAboutUsRequest(@Query("rid") String restID, @Query("no") int index);

    /**
     * Execute request retrieving about us object in HTML string format
     * @return response with html string
     */
    @GET
    Call<ResponseBody> getAboutUsHtmlRequest(@Url String url);
}
