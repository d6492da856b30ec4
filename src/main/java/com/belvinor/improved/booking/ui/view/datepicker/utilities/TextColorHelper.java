/*
 * Builds a two-state text color list for header text: the primary color when the view is
 * activated, and the secondary color otherwise.
 */
package com.belvinor.improved.booking.ui.view.datepicker.utilities;

import android.content.res.ColorStateList;

public class TextColorHelper {

    public static ColorStateList resolveMaterialHeaderTextColor() {
        // Order matters because ColorStateList takes the first matching state set, and the empty
        // set matches any state, so it must come last.
        final int[][] states =
                new int[][] {
                        new int[] {android.R.attr.state_activated},
                        new int[] {}
                };
        final int[] colors = new int[] {SUtils.COLOR_TEXT_PRIMARY, SUtils.COLOR_TEXT_SECONDARY};

        return new ColorStateList(states, colors);
    }

}
