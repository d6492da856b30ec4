package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.wordpress.response.WPImage;
import com.belvinor.data.model.DbWPImage;

/**
 * Maps a {@link DbWPImage} to a {@link WPImage} and vice versa
 */
public class WPImageMapper {


    /**
     * Convert a {@link DbWPImage} into a {@link WPImage}
     * @param dbWPImage the {@link DbWPImage}
     * @return the equivalent {@link WPImage}
     */
    @Nullable
    public static WPImage from(DbWPImage dbWPImage) {

        // Null in gives null out; the gallery mappers rely on this to drop null images.
        if(dbWPImage == null) {

            return null;
        }

        WPImage wpImage = new WPImage();

        // Only caption and path are copied, here and in to().
        wpImage.setCaption(dbWPImage.getCaption());

        wpImage.setPath(dbWPImage.getPath());

        return wpImage;
    }


    /**
     * Converts a {@link WPImage} into a {@link DbWPImage}
     * @param wpImage the {@link WPImage}
     * @return the equivalent {@link DbWPImage}
     */
    @Nullable
    public static DbWPImage to(WPImage wpImage) {

        // Null in gives null out, matching from().
        if(wpImage == null) {

            return null;
        }

        DbWPImage dbWPImage = new DbWPImage();

        dbWPImage.setCaption(wpImage.getCaption());

        dbWPImage.setPath(wpImage.getPath());

        return dbWPImage;
    }


}
