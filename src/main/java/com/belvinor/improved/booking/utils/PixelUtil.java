/*
 * Turns dp into whole pixels using the device's display density.
 */
package com.belvinor.improved.booking.utils;

import android.content.Context;
import android.util.TypedValue;

/**
 * Converts density-independent pixels to screen pixels.
 */
public class PixelUtil {

    public static int dpToPx(Context context, int dp) {
        // Rounds to nearest: 1dp at density 1.5 gives 1.5 pixels, rounded to 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }
}
