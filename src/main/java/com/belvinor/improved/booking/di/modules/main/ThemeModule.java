/*
 * Declares an empty public class with no fields, methods or annotations.
 */
package com.belvinor.improved.booking.di.modules.main;

public class ThemeModule {}
