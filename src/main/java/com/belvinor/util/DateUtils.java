package com.belvinor.util;

import android.annotation.SuppressLint;
import android.text.format.Time;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

/***
 * Utility Class for Handling all Date related utility (Pattern Formatting) and
 * validations.
 * 
 */
@SuppressLint({ "SimpleDateFormat", "DefaultLocale" })
public class DateUtils {

	// Parsed with the device's default locale, so day and month names in the server text must
	// match it.
	private static final String SERVER_DATE_TIME_FORMAT = "EEE, dd MMM yyyy HH:mm:ss Z";
	private static final String COUPON_EXPIRED_SERVER_DATE_TIME_FORMAT = "yyyy-MM-dd";

	/**
	 * Get the dateObj format by current date and date format
	 * 
	 * @param currentDate
	 *            : the string of the dateObj
	 * @param currentDateFormat
	 *            : the format of the current date string
	 */
	public static Date dateFromString(String currentDate, String currentDateFormat) {
		// Returns null instead of throwing when the text is empty or unparseable, or when either
		// argument is null.
		Date dateObj = null;
		try {
			SimpleDateFormat	curFormat = new SimpleDateFormat(currentDateFormat);
			try {
				if (currentDate.length() > 0) {
					dateObj = curFormat.parse(currentDate);
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}
		} catch (NullPointerException e) {
			e.printStackTrace();
		}
		return dateObj;
	}
	/*****
	 * Formats a dateObj using devices default dateObj format. <br>
	 * Dec 2, 2013, user provides java.util.Date object. Output for Australia:
	 * 25/02/2009 or March 9 2009, Output for USA: 02/25/2009 or Mar 9 2009. US
	 * and Australian Mobile output : 2/25/2009 or Mar 9, 2009
	 * 
	 * @param dateObj
	 *            - Java.util.Date Object
	 * @return Formatted String representing the dateObj.
	 * */
	@SuppressWarnings("static-access")
	public static String systemFormatDate(Date dateObj) {
		String s;
		if(dateObj == null)
			s = "";
		else {
			 DateFormat df = DateFormat.getDateInstance();
			 s = df.format(dateObj);
		}
        return s;
	}
	/*****
	 * Formats a dateObj as month and day, without a year <br>
	 * Dec 2, 2013, user provides java.util.Date object. Output for Australia:
	 * Mar 9 or March 9. Output for USA: Mar 9 or Mar 9. 
	 * 
	 * @param dateObj
	 *            - Java.util.Date Object
	 * @return Formatted String representing the dateObj.
	 * */
	public static String systemFormatDateDayMonth(Date dateObj) {
		String s;
		if(dateObj == null)
			s = "";
		else {
			 // Month abbreviations follow the device's default locale, while the pattern itself
			 // stays fixed.
			 SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d");
			 s = dateFormat.format(dateObj);
		}
        return s;
	}
	
	/***
	 * @return Format string based upon devices system locale.
	 */
	public static String systemFormatDate(Long timestamp) {

		// The Long is unboxed, so a null timestamp throws here.
		Date dateObj = new Date(timestamp);

		return systemFormatDate(dateObj);
	}

	/*****
	 * Formats a dateObj as "MMM d, yyyy". <br>
	 * <br>
	 * @param currentDate
	 *            - Input String of timestamp
	 * @param currentDateFormat
	 *            - Input format of the timestamp
	 * @return Formatted String representing the dateObj.
	 * */
	public static String systemFormatDate(String currentDate,
			String currentDateFormat) {

		// Unlike the Date overload, this one always formats as "MMM d, yyyy" rather than the
		// locale's default date style.
		Date dateObj = dateFromString(currentDate,
				currentDateFormat);
		return systemFormatDateDayMonthYear(dateObj);
	}

	/*****
	 * Formats a dateObj as "MMM d, yyyy". <br>
	 * Dec 2, 2013, user provides java.util.Date object. Output for Australia:
	 * Mar 9, 2013 or March 9, 2013. Output for USA: Mar 9, 2013 or Mar 9,
	 * 2013. 
	 *
	 * @param dateObj
	 *            - Java.util.Date Object
	 * @return Formatted String representing the dateObj.
	 * */
	@SuppressWarnings("static-access")
	public static String systemFormatDateDayMonthYear(Date dateObj) {
		String s;
		if(dateObj == null)
			s = "";
		else {
			 SimpleDateFormat dateFormat = new SimpleDateFormat("MMM d, yyyy");
			 s = dateFormat.format(dateObj);
		}
        return s;
	}

	/*****
	 * Formats a dateObj using devices default dateObj format. <br>
	 * Dec 2, 2013, user provides java.util.Date object. Output for Australia:
	 * 25/02/2009 or March 9 2009 8:17:41 AM, Output for USA: 02/25/2009 or Mar
	 * 9 2009 8:17:41AM. US and Australian Mobile output : 2/25/2009 or Mar 9,
	 * 2009 8:17:41AM
	 * 
	 * @param dateObj
	 *            - Java.util.Date Object
	 * @return Formatted String representing the dateObj.
	 * */
	public static String systemFormatDateTime(Date dateObj) {
		String s;
		if(dateObj == null)
			s = "";
		else {
		 DateFormat df = DateFormat.getDateTimeInstance();
		 s = df.format(dateObj);
		}
        return s;
	}

	/*****
	 * Formats a dateObj using devices default dateObj format. <br>
	 * <br>
	 * @param timestamp
	 *            - Input timestamp
	 * @return Formatted String representing the dateObj.
	 * */
	public static String systemFormatDateTime(Long timestamp) {

		Date dateObj = new Date(timestamp);

		return systemFormatDateTime(dateObj);
	}

	/*****
	 * Formats a dateObj using devices default dateObj format. <br>
	 * <br>
	 * @param currentDate
	 *            - Input string of the timestamp
	 * @param currentDateFormat
	 *            - Input format of the timestamp
	 * @return Formatted String representing the dateObj.
	 * */
	public static String systemFormatDateTime(String currentDate,
			String currentDateFormat) {

		Date dateObj = dateFromString(currentDate,
				currentDateFormat);

		return systemFormatDateTime(dateObj);
	}

	/**
	 * Formats a timestamp with the given pattern
	 * 
	 * @param requiredFormatStr
	 *            - Required format of the time to be returned
	 * @param date
	 *            - Time in milliseconds
	 * @return Formatted time as string
	 */
	public static String getFormatedSystemTime(String requiredFormatStr,
                                                Long date) {
		String result = "";
		try {
			SimpleDateFormat requiredFormat = new SimpleDateFormat(
					requiredFormatStr);
            // format accepts the Long as epoch milliseconds. A bad pattern or a null date is
            // caught, and "" is returned.
            result = requiredFormat.format(date);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
	/**
	 * Calculates current dateObj and time.
	 * 
	 * @return String value of current dateObj and time in milli isecond.
	 */
	public static String getCurrentDate() {
		Date currentDate = new Date();
		// Epoch milliseconds as a decimal string, not a formatted date.
		String dateTime = String.valueOf(currentDate.getTime());
		return dateTime;
	}

	/*****
	 * Checks whether the coupon has expired<br>
	 * 
	 * @param stampExpiryDate
	 *            - Expiry date if the stamp provided by the merchant
	 * @param convertedServerToLocalTime
	 *            - Date provided by the server and converted to the
	 *            local time zone
	 * @return True if the date is on or after the expiry date, else false
	 * */
	public static boolean isCouponExpired(String stampExpiryDate,
                                          Date convertedServerToLocalTime) {
		boolean isExpired = false;

		SimpleDateFormat curFormat = new SimpleDateFormat(
				COUPON_EXPIRED_SERVER_DATE_TIME_FORMAT);

		// A null server date counts as not expired. An unparseable expiry string also leaves the
		// result false.
		if (convertedServerToLocalTime != null) {
			try {
				Date stampDate = curFormat.parse(stampExpiryDate);
				// Formatting and reparsing with "yyyy-MM-dd" drops the time of day, so only
				// calendar days are compared. The coupon counts as expired on the expiry day
				// itself.
				Date deviceDate = curFormat.parse(curFormat
						.format(convertedServerToLocalTime));
                if (!deviceDate.before(stampDate)) {
					isExpired = true;
				}
			} catch (ParseException e) {
				e.printStackTrace();
			}

		}

		return isExpired;
	}

	/*****
	 * Converts the Server time to Local time zone date which is received from
	 * the server
	 * 
	 * @param serverTime
	 *            - Time received from the server
	 * @return Converted server time to the local time zone
	 * */
	public static Date covertServerToLocalTimeZone(String serverTime) {
		Date convertedTime = null;

		SimpleDateFormat sdf = new SimpleDateFormat(SERVER_DATE_TIME_FORMAT);
		sdf.setTimeZone(TimeZone.getTimeZone(Time.getCurrentTimezone()));

		try {
			// Returns null when the text does not match SERVER_DATE_TIME_FORMAT.
			convertedTime = sdf.parse(serverTime);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return convertedTime;

	}
	
	@SuppressLint("DefaultLocale")
	public static String dateToReadableString(String dateString) {
		String s;
		// The input is epoch seconds, scaled to milliseconds. Non-numeric text throws
		// NumberFormatException.
		Date postDate = new Date(Long.parseLong(dateString) * 1000);

		Date todayDate = new Date();

		// ti is in seconds. Anything under 120 s, including a post dated in the future, shows
		// "1-min ago".
		long ti = (todayDate.getTime() - postDate.getTime()) / 1000;

		if (ti < 60 * 2) {
			s = "1-min ago";
		} else if (ti < 60 * 60) {
			// ti / 60 is integer division, so the value is already floored before Math.round. For
			// example, 179 s gives 2 and "2-mins ago", and 7199 s later gives "1-hour ago".
			int diff = Math.round(ti / 60);
			s = String.format("%d-mins ago", diff);
		} else if (ti < 60 * 60 * 24) {
			int diff = Math.round(ti / 60 / 60);
			s = String.format("%d-%s ago", diff, diff > 1 ? "hours" : "hour");
		} else {
			// From one day on, only the day and full month name are shown, with no year.
			SimpleDateFormat df = new SimpleDateFormat("d-MMMM");
			s = df.format(postDate);

		}
		return s;
	}
	public static long addHoursToTime(long timeInMilliSeconds, int hours) {
		Calendar c = Calendar.getInstance();
		c.setTimeInMillis(timeInMilliSeconds);
		// Negative hours move the time back, and the calendar uses the device's default time zone.
		c.add(Calendar.HOUR, hours);
		return  c.getTime().getTime();
	}
}
