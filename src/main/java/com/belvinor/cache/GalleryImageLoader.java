package com.belvinor.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.widget.ImageView;

/**
 * Image loader of the gallery and banner screens. It caches in FileCache's folder ("igallery")
 * and has its own stub image, so it does not disturb the shared ImageLoader.
 */
public class GalleryImageLoader {

    private final ImageLoader mLoader;
    private int mStubId = -1;

    public GalleryImageLoader(Context context) {
        // FileCache picks the folder; getFile("") is that folder itself.
        mLoader = new ImageLoader(new FileCache(context).getFile(""));
    }

    /** The drawable shown while an image loads and when it fails; -1 for none. */
    public void setDefaultImageStub(int resId) {
        mStubId = resId;
    }

    public void DisplayImage(String url, ImageView imageView, String fileName,
                             SimpleImageLoadingListener listener) {
        mLoader.DisplayImage(url, imageView, fileName, listener, mStubId);
    }

    /** Cached (or, for a non-empty url, downloaded) bitmap of the file; null when unavailable. */
    public Bitmap getBitmap(String url, String fileName) {
        return mLoader.getBitmap(fileName, url);
    }

    /** Empties the memory cache and deletes the cached gallery files. */
    public void clearCache() {
        mLoader.clearCompleteApplicationData();
    }
}
