/*
 * Keeps at most one toast alive. Each makeText cancels the previous toast, then builds and returns
 * a new one, so quick messages replace each other instead of queuing. A null context changes
 * nothing and returns the last toast, which may be null; callers still have to call show.
 */
package com.telvivo.sdk.android.view.widget;

import android.content.Context;
import android.widget.Toast;

public class SingleToast {

    private static Toast mToast;

    private SingleToast() {}

    public static Toast makeText(Context context, CharSequence text, int duration) {
        if (context == null) {
            return mToast;
        }

        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(context, text, duration);
        return mToast;
    }

    public static Toast makeText(Context context, int resId, int duration) {
        if (context == null) {
            return mToast;
        }

        if (mToast != null) {
            mToast.cancel();
        }

        mToast = Toast.makeText(context, resId, duration);

        return mToast;
    }

}
