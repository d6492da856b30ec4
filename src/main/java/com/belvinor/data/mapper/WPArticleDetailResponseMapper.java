/*
 * Converts a WordPress article-detail response between the network WPArticleDetailResponse and the
 * stored DbWPArticleDetailResponse, in either direction. Each method returns null for null input.
 * It then copies seven scalar fields: API version, title, web link, description, comment count,
 * error and error message. Finally it rebuilds the gallery by passing each image through
 * WPImageMapper. A missing gallery becomes an empty list and images that map to null are dropped,
 * so the gallery setter always receives a non-null list free of null entries.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.wordpress.response.WPArticleDetailResponse;
import com.belvinor.API.network.wordpress.response.WPImage;
import com.belvinor.data.model.DbWPArticleDetailResponse;
import com.belvinor.data.model.DbWPImage;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * Maps a {@link DbWPArticleDetailResponse} to a {@link WPArticleDetailResponse} and vice versa
 */
public class WPArticleDetailResponseMapper {


    /**
     * Private constructor, so the class cannot be instantiated from outside and is used only
     * through its static methods.
     */
    private WPArticleDetailResponseMapper() {

    }


    /**
     * Converts a {@link DbWPArticleDetailResponse} into a {@link WPArticleDetailResponse}
     * @param dbWPArticleDetailResponse the {@link DbWPArticleDetailResponse}
     * @return the equivalent {@link WPArticleDetailResponse}
     */
    @Nullable
    public static WPArticleDetailResponse from(DbWPArticleDetailResponse dbWPArticleDetailResponse) {

        if(dbWPArticleDetailResponse == null) {

            return null;
        }

        WPArticleDetailResponse wpArticleDetailResponse = new WPArticleDetailResponse();

        wpArticleDetailResponse.setApiVersion(dbWPArticleDetailResponse.getApiVersion());

        wpArticleDetailResponse.setTitle(dbWPArticleDetailResponse.getTitle());

        wpArticleDetailResponse.setWebLink(dbWPArticleDetailResponse.getWebLink());

        wpArticleDetailResponse.setDescription(dbWPArticleDetailResponse.getDescription());

        wpArticleDetailResponse.setCommentCount(dbWPArticleDetailResponse.getCommentCount());

        wpArticleDetailResponse.setError(dbWPArticleDetailResponse.getError());

        wpArticleDetailResponse.setErrorMessage(dbWPArticleDetailResponse.getErrorMessage());

        // Starts empty, so a stored response with no gallery still gets an empty list rather than
        // null.
        List<WPImage> galleryImages = new ArrayList<>();

        Collection<DbWPImage> dbWPImages = dbWPArticleDetailResponse.getGalleryImages();

        // A null gallery collection is skipped instead of iterated, which avoids a
        // NullPointerException; an empty one simply leaves the list empty.
        if(dbWPImages != null) {

            for (DbWPImage dbWPImage : dbWPImages) {

                WPImage wpImage = WPImageMapper.from(dbWPImage);

                // WPImageMapper.from returns null only for a null DbWPImage, so this drops null
                // entries: a stored gallery of [img, null, img] becomes two WPImage objects.
                if (wpImage != null) {

                    galleryImages.add(wpImage);
                }
            }
        }

        wpArticleDetailResponse.setGalleryImages(galleryImages);

        return wpArticleDetailResponse;
    }



    /**
     * Converts a {@link WPArticleDetailResponse} into a {@link DbWPArticleDetailResponse}
     * @param wpArticleDetailResponse the {@link WPArticleDetailResponse}
     * @return the equivalent {@link DbWPArticleDetailResponse}
     */
    @Nullable
    public static DbWPArticleDetailResponse to(WPArticleDetailResponse wpArticleDetailResponse) {

        if(wpArticleDetailResponse == null) {

            return null;
        }

        DbWPArticleDetailResponse dbWPArticleDetailResponse = new DbWPArticleDetailResponse();

        dbWPArticleDetailResponse.setApiVersion(wpArticleDetailResponse.getApiVersion());

        dbWPArticleDetailResponse.setTitle(wpArticleDetailResponse.getTitle());

        dbWPArticleDetailResponse.setWebLink(wpArticleDetailResponse.getWebLink());

        dbWPArticleDetailResponse.setDescription(wpArticleDetailResponse.getDescription());

        dbWPArticleDetailResponse.setCommentCount(wpArticleDetailResponse.getCommentCount());

        dbWPArticleDetailResponse.setError(wpArticleDetailResponse.getError());

        dbWPArticleDetailResponse.setErrorMessage(wpArticleDetailResponse.getErrorMessage());

        // Same gallery rules as from(): a null source collection gives an empty collection, and
        // null WPImage entries are left out.
        Collection<DbWPImage> dbWPImages = new ArrayList<>();

        Collection<WPImage> wpImages = wpArticleDetailResponse.getGalleryImages();

        if(wpImages != null) {

            for (WPImage wpImage : wpImages) {

                DbWPImage dbWPImage = WPImageMapper.to(wpImage);

                if (dbWPImage != null) {

                    dbWPImages.add(dbWPImage);
                }
            }
        }

        dbWPArticleDetailResponse.setGalleryImages(dbWPImages);

        return dbWPArticleDetailResponse;
    }



}
