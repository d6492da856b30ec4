package com.belvinor.improved.booking.ui.view.datepicker.utilities;

import java.util.Calendar;
import java.util.Date;

/**
 * A picked day or range of days: the first and second date as picked, and the earlier and later
 * of the two as start and end. A single day has the same first and second date.
 */
public class SelectedDate {

    private Calendar mFirstDate;
    private Calendar mSecondDate;

    public SelectedDate(Calendar date) {
        this(date, date);
    }

    public SelectedDate(Calendar firstDate, Calendar secondDate) {
        mFirstDate = (Calendar) firstDate.clone();
        mSecondDate = (Calendar) secondDate.clone();
    }

    /**
     * A null end date gives a single day.
     */
    public SelectedDate(Date startDate, Date endDate) {
        mFirstDate = Calendar.getInstance();
        mFirstDate.setTime(startDate);
        mSecondDate = Calendar.getInstance();
        mSecondDate.setTime(endDate != null ? endDate : startDate);
    }

    public Calendar getFirstDate() {
        return mFirstDate;
    }

    public Calendar getSecondDate() {
        return mSecondDate;
    }

    public Calendar getStartDate() {
        return mFirstDate.before(mSecondDate) ? mFirstDate : mSecondDate;
    }

    public Calendar getEndDate() {
        return mFirstDate.before(mSecondDate) ? mSecondDate : mFirstDate;
    }

    /**
     * Sets both dates to midnight of their day.
     */
    public void RoundToDay() {
        roundToDay(mFirstDate);
        roundToDay(mSecondDate);
    }

    private static void roundToDay(Calendar calendar) {
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
    }
}
