// Stand-in for Google Maps' BitmapDescriptor (com.google.android.gms:play-services-maps), which Maven
// Central does not serve at a version with the API this app uses.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

/**
 * A marker image: a drawable resource or a bitmap.
 */
public final class BitmapDescriptor {

    final int resourceId;
    final Bitmap bitmap;

    BitmapDescriptor(int resourceId, Bitmap bitmap) {
        this.resourceId = resourceId;
        this.bitmap = bitmap;
    }
}
