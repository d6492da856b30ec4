// Stand-in for the Reservoir library (com.anupcowkur:reservoir), a Gson-backed key/value disk cache,
// which Maven Central does not serve. Own small implementation: one JSON file per key under the
// app's cache directory, oldest files dropped when the size limit is passed.
package com.anupcowkur.reservoir;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Comparator;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Static disk cache of objects serialized to JSON with Gson.
 */
public final class Reservoir {

    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final Object LOCK = new Object();
    private static final ExecutorService EXECUTOR = Executors.newSingleThreadExecutor();

    private static File sDir;
    private static long sMaxSize;
    private static Gson sGson;
    private static Handler sMainHandler;

    private Reservoir() {
    }

    /**
     * Prepares the cache directory. Must be called once before any other call.
     *
     * @param context any Context; the application's cache directory is used
     * @param maxSize the largest total size in bytes the cache files may take
     */
    public static void init(Context context, long maxSize) throws IOException {
        File dir = new File(context.getCacheDir(), "Reservoir");
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create cache directory " + dir);
        }
        synchronized (LOCK) {
            sDir = dir;
            sMaxSize = maxSize;
            sGson = new Gson();
        }
        sMainHandler = new Handler(Looper.getMainLooper());
    }

    public static boolean contains(String key) throws IOException {
        synchronized (LOCK) {
            return fileFor(key).isFile();
        }
    }

    public static void put(String key, Object object) throws IOException {
        synchronized (LOCK) {
            File file = fileFor(key);
            String json = sGson.toJson(object);
            Writer writer = new OutputStreamWriter(new FileOutputStream(file), UTF8);
            try {
                writer.write(json);
            } finally {
                writer.close();
            }
            trim();
        }
    }

    public static void putAsync(final String key, final Object object, final ReservoirPutCallback callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                Exception error = null;
                try {
                    put(key, object);
                } catch (Exception e) {
                    error = e;
                }
                if (callback == null) {
                    return;
                }
                final Exception result = error;
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (result == null) {
                            callback.onSuccess();
                        } else {
                            callback.onFailure(result);
                        }
                    }
                });
            }
        });
    }

    public static <T> T get(String key, Class<T> classOfT) throws IOException {
        return get(key, (Type) classOfT);
    }

    public static <T> T get(String key, Type typeOfT) throws IOException {
        synchronized (LOCK) {
            File file = fileFor(key);
            if (!file.isFile()) {
                throw new IOException("Object with key " + key + " not found in cache");
            }
            Reader reader = new InputStreamReader(new FileInputStream(file), UTF8);
            try {
                // Reading counts as use, so recently read entries survive trimming longer.
                file.setLastModified(System.currentTimeMillis());
                return sGson.fromJson(reader, typeOfT);
            } catch (RuntimeException e) {
                throw new IOException("Cannot read cached object for key " + key, e);
            } finally {
                reader.close();
            }
        }
    }

    public static <T> void getAsync(String key, Class<T> classOfT, ReservoirGetCallback<T> callback) {
        getAsync(key, (Type) classOfT, callback);
    }

    public static <T> void getAsync(final String key, final Type typeOfT, final ReservoirGetCallback<T> callback) {
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                T object = null;
                Exception error = null;
                try {
                    object = get(key, typeOfT);
                } catch (Exception e) {
                    error = e;
                }
                if (callback == null) {
                    return;
                }
                final T result = object;
                final Exception failure = error;
                postToMain(new Runnable() {
                    @Override
                    public void run() {
                        if (failure == null) {
                            callback.onSuccess(result);
                        } else {
                            callback.onFailure(failure);
                        }
                    }
                });
            }
        });
    }

    private static void postToMain(Runnable runnable) {
        sMainHandler.post(runnable);
    }

    private static void checkInit() throws IOException {
        if (sDir == null) {
            throw new IOException("Reservoir.init was not called");
        }
    }

    /** Keys can hold any characters, so the file name is a hash of the key. */
    private static File fileFor(String key) throws IOException {
        checkInit();
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(key.getBytes(UTF8));
            StringBuilder name = new StringBuilder();
            for (byte b : digest) {
                name.append(String.format("%02x", b));
            }
            return new File(sDir, name.toString());
        } catch (NoSuchAlgorithmException e) {
            throw new IOException(e);
        }
    }

    /** Deletes the least recently used files until the directory fits in the size limit. */
    private static void trim() {
        File[] files = sDir.listFiles();
        if (files == null) {
            return;
        }
        long total = 0;
        for (File file : files) {
            total += file.length();
        }
        if (total <= sMaxSize) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        for (File file : files) {
            if (total <= sMaxSize) {
                break;
            }
            long length = file.length();
            if (file.delete()) {
                total -= length;
            }
        }
    }
}
