package com.belvinor.cache;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.Log;

import com.anupcowkur.reservoir.Reservoir;
import com.anupcowkur.reservoir.ReservoirGetCallback;
import com.anupcowkur.reservoir.ReservoirPutCallback;

import java.lang.reflect.Type;

/**
 * A class that abstracts the calls to the Reservoir file caching system.
 */
public abstract class ReservoirCache
{
    private static final String TAG = ReservoirCache.class.getSimpleName();
    /**
     * 10 * 1024 * 1024 = 10,485,760 bytes.
     */
    private static final int MAXIMUM_CACHE_SIZE = 10 * 1024 * 1024;

    /**
     * The initialization of the cache. Should only need to initialize once and this should be the application's Context.
     *
     * @param context The application Context.
     */
    static public void initialize(Context context)
    {
        try
        {
            // A failure is only logged, so the app keeps running, and later calls rely on their
            // own catch blocks.
            Reservoir.init(context, MAXIMUM_CACHE_SIZE);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Failed to initialize Reservoir: ", e);
        }
    }

    /**
     * Make a call into Reservoir to try to get the cached object for the key.
     *
     * @param key The key.
     * @param cls The class of the object to get.
     * @param <T> The type of the object.
     * @return The Object of type T. Could be null if not contains.
     */
    @Nullable
    protected <T> T get(String key, Class<T> cls)
    {
        T obj = null;
        try
        {
            // A missing key returns null without calling get. Read or deserialization errors also
            // return null, so null does not prove the key is absent.
            if (Reservoir.contains(key))
            {
                obj = Reservoir.get(key, cls);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Failed to get: ", e);
        }
        return obj;
    }

    /**
     * Make a call into Reservoir to try to get the cached object for the key.
     *
     * @param key The key.
     * @param cls The class of the object to get.
     * @param <T> The type of the object.
     */
    protected <T> void getInBackground(String key, Class<T> cls, @Nullable ReservoirGetCallback<T> callback)
    {
        try
        {
            // When the key is absent, or contains throws, the callback is never invoked, so
            // callers must not wait on it.
            if (Reservoir.contains(key))
            {
                Reservoir.getAsync(key, cls, callback);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Failed to get: ", e);
        }
    }

    /**
     * Make a call into Reservoir to try to get the cached object for the key.
     *
     * @param key  The key.
     * @param type The Type of the object to get.
     * @param <T>  The type of the object.
     * @return The Object of type T. Could be null if not contains.
     */
    @Nullable
    protected <T> T get(String key, Type type)
    {
        T obj = null;
        try
        {
            if (Reservoir.contains(key))
            {
                obj = Reservoir.get(key, type);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Failed to get: ", e);
        }
        return obj;
    }

    /**
     * Make a call into Reservoir to try to get the cached object for the key.
     *
     * @param key  The key.
     * @param type The Type of the object to get.
     * @param <T>  The type of the object.
     */
    protected <T> void getInBackground(String key, Type type, @Nullable ReservoirGetCallback<T> callback)
    {
        try
        {
            // Same rule as above: an absent key means no callback.
            if (Reservoir.contains(key))
            {
                Reservoir.getAsync(key, type, callback);
            }
        }
        catch (Exception e)
        {
            Log.e(TAG, "Failed to get: ", e);
        }
    }

    /**
     * Make a call into Reservoir to put the object to cache for the key.
     *
     * @param key   The key.
     * @param value The value to put into cache.
     * @param <T>   The type of the object.
     * @return True if it successfully was put into cache. False if the serialization fails.
     */
    protected <T> boolean put(String key, T value)
    {
        // Starts true and becomes false only when put throws synchronously.
        boolean wasPutInCache = true;
        try
        {
            Reservoir.put(key, value);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Failed to put: ", e);
            wasPutInCache = false;
        }
        return wasPutInCache;
    }

    /**
     * Make a call into Reservoir to put the object to cache for the key.
     *
     * @param key   The key.
     * @param value The value to put into cache.
     * @param <T>   The type of the object.
     */
    protected <T> void putInBackground(String key, T value, @Nullable ReservoirPutCallback callback)
    {
        try
        {
            // Only exceptions thrown during this call are caught. Nothing is returned to signal
            // the outcome.
            Reservoir.putAsync(key, value, callback);
        }
        catch (Exception e)
        {
            Log.e(TAG, "Failed to put: ", e);
        }
    }

    /**
     * Convenience method for getting the key. These should always be unique.
     *
     * @param cls           The class representing the object that is related to the key.
     * @param keyParameters The parameters for uniquely identifying the object.
     * @return A String that represents the key for accessing the object.
     */
    protected String getKey(Class cls, String... keyParameters)
    {
        return getKey(cls.getSimpleName(), keyParameters);
    }

    /**
     * Convenience method for getting the key. These should always be unique.
     *
     * @param type          The Type representing the object that is related to the key.
     * @param keyParameters The parameters for uniquely identifying the object.
     * @return A String that represents the key for accessing the object.
     */
    protected String getKey(Type type, String... keyParameters)
    {
        return getKey(type.toString(), keyParameters);
    }

    /**
     * Convenience method for getting the key. These should always be unique.
     *
     * @param objectName    The name of the object that is related to the key.
     * @param keyParameters The parameters for uniquely identifying the object.
     * @return A String that represents the key for accessing the object.
     */
    private String getKey(String objectName, String... keyParameters)
    {
        StringBuilder builder = new StringBuilder();
        // The prefix is the concrete subclass's simple name, so subclasses never share entries,
        // and renaming a subclass orphans its cached data. For example, subclass MenuCache with
        // SubMenu and parameters "5", "en" gives "MenuCache.SubMenu%@&^5%@&^en".
        builder.append(getClass().getSimpleName()).append(".").append(objectName);
        for (String keyParameter : keyParameters)
        {
            // The separator keeps parameters apart, so ("ab") and ("a","b") give different keys
            // unless a parameter itself contains "%@&^". With no parameters the key is just the
            // two names.
            builder.append("%@&^").append(keyParameter);
        }
        return builder.toString();
    }
}
