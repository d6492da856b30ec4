/*
 * Declares the Retrofit GET for the branch list; restID and index become the rid and no query
 * parameters, and the reply is parsed into LocationBranchInfo.
 */
package com.belvinor.API.network.location;

import com.belvinor.API.network.location.response.LocationBranchInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LocationAPI {

    @GET("/v2/contact.php?")
    Call<LocationBranchInfo> getBranchListrequest(@Query("rid") String restID,
                                                  @Query("no") int index);
}
