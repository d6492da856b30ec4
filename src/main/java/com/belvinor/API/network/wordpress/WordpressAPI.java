/*
 * Fixes one GET endpoint, /v2/wordpress.php, which takes rid and no as query parameters and
 * returns a WPAPI.
 */
package com.belvinor.API.network.wordpress;

import com.belvinor.model.WPAPI;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface WordpressAPI {

    @GET("/v2/wordpress.php?")
    Call<WPAPI> getWordpressRequest(@Query("rid") String resID, @Query("no") int siteNo);
}
