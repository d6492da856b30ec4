/*
 * Declares the stamp endpoints for Retrofit, which maps each annotated parameter to a query-string
 * key on the request URL.
 */
package com.belvinor.API.network.stamps;

import com.belvinor.API.network.stamps.response.BranchesResponse;
import com.belvinor.API.network.stamps.response.StampsInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface StampAPI {

  /**
   * A leading slash makes Retrofit resolve each path from the host root of the base URL, dropping
   * any path the base URL carries.
   */
  @GET("/v2/branches.php?")
  Call<BranchesResponse> getBranchesRequest(
      @Query("rid") String restID,
      @Query("no") int index);

  @POST("/v2/stampcard.php")
  Call<StampsInfo> getStampsRequest(
      @Query("rid") String restID,
      @Query("bid") String branchID,
      @Query("udid") String deviceID,
      @Query("no") int index);

  @POST("/v2/get_stamp.php?")
  Call<StampsInfo> redeemStampRequest(
      @Query("pcode") String passCode,
      @Query("rid") String restID,
      @Query("bid") String branchID,
      @Query("cid") String cardID,
      @Query("udid") String deviceID,
      @Query("no") int index
  );
}
