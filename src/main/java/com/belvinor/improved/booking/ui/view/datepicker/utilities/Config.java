/*
 * Holds compile-time constants: a debug flag set to false and a debug version number.
 */
package com.belvinor.improved.booking.ui.view.datepicker.utilities;

public class Config {
    public static final boolean DEBUG = false;
    public static final int DEBUG_VERSION =2;
}
