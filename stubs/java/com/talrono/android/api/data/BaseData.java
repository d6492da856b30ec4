// Stands in for the Judo payment API (com.talrono.android.api): outside code that no registry
// serves.
package com.talrono.android.api.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.util.Locale;

/**
 * Text, number and preference helpers of the payment API. Preferences live in "JudoPrefs".
 */
public class BaseData {

    private static final String PREFS_NAME = "JudoPrefs";

    public static boolean isBlank(CharSequence text) {
        return text == null || text.toString().trim().length() == 0;
    }

    /**
     * The digits of the text as a number, e.g. "123-45" gives 12345; null when there are none.
     */
    public static Integer makeInt(String text) {
        if (text == null) {
            return null;
        }
        String digits = text.replaceAll("[^0-9]", "");
        if (digits.length() == 0) {
            return null;
        }
        return Integer.parseInt(digits);
    }

    /**
     * The text as a number, or null when it is not one.
     */
    public static Float makeFloat(String text) {
        if (isBlank(text)) {
            return null;
        }
        try {
            return Float.parseFloat(text.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * e.g. 12.5 gives "£12.50".
     */
    public static String formatPricePounds(float amount) {
        return String.format(Locale.UK, "\u00a3%.2f", amount);
    }

    public static String getPref(Context context, String key, String defValue) {
        return context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).getString(key, defValue);
    }

    /**
     * A null value removes the key; others are stored as their text.
     */
    public static void setPref(Context context, String key, Object value) {
        SharedPreferences.Editor editor = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE).edit();
        if (value == null) {
            editor.remove(key);
        } else {
            editor.putString(key, value.toString());
        }
        editor.commit();
    }

    /**
     * One "key=value" line per entry.
     */
    public static String print(Bundle bundle) {
        StringBuilder builder = new StringBuilder();
        for (String key : bundle.keySet()) {
            builder.append(key).append('=').append(bundle.get(key)).append('\n');
        }
        return builder.toString();
    }
}
