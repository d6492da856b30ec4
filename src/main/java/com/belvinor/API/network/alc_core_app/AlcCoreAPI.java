/*
 * Sends rid, udid and os to the v2 appCount endpoint and reads the response body as a plain
 * String.
 */
package com.belvinor.API.network.alc_core_app;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AlcCoreAPI {
    @GET("/v2/appCount.php?")
    Call<String> appCountRequest(@Query("rid") String restID, @Query("udid") String udid, @Query("os") String os);
}
