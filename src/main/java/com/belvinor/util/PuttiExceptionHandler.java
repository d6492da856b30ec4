/*
 * Turns a PuttiException into a user-facing string from the app's resources and can show that
 * string in a Toast; showErrorToast calls getMessage, so both give the same text for the same
 * code.
 */
package com.belvinor.util;

import android.content.Context;
import android.widget.Toast;

import com.belvinor.R;
import com.belvinor.error.PuttiException;

public class PuttiExceptionHandler {
    // Prevent instantiation
    private PuttiExceptionHandler() {
    }

    public static String getMessage(Context context, PuttiException appException) {
        String errorMessage = "";
        switch (appException.getCode()) {

            // NETWORK_ERROR is the only code with its own message; every other code, including
            // unknown ones, falls to the generic default.
            case PuttiException.NETWORK_ERROR:
                errorMessage = context.getString(R.string.general_network_error_mssg);
                break;

            default:
                errorMessage = context.getString(R.string.err_msg_something_went_wrong);
        }

        return errorMessage;
    }

    public static void showErrorToast(Context context, PuttiException appException,
                                      int duration) {

        String errorMessage = getMessage(context, appException);

        Toast.makeText(context, errorMessage, duration).show();
    }
}
