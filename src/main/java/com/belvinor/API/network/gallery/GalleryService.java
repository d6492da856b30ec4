/*
 * Callback-based contract for fetching one gallery page. The caller passes rid, page, album and
 * orientation, then receives either the response or a failure later.
 */
package com.belvinor.API.network.gallery;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.gallery.response.GalleryInfoResponse;

public interface GalleryService {
    void getGalleryRequest(String restID,
                           String pageNumber,
                           String albumID,
                           int orientation,
                           Callback<GalleryInfoResponse> responseCallback);
}
