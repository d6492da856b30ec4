// Stand-in for the Azure Notification Hubs SDK's NotificationHub (com.microsoft.azure:notification-
// hubs-android-sdk), which Maven Central does not serve at a usable version. No hub is contacted:
// the registration is recorded on this device only.
package com.microsoft.windowsazure.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.UUID;

/**
 * Records the device's registration (push handle and tags) for one hub in shared preferences.
 */
public class NotificationHub {

    private static final String PREFS_PREFIX = "com.microsoft.windowsazure.messaging.stub.";
    private static final String PREF_REGISTRATION_ID = "registrationId";
    private static final String PREF_PNS_HANDLE = "pnsHandle";
    private static final String PREF_TAGS = "tags";

    private final String mNotificationHubPath;
    private final String mConnectionString;
    private final Context mContext;

    public NotificationHub(String notificationHubPath, String connectionString, Context context) {
        mNotificationHubPath = notificationHubPath;
        mConnectionString = connectionString;
        mContext = context.getApplicationContext();
    }

    /**
     * Registers the push handle with the tags, replacing the earlier tags. The registration id stays
     * the same across calls for this hub.
     */
    public Registration register(String pnsHandle, String... tags) throws Exception {
        if (TextUtils.isEmpty(pnsHandle)) {
            throw new IllegalArgumentException("pnsHandle");
        }
        ArrayList<String> tagList = new ArrayList<String>();
        if (tags != null) {
            tagList.addAll(Arrays.asList(tags));
        }
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_PREFIX + mNotificationHubPath,
                Context.MODE_PRIVATE);
        String registrationId;
        synchronized (NotificationHub.class) {
            registrationId = prefs.getString(PREF_REGISTRATION_ID, null);
            if (registrationId == null) {
                registrationId = UUID.randomUUID().toString();
            }
            prefs.edit()
                    .putString(PREF_REGISTRATION_ID, registrationId)
                    .putString(PREF_PNS_HANDLE, pnsHandle)
                    .putString(PREF_TAGS, TextUtils.join(",", tagList))
                    .commit();
        }
        return new Registration(registrationId);
    }

    /**
     * Removes this device's registration for the hub, if there is one.
     */
    public void unregister() throws Exception {
        SharedPreferences prefs = mContext.getSharedPreferences(PREFS_PREFIX + mNotificationHubPath,
                Context.MODE_PRIVATE);
        synchronized (NotificationHub.class) {
            prefs.edit()
                    .remove(PREF_REGISTRATION_ID)
                    .remove(PREF_PNS_HANDLE)
                    .remove(PREF_TAGS)
                    .commit();
        }
    }
}
