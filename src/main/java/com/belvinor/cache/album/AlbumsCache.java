/*
 * Contract for replacing and reading the list of albums stored per rid and tab.
 */
package com.belvinor.cache.album;

import com.belvinor.API.network.albums.response.Album;

import java.util.List;

public interface AlbumsCache {

    List<Album> get(String rid, int getTabIndex);

    boolean save(List<Album> albumList, String rid, int tabIndex);
}
