package com.belrinix.membership.secureStore;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.SharedPreferences;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.Obfuscator;
import com.google.android.vending.licensing.ValidationException;

public class SecurePreferences {

    private static final String TAG = "SecurePreferences";

    private SharedPreferences mPreferences;
    private SharedPreferences.Editor mEditor;

    /**
     * Both directions receive the preference key, so a value written under one key decodes only
     * when read under that same key.
     */
    private Obfuscator mObfuscator;

    /**
     * Secure Preferences Constructor
     *
     * @param context      -Context used to build {@link Obfuscator}
     * @param prefs        -Shared preference object
     * @param salt         -Salt for the {@link Obfuscator}
     * @param keyGenAlgorithm - not used
     */
    public SecurePreferences(Context context, SharedPreferences prefs, byte[] salt, String keyGenAlgorithm) {
        mPreferences = prefs;
        mObfuscator = new AESObfuscator(salt, AppUtil.getApplicationId(context), AppUtil.getDeviceId(context));
    }

    public SecurePreferences(Context context, SharedPreferences prefs, byte[] salt) {
        mPreferences = prefs;
        mObfuscator = new AESObfuscator(salt, AppUtil.getApplicationId(context), AppUtil.getDeviceId(context));
    }

    @SuppressLint("CommitPrefEdits")
    public void putString(String key, String val) {
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }
        String encryptedValue = mObfuscator.obfuscate(val, key);
        mEditor.putString(key, encryptedValue);
    }

    public String getString(String key, String defaultValue) {
        String val = mPreferences.getString(key, null);
        try {
            // If decoding throws ValidationException, the assignment never happens and the
            // caller's defaultValue is returned unchanged.
            defaultValue = mObfuscator.unobfuscate(val, key);
        } catch (ValidationException e) {
            // ignore
        }
        return defaultValue;
    }

    public void commit() {
        if (mEditor != null) {
            mEditor.commit();
            // Clearing the field makes the next putString open a fresh editor and so start a new
            // batch.
            mEditor = null;
        }
    }

    public void clearAll() {
        if (mEditor == null) {
            mEditor = mPreferences.edit();
        }

        mEditor.clear().commit();
    }
}
