/*
 * Hides the soft keyboard from the window of the view that has focus; when no view has focus it
 * does nothing.
 */
package com.belrinix.dpslibrary.util;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

public class DpsUiUtils {

    public static void clearFocus(Activity activity) {
        // getCurrentFocus may return null, which the overload below treats as nothing to hide.
        clearFocus(activity, activity.getCurrentFocus());
    }

    public static void clearFocus(Context context, @Nullable View focus) {
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            // The window token ties the request to the focused view's window; flags 0 means no
            // extra hide options.
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }

}
