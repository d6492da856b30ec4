// Stands in for the Judo payment API (com.talrono.android.api): outside code that no registry
// serves.
package com.talrono.android.api.util;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.UUID;

/**
 * A random id made once per installation and kept in preferences.
 */
public class DeviceUuidFactory {

    private static final String PREFS_FILE = "device_id.xml";
    private static final String PREFS_DEVICE_ID = "device_id";

    private final String uuid;

    public DeviceUuidFactory(Context context) {
        SharedPreferences prefs = context.getSharedPreferences(PREFS_FILE, Context.MODE_PRIVATE);
        String id = prefs.getString(PREFS_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            prefs.edit().putString(PREFS_DEVICE_ID, id).commit();
        }
        uuid = id;
    }

    public String getDeviceUuid() {
        return uuid;
    }
}
