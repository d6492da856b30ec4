/*
 * Holds one bookable date from the API with its availability, booked flag and list of start/end
 * time slots. Gson fills it by field name or @SerializedName key, and it passes between Android
 * components as a Parcelable. startDate parses the "date" string with DateUtils' API format, and
 * getDate builds a local-midnight Date from its parts.
 */
package com.belvinor.improved.booking.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvinor.improved.booking.utils.DateUtils;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class BookedItem implements Parcelable {

    @SerializedName("date")
    public String stringDate;

    public String stringEndDate;
    public String available;
    public boolean booked;

    public List<Time> times;

    public String getAvailable() {
        return available;
    }

    public boolean isBooked() {
        return booked;
    }

    public List<Time> getTimes() {
        return times;
    }

    public Date startDate(){
        // Parses on every call instead of caching, so each call returns a new Date from the
        // current stringDate.
        return DateUtils.stringToDate(stringDate, DateUtils.API_DATE_FORMAT);
    }

    public Date endDate(){
        return getDate(2016, 10, 5);
    }

    /**
     * Month is Calendar's zero-based month, so 0 is January and 11 is December. Hours, minutes,
     * seconds and milliseconds are zeroed, giving midnight of that day in the default time zone.
     */
    public static Date getDate(int year, int month, int day){
        Calendar cal = Calendar.getInstance();
        cal.set(Calendar.YEAR, year);
        cal.set(Calendar.MONTH, month);
        cal.set(Calendar.DAY_OF_MONTH, day);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal.getTime();
    }

    public static class Time implements Serializable {

        @SerializedName("start_time")
        public String startTime;

        @SerializedName("end_time")
        public String endTime;

        public String getStartTime() {
            return startTime;
        }

        public String getEndTime() {
            return endTime;
        }
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.stringDate);
        dest.writeString(this.stringEndDate);
        dest.writeString(this.available);
        // booked travels as one byte, 1 or 0, and the constructor treats any non-zero byte as
        // true.
        dest.writeByte(this.booked ? (byte) 1 : (byte) 0);
        // Time is Serializable, not Parcelable, so writeList writes each element through Java
        // serialization.
        dest.writeList(this.times);
    }

    public BookedItem() {
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them, so adding or reordering a field
     * needs the same change in both places.
     */
    protected BookedItem(Parcel in) {
        this.stringDate = in.readString();
        this.stringEndDate = in.readString();
        this.available = in.readString();
        this.booked = in.readByte() != 0;
        this.times = new ArrayList<Time>();
        in.readList(this.times, Time.class.getClassLoader());
    }

    public static final Parcelable.Creator<BookedItem> CREATOR = new Parcelable.Creator<BookedItem>() {
        @Override
        public BookedItem createFromParcel(Parcel source) {
            return new BookedItem(source);
        }

        @Override
        public BookedItem[] newArray(int size) {
            return new BookedItem[size];
        }
    };
}
