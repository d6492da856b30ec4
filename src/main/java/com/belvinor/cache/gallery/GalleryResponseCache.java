/*
 * Contract for storing and reading back a GalleryInfoResponse keyed by rid, tab index and album
 * ID.
 */
package com.belvinor.cache.gallery;

import com.belvinor.API.network.gallery.response.GalleryInfoResponse;

public interface GalleryResponseCache {
    boolean save(GalleryInfoResponse galleryInfoResponse, String rid, int tabIndex, String albumID);
    GalleryInfoResponse get(String rid, int tabIndex, String albumID);
}
