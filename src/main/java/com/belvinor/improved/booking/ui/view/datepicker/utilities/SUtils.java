package com.belvinor.improved.booking.ui.view.datepicker.utilities;

/**
 * Text colors shared by the date picker's helpers.
 */
public class SUtils {

    public static int COLOR_TEXT_PRIMARY = 0xDE000000;
    public static int COLOR_TEXT_SECONDARY = 0x8A000000;
}
