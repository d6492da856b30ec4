/*
 * Converts a gallery page between its database model and its network response model, in both
 * directions. Each direction copies the album name, the album ID and four paging numbers field by
 * field. It then rebuilds the photo collection by passing each photo through PhotoMapper one at a
 * time. A null input yields null, and a null or empty photo source yields an empty list that is
 * not null. Neither method keeps any state between calls.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.gallery.response.GalleryInfoResponse;
import com.belvinor.API.network.gallery.response.Photo;
import com.belvinor.data.model.DbGalleryResponse;
import com.belvinor.data.model.DbPhoto;

import java.util.ArrayList;
import java.util.Collection;

public class GalleryResponseMapper {

    /**
     * Returns null for null input. Otherwise it builds a new response whose photo list holds the
     * mapped photos in the iteration order of the stored collection.
     */
    @Nullable
    public static GalleryInfoResponse from(DbGalleryResponse dbGalleryResponse) {
        if(dbGalleryResponse == null){
            return null;
        }else{
            GalleryInfoResponse galleryInfoResponse = new GalleryInfoResponse();
            galleryInfoResponse.setAlbumName(dbGalleryResponse.getAlbumName());
            galleryInfoResponse.setAlbumID(dbGalleryResponse.getAlbumID());
            galleryInfoResponse.setCurrentPage(dbGalleryResponse.getCurrentPage());
            galleryInfoResponse.setTotalImageCount(dbGalleryResponse.getTotalImageCount());
            galleryInfoResponse.setTotalPageCount(dbGalleryResponse.getTotalPageCount());
            galleryInfoResponse.setPhotoPerPage(dbGalleryResponse.getPhotoPerPage());

            // Reused on every pass of the loop; it holds only the most recently mapped photo.
            Photo photo = null;
            ArrayList<Photo> photoArrayList = new ArrayList<>();
            Collection<DbPhoto> dbPhotos = dbGalleryResponse.getPhotoList();
            if(dbPhotos != null
                    && !dbPhotos.isEmpty()){
                for(DbPhoto dbPhoto : dbPhotos){
                    photo = PhotoMapper.from(dbPhoto);
                    // Photos that PhotoMapper maps to null are dropped, so three stored photos
                    // with one mapped to null give a list of two.
                    if(photo != null){
                        photoArrayList.add(photo);
                    }
                }
            }

            // Set even when the source had no photos, so this path never leaves the response with
            // a null photo list.
            galleryInfoResponse.setPhotoList(photoArrayList);
            return galleryInfoResponse;
        }
    }

    /**
     * Mirror of from: copies the same six scalar fields into a new database model and maps each
     * network photo through PhotoMapper.to.
     */
    @Nullable
    public static DbGalleryResponse to(GalleryInfoResponse galleryInfoResponse) {
        if(galleryInfoResponse == null){
            return null;
        }else{
            DbGalleryResponse dbGalleryResponse = new DbGalleryResponse();
            dbGalleryResponse.setAlbumName(galleryInfoResponse.getAlbumName());
            dbGalleryResponse.setAlbumID(galleryInfoResponse.getAlbumID());
            dbGalleryResponse.setCurrentPage(galleryInfoResponse.getCurrentPage());
            dbGalleryResponse.setTotalImageCount(galleryInfoResponse.getTotalImageCount());
            dbGalleryResponse.setTotalPageCount(galleryInfoResponse.getTotalPageCount());
            dbGalleryResponse.setPhotoPerPage(galleryInfoResponse.getPhotoPerPage());

            DbPhoto dbPhoto = null;
            Collection<DbPhoto> dbPhotoCollection = new ArrayList<>();
            Collection<Photo> photos = galleryInfoResponse.getPhotoList();
            if(photos != null
                    && !photos.isEmpty()){
                for(Photo photo : photos){
                    dbPhoto = PhotoMapper.to(photo);
                    if(photo != null){
                        dbPhotoCollection.add(dbPhoto);
                    }
                }
            }

            // The database model gets an empty collection, not null, when the response has no
            // photos.
            dbGalleryResponse.setPhotoList(dbPhotoCollection);
            return dbGalleryResponse;
        }
    }
}
