/*
 * Declares two Retrofit GETs on one freestyle layout path that differ only in the extra ver
 * parameter and in the type Gson parses the body into.
 */
package com.belvinor.API.network.freestyle;

import com.belvinor.API.network.freestyle.response.FreestyleInfo;
import com.belvinor.API.network.freestyle.response.FreestyleVersionResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface FreeStyleAPI {

    /**
     * When memberId is null, Retrofit leaves member_id out of the URL.
     */
    @GET("/v2/freestyle_layout.php?")
    Call<FreestyleInfo> getFreestyleLayoutRequest(@Query("rid") String restId, @Query("device") String deviceType, @Query("member_id") String memberId);

    // /freestyle_layout
    @GET("/v2/freestyle_layout.php?")
    Call<FreestyleVersionResponse> getFreestyleVersionRequest(@Query("rid") String restId, @Query("device") String deviceType, @Query("ver") String version, @Query("member_id") String memberId);

}
