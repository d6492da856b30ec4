/*
 * Static helpers that parse date strings with a given pattern and wrap a Date or a Unix-seconds
 * timestamp in a Calendar for the default time zone and locale. The format constants name the
 * patterns used for display and for API exchange.
 */
package com.belvinor.improved.booking.utils;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

/**
 * Tools for Date and Time.
 */
public class DateUtils {
    
    public static String DEFAULT_FORMAT = "dd/MM/yyyy";
    public static String DEFAULT_TIME_FORMAT = "hh:mm aa";
    
    public static String API_DATE_FORMAT = "yyyy-MM-dd";
    /**
     * "kk" is the hour of day from 1 to 24.
     */
    public static String API_TIME_FORMAT = "kk:mm:ss";
    
    
    /**
     * Returns null when the string does not match the format; the parse error is only printed.
     */
    public static Date stringToDate(String stringDate, String format) {
        Date myDate = null;
        try {
            DateFormat dateFormatter = new SimpleDateFormat(format);
            myDate = dateFormatter.parse(stringDate);
            
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return myDate;
    }
    
    public static Calendar calendarFromDate(Date myDate) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(myDate);
        return calendar;
    }
    
    /**
     * unixTime is in seconds and is converted to milliseconds, so 86400 becomes 86,400,000 ms, one
     * day after the epoch.
     */
    public static Calendar calendarFromTimestamp(int unixTime) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(TimeUnit.SECONDS.toMillis(unixTime));
        return calendar;
    }
}
