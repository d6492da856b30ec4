/*
 * Copies the five album fields between the stored DbAlbums and the network Album, in both
 * directions, returning null when given null.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.albums.response.Album;
import com.belvinor.data.model.DbAlbums;

public class AlbumsMapper {
    @Nullable
    public static Album from(DbAlbums dbAlbums) {
        if (dbAlbums == null) {
            return null;
        }

        Album album = new Album();
        album.setImageDate(dbAlbums.getImageDate());
        album.setImageUrl(dbAlbums.getImageUrl());
        album.setId(dbAlbums.getId());
        album.setName(dbAlbums.getName());
        album.setPhotoCount(dbAlbums.getPhotoCount());
        return album;
    }

    @Nullable
    public static DbAlbums to(Album album) {
        if (album == null) {
            return null;
        }

        DbAlbums albums = new DbAlbums();
        albums.setImageDate(album.getImageDate());
        albums.setImageUrl(album.getImageUrl());
        albums.setId(album.getId());
        albums.setName(album.getName());
        albums.setPhotoCount(album.getPhotoCount());

        return albums;
    }
}
