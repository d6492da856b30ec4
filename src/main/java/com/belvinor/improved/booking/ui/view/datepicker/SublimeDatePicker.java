/*
 * Builds its layout in code: a themed header TextView above a platform CalendarView. Each calendar
 * tap becomes a midnight Calendar passed to onDayPicked, which rejects booked days, decides
 * whether the tap closes a range or starts a new selection, refreshes the header and tells the
 * listener. init must run before the first tap, because onDayPicked and updateHeader read
 * mSelectedDate and mListener.
 */
package com.belvinor.improved.booking.ui.view.datepicker;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.CalendarView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belvinor.improved.booking.ui.view.datepicker.utilities.PickerConstraints;
import com.belvinor.improved.booking.ui.view.datepicker.utilities.SelectedDate;
import com.belvinor.improved.booking.utils.DateUtils;
import com.belvinor.improved.booking.utils.PixelUtil;
import com.belvinor.model.ThemeInfo;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Date picker for bookings: a header showing the picked day or range above a month calendar.
 * In range mode the first tap picks the start day and the next tap on the same or a later day
 * picks the end; a tap on an earlier day starts a new range. Days listed in the picker
 * constraints are booked and cannot be picked, nor can a range run across them.
 */
public class SublimeDatePicker extends LinearLayout {

    public interface OnDateChangedListener {
        void onDateChanged(SublimeDatePicker view, SelectedDate selectedDate);
    }

    /**
     * Booked days are keyed by this API date format; isBooked formats each day with it to look it
     * up.
     */
    private final DateFormat mKeyFormatter = new SimpleDateFormat(DateUtils.API_DATE_FORMAT);
    /**
     * Header label format, the same DEFAULT_FORMAT that Filter uses for its date range.
     */
    private final DateFormat mLabelFormatter = new SimpleDateFormat(DateUtils.DEFAULT_FORMAT);

    private TextView mHeader;
    private CalendarView mCalendarView;

    private SelectedDate mSelectedDate;
    private boolean mCanPickRange;
    /**
     * True after a start day is picked in range mode, so the next valid tap closes the range.
     */
    private boolean mWaitingForEnd;
    private OnDateChangedListener mListener;
    private PickerConstraints mConstraints = new PickerConstraints();

    public SublimeDatePicker(Context context) {
        this(context, null);
    }

    public SublimeDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setClickable(true);

        int padding = PixelUtil.dpToPx(context, 12);
        mHeader = new TextView(context);
        mHeader.setGravity(Gravity.CENTER);
        mHeader.setPadding(padding, padding, padding, padding);
        mHeader.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        addView(mHeader, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mCalendarView = new CalendarView(context);
        addView(mCalendarView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));

        mCalendarView.setOnDateChangeListener(new CalendarView.OnDateChangeListener() {
            @Override
            public void onSelectedDayChange(CalendarView view, int year, int month, int dayOfMonth) {
                Calendar day = Calendar.getInstance();
                // clear() drops the current time of day, so every picked Calendar sits at midnight
                // and compares cleanly with other picked days.
                day.clear();
                day.set(year, month, dayOfMonth);
                onDayPicked(day);
            }
        });
    }

    /**
     * Shows the given selection; the listener hears of later picks only.
     */
    public void init(SelectedDate selectedDate, boolean canPickRange, OnDateChangedListener listener) {
        mSelectedDate = selectedDate;
        mCanPickRange = canPickRange;
        mListener = listener;
        // A fresh init forgets any half-picked range.
        mWaitingForEnd = false;
        // Moves the calendar to the start day without animation, centred on it.
        mCalendarView.setDate(selectedDate.getStartDate().getTimeInMillis(), false, true);
        updateHeader();
    }

    public void setMinDate(long minDate) {
        mCalendarView.setMinDate(minDate);
    }

    public void updatePickerConstraints(PickerConstraints constraints) {
        mConstraints = constraints;
    }

    public void applyTheme(ThemeInfo theme) {
        setBackgroundColor(theme.colorBg());
        mHeader.setBackgroundColor(theme.colorHeaderBg());
        mHeader.setTextColor(theme.colorAccent());
    }

    private void onDayPicked(Calendar day) {
        // The CalendarView has already highlighted the booked day, so it is moved back to the
        // second date, the latest accepted pick; the selection stays and the listener is not
        // called.
        if (isBooked(day)) {
            // Back to the previous pick.
            mCalendarView.setDate(mSelectedDate.getSecondDate().getTimeInMillis(), false, true);
            return;
        }

        // Case trace: a start is picked and the picker is waiting; a tap on the same day or a
        // later one with no booked day from start to tap inclusive closes the range. Range mode
        // off, not waiting, an earlier day, or a booked day in between all make the tap a new
        // single-day selection, which in range mode then waits for its end.
        if (mCanPickRange && mWaitingForEnd
                && !day.before(mSelectedDate.getFirstDate())
                && !hasBookedDayBetween(mSelectedDate.getFirstDate(), day)) {
            mSelectedDate = new SelectedDate(mSelectedDate.getFirstDate(), day);
            mWaitingForEnd = false;
        } else {
            mSelectedDate = new SelectedDate(day);
            mWaitingForEnd = mCanPickRange;
        }

        updateHeader();

        // Called on every accepted tap, the first of a range included, so the listener sees a
        // single day before the range is complete.
        mListener.onDateChanged(this, mSelectedDate);
    }

    private boolean isBooked(Calendar day) {
        // Only the key's presence counts; the value stored for a day is not read here.
        return mConstraints.getDayConstraints().containsKey(mKeyFormatter.format(day.getTime()));
    }

    private boolean hasBookedDayBetween(Calendar start, Calendar end) {
        // Clones so stepping the day forward does not move the caller's Calendar, here the stored
        // first date.
        Calendar day = (Calendar) start.clone();
        // Inclusive of both ends: a range from day 1 to day 3 checks days 1, 2 and 3.
        while (!day.after(end)) {
            if (isBooked(day)) {
                return true;
            }
            day.add(Calendar.DAY_OF_MONTH, 1);
        }
        return false;
    }

    private void updateHeader() {
        String start = mLabelFormatter.format(mSelectedDate.getStartDate().getTime());
        String end = mLabelFormatter.format(mSelectedDate.getEndDate().getTime());
        // A single day, or a range whose ends format the same, shows one label.
        mHeader.setText(start.equals(end) ? start : String.format("%s - %s", start, end));
    }
}
