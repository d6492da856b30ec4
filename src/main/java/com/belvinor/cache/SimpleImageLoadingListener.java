package com.belvinor.cache;

import android.graphics.Bitmap;

/**
 * Hears how an ImageLoader/GalleryImageLoader DisplayImage call ended; override what is needed.
 * The loader calls onLoadingComplete(Bitmap), which by default calls onLoadingComplete().
 */
public class SimpleImageLoadingListener {

    public void onLoadingComplete() {
    }

    public void onLoadingComplete(Bitmap loadedImage) {
        onLoadingComplete();
    }

    public void onLoadingFailed() {
    }

    /** The view was given another image before this one arrived. */
    public void onLoadingCancelled() {
    }
}
