// Stand-in for Google Cloud Messaging (com.google.android.gms:play-services-gcm), which Maven Central
// does not serve. No push service is contacted: register() hands out a registration id made and
// kept on this device.
package com.google.android.gms.gcm;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.io.IOException;
import java.util.UUID;

/**
 * Registration with the (absent) push service.
 */
public class GoogleCloudMessaging {

    private static final String PREFS = "com.google.android.gms.gcm.stub";
    private static final String PREF_REGISTRATION_ID = "registration_id_";

    private static GoogleCloudMessaging sInstance;

    private final Context mContext;

    private GoogleCloudMessaging(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized GoogleCloudMessaging getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new GoogleCloudMessaging(context);
        }
        return sInstance;
    }

    /**
     * Returns this device's registration id for the sender ids, made on the first call and the
     * same on later calls.
     */
    public synchronized String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        String senders = TextUtils.join(",", senderIds);
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = prefs.getString(PREF_REGISTRATION_ID + senders, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(PREF_REGISTRATION_ID + senders, id).commit();
        }
        return id;
    }
}
