/*
 * Copies a gallery photo's description, two image URLs and image date between the database and
 * network-response models, one field at a time, in both directions. Each method returns null only
 * for null input.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.gallery.response.Photo;
import com.belvinor.data.model.DbPhoto;

public class PhotoMapper {


    private PhotoMapper() {
    }

    /**
     * The four fields copied here must match those in to, or a photo saved and read back loses the
     * missing field.
     */
    @Nullable
    public static Photo from(DbPhoto dbPhoto) {
        Photo photo = null;
        if (dbPhoto != null) {
            photo = new Photo();

            photo.setDescription(dbPhoto.getDescription());
            photo.setDetailImageUrl(dbPhoto.getDetailImageUrl());
            photo.setImageDate(dbPhoto.getImageDate());
            photo.setThumbnailImageUrl(dbPhoto.getThumbnailImageUrl());
        }
        return photo;
    }

    @Nullable
    public static DbPhoto to(Photo photo) {
        DbPhoto dbPhoto = null;
        if (photo != null) {
            dbPhoto = new DbPhoto();

            dbPhoto.setDescription(photo.getDescription());
            dbPhoto.setDetailImageUrl(photo.getDetailImageUrl());
            dbPhoto.setImageDate(photo.getImageDate());
            dbPhoto.setThumbnailImageUrl(photo.getThumbnailImageUrl());
        }
        return dbPhoto;
    }
}
