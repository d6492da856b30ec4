/*
 * Declares the Retrofit link list GET; restID and index go out as the rid and no query parameters.
 */
package com.belvinor.API.network.links;

import com.belvinor.API.network.links.response.LinkListResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface LinkAPI {

    @GET("/v2/links.php?")
    Call<LinkListResponse> getLinkListRequest(@Query("rid") String restID,
                                              @Query("no") int index);
}
