package com.belrinix.membership.secureStore;

import android.content.Context;
import android.provider.Settings;

/**
 * The application and device identifiers that salt the preference obfuscator.
 */
public class AppUtil {

    public static String getApplicationId(Context context) {
        return context.getPackageName();
    }

    public static String getDeviceId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
