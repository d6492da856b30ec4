/*
 * Declares an empty class with no fields or methods.
 */
package com.belvinor.improved.booking.ui.view.datepicker.utilities;

public class BookedDate {
}
