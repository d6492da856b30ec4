/*
 * Declares the Retrofit GET endpoint for album info, sending restID and the album count as the rid
 * and no query parameters.
 */
package com.belvinor.API.network.albums;

import com.belvinor.API.network.albums.response.AlbumInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface AlbumAPI {

    @GET("/v2/albums.php?")
    Call<AlbumInfo> getAlbumsRequest(@Query("rid") String restID, @Query("no") int numberOfAlbums);
}
