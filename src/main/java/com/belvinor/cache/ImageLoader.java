package com.belvinor.cache;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.belvinor.ALCCoreApplication;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads images into a file cache (one file per given file name) and keeps decoded bitmaps in
 * a soft memory cache. DisplayImage loads off the main thread and sets the bitmap on the view
 * only if the view still waits for that file (views are reused in lists).
 */
public class ImageLoader {

    /** File name prefixes of the cached freestyle images of swiping ("M") and other ("G") layouts. */
    public static final String DIR_FREESTYLE_M = "freestyleM";
    public static final String DIR_FREESTYLE_G = "freestyleG";

    private static final int TIMEOUT_MS = 30000;
    private static final ExecutorService sExecutor = Executors.newFixedThreadPool(5);
    private static final Handler sHandler = new Handler(Looper.getMainLooper());

    private static ImageLoader sInstance;

    private final File mCacheDir;
    private final Map<String, SoftReference<Bitmap>> mSoftCache =
            Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    private final Map<ImageView, String> mImageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /** Image shown while loading and on failure; -1 for none. */
    private int mStubId = -1;

    public static synchronized ImageLoader getInstance() {
        if (sInstance == null) {
            sInstance = new ImageLoader(new File(ALCCoreApplication.getAppContext().getCacheDir(), "images"));
        }
        return sInstance;
    }

    ImageLoader(File cacheDir) {
        mCacheDir = cacheDir;
        if (!mCacheDir.exists()) {
            mCacheDir.mkdirs();
        }
    }

    /** The drawable shown while an image loads and when it fails; -1 for none. */
    public void setDefualtStub(int resId) {
        mStubId = resId;
    }

    public void DisplayImage(String url, Activity activity, ImageView imageView, String fileName,
                             SimpleImageLoadingListener listener) {
        DisplayImage(url, imageView, fileName, listener);
    }

    public void DisplayImage(String url, ImageView imageView, String fileName,
                             SimpleImageLoadingListener listener) {
        DisplayImage(url, imageView, fileName, listener, mStubId);
    }

    void DisplayImage(final String url, final ImageView imageView, final String fileName,
                      final SimpleImageLoadingListener listener, final int stubId) {
        mImageViews.put(imageView, fileName);
        Bitmap cached = getFromSoftCache(fileName);
        if (cached != null) {
            imageView.setImageBitmap(cached);
            if (listener != null) {
                listener.onLoadingComplete(cached);
            }
            return;
        }
        if (stubId != -1) {
            imageView.setImageResource(stubId);
        }
        sExecutor.submit(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = getBitmap(fileName, url);
                sHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        // The view was given another image (or reset) meanwhile.
                        if (!TextUtils.equals(fileName, mImageViews.get(imageView))) {
                            if (listener != null) {
                                listener.onLoadingCancelled();
                            }
                            return;
                        }
                        mImageViews.remove(imageView);
                        if (bitmap != null) {
                            imageView.setImageBitmap(bitmap);
                            if (listener != null) {
                                listener.onLoadingComplete(bitmap);
                            }
                        } else if (listener != null) {
                            listener.onLoadingFailed();
                        }
                    }
                });
            }
        });
    }

    /** Drops a pending load for the view, so it keeps what the caller sets next. */
    public void resetDisplayImage(ImageView imageView) {
        mImageViews.remove(imageView);
    }

    /**
     * The bitmap for the file name: from memory, from the file cache, or downloaded from url
     * (blocking, so off the main thread unless url is empty). Null when unavailable.
     */
    public Bitmap getBitmap(String fileName, String url) {
        Bitmap bitmap = getFromSoftCache(fileName);
        if (bitmap != null) {
            return bitmap;
        }
        String path = getBitmapLoacation(url, fileName);
        if (path == null) {
            return null;
        }
        bitmap = BitmapFactory.decodeFile(path);
        if (bitmap != null) {
            mSoftCache.put(fileName, new SoftReference<>(bitmap));
        }
        return bitmap;
    }

    /**
     * Path of the cached file, downloading it from url first when it is not cached yet (blocking).
     * Null when it is not cached and cannot be downloaded.
     */
    public String getBitmapLoacation(String url, String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return null;
        }
        File file = new File(mCacheDir, fileName);
        if (file.exists() && file.length() > 0) {
            return file.getAbsolutePath();
        }
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        return download(url, file) ? file.getAbsolutePath() : null;
    }

    public boolean isFileExits(String fileName) {
        File file = new File(mCacheDir, fileName);
        return file.exists() && file.length() > 0;
    }

    public void clearSpecificFilesFromSoftCache(String fileName) {
        mSoftCache.remove(fileName);
    }

    /** Deletes the cached files whose names start with the prefix (DIR_FREESTYLE_M/G). */
    public void clearCacheFromSpecifiedDirectory(String prefix) {
        File[] files = mCacheDir.listFiles();
        if (files == null) {
            return;
        }
        for (File f : files) {
            if (f.getName().startsWith(prefix)) {
                mSoftCache.remove(f.getName());
                f.delete();
            }
        }
    }

    /** Empties the memory cache and deletes every cached image file. */
    public void clearCompleteApplicationData() {
        mSoftCache.clear();
        File[] files = mCacheDir.listFiles();
        if (files != null) {
            for (File f : files) {
                f.delete();
            }
        }
    }

    /**
     * Copies the file to the app's folder on external storage, where other apps (mail, share)
     * can read it. Returns the copy's path, or "" when there is no external storage or the copy
     * fails.
     */
    public String moveFileToSDCard(String path) {
        File dir = getSDCardDir();
        if (dir == null || TextUtils.isEmpty(path)) {
            return "";
        }
        File src = new File(path);
        File dst = new File(dir, src.getName());
        try {
            copy(new FileInputStream(src), dst);
            return dst.getAbsolutePath();
        } catch (IOException e) {
            return "";
        }
    }

    /** Deletes the copies made by moveFileToSDCard. */
    public void clearSDCardFiles() {
        File dir = getSDCardDir();
        File[] files = dir != null ? dir.listFiles() : null;
        if (files == null) {
            return;
        }
        for (File f : files) {
            f.delete();
        }
    }

    private File getSDCardDir() {
        if (!Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            return null;
        }
        File dir = new File(Environment.getExternalStorageDirectory(), "/Android/data/"
                + ALCCoreApplication.getAppContext().getPackageName() + "/shared");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    private Bitmap getFromSoftCache(String fileName) {
        SoftReference<Bitmap> ref = mSoftCache.get(fileName);
        Bitmap bitmap = ref != null ? ref.get() : null;
        return bitmap != null && !bitmap.isRecycled() ? bitmap : null;
    }

    /** Downloads into a temporary file that replaces the target only when complete. */
    private boolean download(String url, File file) {
        File tmp = new File(mCacheDir, file.getName() + "." + Thread.currentThread().getId() + ".tmp");
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setInstanceFollowRedirects(true);
            if (connection.getResponseCode() / 100 != 2) {
                return false;
            }
            copy(connection.getInputStream(), tmp);
            return tmp.renameTo(file);
        } catch (IOException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
            tmp.delete();
        }
    }

    private static void copy(InputStream in, File dst) throws IOException {
        try {
            OutputStream out = new FileOutputStream(dst);
            try {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }
}
