/*
 * Wraps the platform time picker dialog so minutes can be chosen only in fixed steps. The dialog
 * reports the chosen time, tagged as a start or end time, to its own listener. The minute spinner
 * is found by its framework id once the dialog is attached. Its range is then narrowed to step
 * indexes and labelled with the real minutes. Across the dialog the spinner holds an index, not a
 * minute, so values are divided on the way in and multiplied on the way out.
 */
package com.belvinor.improved.booking.ui.dialog;

import android.app.AlertDialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.widget.NumberPicker;
import android.widget.TimePicker;

import java.util.ArrayList;
import java.util.List;

public class BookingTimePickerDialog extends TimePickerDialog {

    /**
     * The step size in minutes; the constructor always overwrites this default.
     */
    private int mIntervalInMinutes = 15;
    private final Listener mListener;

    private TimePicker mTimePicker;

    public enum Type {TYPE_START, TYPE_END}

    private BookingTimePickerDialog.Type type;


    public BookingTimePickerDialog(Context context, Type type, Listener callBack, int hour, int minute, boolean is24Hour, int intervalInMinutes) {
        // The parent gets a null listener because results go through onClick instead. The minute
        // is turned into a step index: minute 40 with a 15-minute step gives 40 / 15 = 2. A step
        // of zero throws ArithmeticException here.
        super(context, AlertDialog.THEME_HOLO_LIGHT, null, hour, minute / intervalInMinutes, is24Hour);
        this.mIntervalInMinutes = intervalInMinutes;
        this.type = type;
        mListener = callBack;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // Only the positive button reports a time; other buttons do nothing.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            // mTimePicker stays null if the spinner setup failed, and then no time is reported.
            if (mListener != null && mTimePicker != null) {
                // Clearing focus lets a value still being typed into a spinner be applied before
                // it is read.
                mTimePicker.clearFocus();
                // The spinner index is turned back into minutes: index 2 with a 15-minute step
                // reports 30.
                mListener.onTimeSet(type, mTimePicker.getCurrentHour(), mTimePicker.getCurrentMinute() * mIntervalInMinutes);
            }
        }
    }

    @Override
    protected void onStop() {
        // Intentionally does not call super
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();

        try {
            // The picker and its minute spinner have no public ids, so they are looked up by name
            // among the framework's own resources.
            int timePickerId = Resources.getSystem().getIdentifier("timePicker", "id", "android");
            int minuteId = Resources.getSystem().getIdentifier("minute", "id", "android");

            mTimePicker = (TimePicker) findViewById(timePickerId);
            NumberPicker minuteSpinner = (NumberPicker) mTimePicker.findViewById(minuteId);
            minuteSpinner.setMinValue(0); // lower bound
            // The spinner's range becomes step indexes, so a 15-minute step gives 0 to 60 / 15 - 1
            // = 3.
            minuteSpinner.setMaxValue((60 / mIntervalInMinutes) - 1);
            List<String> displayedValues = new ArrayList<>();
            // One zero-padded label is built per step; a 15-minute step gives 00, 15, 30 and 45.
            for (int i = 0; i < 60; i += mIntervalInMinutes) {
                displayedValues.add(String.format("%02d", i));
            }
            minuteSpinner.setDisplayedValues(displayedValues.toArray(new String[]{}));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public interface Listener {
        void onTimeSet(BookingTimePickerDialog.Type type, int hourOfDay, int minute);
    }
}
