/*
 * Retrofit declaration of the gallery endpoint. Its single GET sends the four arguments as the
 * rid, page, album_id and no query parameters, and returns a Call that yields a
 * GalleryInfoResponse.
 */
package com.belvinor.API.network.gallery;

import com.belvinor.API.network.gallery.response.GalleryInfoResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GalleryAPI {

    @GET("/v2/gallery.php?")
    Call<GalleryInfoResponse> getGalleryRequest(@Query("rid") String restID,
                                                @Query("page") String pageNum,
                                                @Query("album_id") String albumID,
                                                @Query("no") int orientation);
}
