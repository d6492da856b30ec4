/*
 * Reads and writes one String under a fixed SharedPreferences key.
 */
package com.belvinor.improved.booking.di.prefs;

import android.content.SharedPreferences;

/**
 * One String value stored in SharedPreferences under a fixed key.
 */
public class StringPreference {
    private final SharedPreferences preferences;
    private final String key;

    public StringPreference(SharedPreferences preferences, String key) {
        this.preferences = preferences;
        this.key = key;
    }

    public String get() {
        // Null when nothing is stored under the key.
        return preferences.getString(key, null);
    }

    public void set(String value) {
        // apply() writes to disk in the background; get sees the new value at once.
        preferences.edit().putString(key, value).apply();
    }
}
