/*
 * A date-and-time picker that holds one Calendar, fills a DatePicker and TimePicker from it, and
 * writes accepted picks back into it. A ViewSwitcher shows one picker at a time, toggled by two
 * buttons. setCalendarInstance must come before initDateTimePickers, which registers the date
 * listener. Each change is checked against the current minute, and a past pick shows a toast
 * instead. getDateTimeMillis checks both pickers again and falls back to the last accepted
 * Calendar.
 */
package com.belvinor.ui.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.RelativeLayout;
import android.widget.TimePicker;
import android.widget.Toast;
import android.widget.ViewSwitcher;

import com.belvinor.R;

import java.util.Calendar;
import java.util.Date;

@SuppressLint("ShowToast")
public class DateTimePicker extends RelativeLayout implements View.OnClickListener, DatePicker.OnDateChangedListener, TimePicker.OnTimeChangedListener {

    private DatePicker datePicker;
    private TimePicker timePicker;
    private ViewSwitcher viewSwitcher;
    /**
     * Created once and reused, so each new message replaces the text of one toast.
     */
    private Toast mToastMessage;
    /**
     * Last accepted date and time; null until setCalendarInstance is called.
     */
    private Calendar mCalendar;
    /**
     * Compared ignoring case; any value other than "pickup" selects the delivery wording.
     */
    private String mType = "pickup";

    public DateTimePicker(Context context) {
        this(context, null);
    }

    public DateTimePicker(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DateTimePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mToastMessage = Toast.makeText(context, "", Toast.LENGTH_SHORT);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.datetimepicker, this, true);
        viewSwitcher = (ViewSwitcher) this.findViewById(R.id.DateTimePickerVS);
        datePicker = (DatePicker) this.findViewById(R.id.DatePicker);
        timePicker = (TimePicker) this.findViewById(R.id.TimePicker);
        // The date listener is attached later, in initDateTimePickers, through DatePicker.init.
        timePicker.setOnTimeChangedListener(this);

        findViewById(R.id.SwitchToTime).setOnClickListener(this);
        findViewById(R.id.SwitchToDate).setOnClickListener(this);

    }

    /*
    * Initialize date and time pickers.
    */
    public void initDateTimePickers() {
        // Registers this object as the date listener, so mCalendar must already be set.
        datePicker.init(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), this);
        updateTime(mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));
    }

    /**
     * Validate date time and show toast with error
     */
    private Calendar getUpdatedCalendar() {
        Calendar modifiedCalendar = Calendar.getInstance();
        // Only the date is replaced, so the clock time stays the current one and the first check
        // compares the picked day at the present time of day.
        modifiedCalendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
        if (modifiedCalendar.after(getCurrentDateTimeCalendarInstance())) {
            // The picked hour and minute replace the current clock time, while its seconds stay.
            modifiedCalendar.set(Calendar.HOUR_OF_DAY, timePicker.getCurrentHour());
            modifiedCalendar.set(Calendar.MINUTE, timePicker.getCurrentMinute());

            // A pick in the same minute as now is allowed, because the reference has its seconds
            // cleared.
            if (!modifiedCalendar.after(getCurrentDateTimeCalendarInstance()) && !modifiedCalendar.equals(getCurrentDateTimeCalendarInstance())) {
                String message = "";
                if (mType.equalsIgnoreCase("pickup")) {
                    message = "The pick up time cannot be in the past.";
                } else {
                    message = "The preferred delivery time cannot be in the past.";
                }
                showToast(message);
                // On rejection the result is the existing mCalendar object itself, not a copy.
                modifiedCalendar = mCalendar;
            }
        } else {
            String message = "";
            if (mType.equalsIgnoreCase("pickup")) {
                message = "The pick up date cannot be in the past.";
            } else {
                message = "The preferred delivery date cannot be in the past.";
            }
            showToast(message);
            modifiedCalendar = mCalendar;
        }
        return modifiedCalendar;
    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.DatePicker.OnDateChangedListener#onDateChanged(android
     * .widget.DatePicker, int, int,
     * int)
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

        try {
            Calendar modifiedCalendar = Calendar.getInstance();
            modifiedCalendar.set(year, monthOfYear, dayOfMonth);
            if (modifiedCalendar.after(getCurrentDateTimeCalendarInstance())) {
                // The date is taken only when it is later than now, and the previously accepted
                // hour and minute are kept; a rejected date leaves mCalendar as it was.
                mCalendar.set(year, monthOfYear, dayOfMonth, mCalendar.get(Calendar.HOUR_OF_DAY), mCalendar.get(Calendar.MINUTE));
            } else {
                String message = "";
                if (mType.equalsIgnoreCase("pickup")) {
                    message = "The pick up date cannot be in the past.";
                } else {
                    message = "The preferred delivery date cannot be in the past.";
                }
                showToast(message);
            }
        } catch (IllegalArgumentException illegalArgument) {
            // The error is printed and not rethrown, so a picker callback never fails here.
            illegalArgument.printStackTrace();
        }

    }

    /*
     * (non-Javadoc)
     * @see
     * android.widget.TimePicker.OnTimeChangedListener#onTimeChanged(android.widget
     * .TimePicker, int, int)
     */
    @Override
    public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
        try {
            Calendar modifiedCalendar = Calendar.getInstance();
            // Uses the accepted date with the new time. Example: at 14:30:20, picking 14:30 gives
            // 14:30:20, which is after the reference 14:30:00 and is taken; picking 14:29 gives
            // 14:29:20 and shows the toast.
            modifiedCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
            if (modifiedCalendar.after(getCurrentDateTimeCalendarInstance()) || modifiedCalendar.equals(getCurrentDateTimeCalendarInstance())) {
                // Writes into the same Calendar the caller passed to setCalendarInstance.
                mCalendar.set(mCalendar.get(Calendar.YEAR), mCalendar.get(Calendar.MONTH), mCalendar.get(Calendar.DAY_OF_MONTH), hourOfDay, minute);
            } else {
                String message = "";
                if (mType.equalsIgnoreCase("pickup")) {
                    message = "The pick up time cannot be in the past.";
                } else {
                    message = "The preferred delivery time cannot be in the past.";
                }
                showToast(message);
            }
        } catch (IllegalArgumentException illegalArgument) {
            illegalArgument.printStackTrace();
        }
    }

    private Calendar getCurrentDateTimeCalendarInstance() {
        Calendar calender = Calendar.getInstance();
        Date dateOfCalendar = new Date();
        calender.setTime(dateOfCalendar);
        // Seconds are cleared so any time in the current minute counts as not in the past.
        calender.set(Calendar.SECOND, 0);
        return calender;
    }

    /*
     * (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.SwitchToDate) {
            // The pressed button is disabled and the other enabled, so each switch can happen only
            // once before the other button is used.
            v.setEnabled(false);
            this.findViewById(R.id.SwitchToTime).setEnabled(true);
            // The date picker is the switcher's previous child and the time picker the next one.
            this.viewSwitcher.showPrevious();
        } else if (v.getId() == R.id.SwitchToTime) {
            v.setEnabled(false);
            this.findViewById(R.id.SwitchToDate).setEnabled(true);
            this.viewSwitcher.showNext();
        }

    }

    /* (non-Javadoc)
     * @see java.util.Calendar#get(int)
     */
    public int get(int field) {
        return mCalendar.get(field);
    }

    /**
     * Validates the picked date and time and returns it in milliseconds.
     *
     * @return the picked date and time, or the previous one if it was in the past
     */
    public long getDateTimeMillis() {
        // Replaces mCalendar with the checked result, which may be a new Calendar instance.
        mCalendar = getUpdatedCalendar();
        return mCalendar.getTimeInMillis();
    }

    /**
     * Sets whether the time picker uses 24 hour mode
     *
     * @param is24 - True for 24 hour mode
     */
    public void setIs24HourView(boolean is24) {
        timePicker.setIs24HourView(is24);
    }

    /**
     * Is time picker 24 hour
     *
     * @return boolean
     */
    public boolean is24HourView() {
        return timePicker.is24HourView();
    }

    /**
     * Update Date
     *
     * @param year
     * @param monthOfYear
     * @param dayOfMonth
     */
    public void updateDate(int year, int monthOfYear, int dayOfMonth) {
        datePicker.updateDate(year, monthOfYear, dayOfMonth);
    }

    /**
     * Update time
     *
     * @param currentHour
     * @param currentMinute
     */
    @SuppressWarnings("deprecation")
    public void updateTime(int currentHour, int currentMinute) {
        // These TimePicker setters are deprecated in newer Android versions, hence the suppressed
        // warning on this method.
        timePicker.setCurrentHour(currentHour);
        timePicker.setCurrentMinute(currentMinute);
    }

    public void setCalendarInstance(Calendar calendar) {
        // The reference is stored, not copied, so accepted picks change the caller's Calendar.
        mCalendar = calendar;
    }

    private void showToast(String curMessage) {
        mToastMessage.setText(curMessage);
        mToastMessage.show();
    }

    public void setType(String type) {
        mType = type;
    }
}
