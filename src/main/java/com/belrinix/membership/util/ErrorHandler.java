package com.belrinix.membership.util;

import android.content.Context;
import android.widget.Toast;

import com.putti.puttimembership.R;

import java.io.IOException;

public class ErrorHandler {

    /**
     * Holds only static helpers, so it is never instantiated.
     */
    private ErrorHandler() {
    }

    /**
     * return user friendly error message in {@code string}
     */
    public static String getMessage(Context context, Throwable t) {
        String retMsg = "";
        // IOException and its subclasses give the connection-failed text; any other throwable,
        // null included, gives the generic message.
        if (t instanceof IOException) {
            retMsg = context.getString(R.string.error_msg_connection_failed);
        } else {
            retMsg = context.getString(R.string.error_msg_something_went_wrong);
        }
        return retMsg;
    }

    /**
     * popup error message to user
     * @param length Toast.LENGTH_LONG or Toast.LENGTH_SHORT
     */
    public static void showErrorToast(Context context, Throwable t, int length) {
        Toast.makeText(context, getMessage(context, t), length).show();
    }
}
