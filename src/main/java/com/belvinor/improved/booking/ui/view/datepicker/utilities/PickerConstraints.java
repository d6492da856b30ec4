/*
 * Collects per-day booking constraints for a date picker, keyed by "yyyy-MM-dd" strings, along
 * with a minimum selection value. addBookedItem turns a booked item's start date into a key and
 * makes sure a BookedDay exists for that day. The map can be read or replaced wholesale through
 * its getter and setter.
 */
package com.belvinor.improved.booking.ui.view.datepicker.utilities;

import com.belvinor.improved.booking.model.BookedItem;

import java.text.SimpleDateFormat;
import java.util.HashMap;

public class PickerConstraints {
    /**
     * -1 is the value until a minimum is set.
     */
    private int minSelection = -1;
    private HashMap<String,BookedDay> dayConstraints = new HashMap<>();

    public int getMinSelection() {
        return minSelection;
    }

    public void setMinSelection(int minSelection) {
        this.minSelection = minSelection;
    }

    public HashMap<String, BookedDay> getDayConstraints() {
        return dayConstraints;
    }

    public void setDayConstraints(HashMap<String, BookedDay> dayConstraints) {
        this.dayConstraints = dayConstraints;
    }

    public void addBookedItem( BookedItem item){
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");

        // Items without a string date add no entry.
        if(item.stringDate != null){

            String key = formatter.format(item.startDate());
            PickerConstraints.BookedDay bookedDay = dayConstraints.get(key);

            // An existing entry for the same day is reused, so several items on one day leave a
            // single BookedDay.
            if(bookedDay == null) {
                bookedDay = new BookedDay();
            }
            dayConstraints.put(key,bookedDay);
        }
    }

    public static class BookedDay{

        /**
         * Always returns true.
         */
        boolean isBooked() {
            return true;
        }
    }
}
