/*
 * POSTs rid and passcode as URL query parameters, with no body, to the v2 private-mode endpoint
 * and parses an AppInitiatorResponse.
 */
package com.belvinor.API.network.app_initiator;

import com.belvinor.API.network.app_initiator.response.AppInitiatorResponse;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface AppInitiatorAPI {
    @POST("/v2/privateMode.php")
    Call<AppInitiatorResponse> privateModeRequest(@Query("rid") String restID, @Query("passcode") String passcode);
}
