package com.telvivo.sdk.android.util;

import android.util.Patterns;

/**
 * Text checks used by the SDK.
 */
public class TextUtils {

    /**
     * True for a non-empty string in e-mail address form, e.g. "name@example.com".
     */
    public static boolean isValidEmailAddress(String email) {
        return !android.text.TextUtils.isEmpty(email) && Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }
}
