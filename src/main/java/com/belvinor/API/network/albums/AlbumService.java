/*
 * Callback-based contract for fetching album info, so callers get results through a Callback
 * instead of a Retrofit Call.
 */
package com.belvinor.API.network.albums;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.albums.response.AlbumInfo;

public interface AlbumService {
    void getAlbumsRequest(String restID, int numberOfAlbums, Callback<AlbumInfo> responseCallback);
}
