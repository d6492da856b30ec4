/*
 * Collects the dates and times a user picks for a Booking before it is submitted. The setters fill
 * the four Date fields one at a time. isValidProposal uses the booking's Type to decide which of
 * those fields must be set. stringDateRange and durationInDays read the dates. The Parcelable
 * methods store each Date as epoch milliseconds, together with the parcelled Booking.
 */
package com.belvinor.improved.booking.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvinor.improved.booking.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

public class BookingProposal implements Parcelable {

    private Booking booking;
    /**
     * The start and end dates and times stay null until their setters run.
     */
    private Date startDate;
    private Date endDate;
    private Date startTime;
    private Date endTime;

    public BookingProposal(Booking booking) {
        this.booking = booking;
    }

    public Booking getBooking() {
        return booking;
    }

    public Date getStartDate() {
        return startDate;
    }

    public Date getEndDate() {
        return endDate;
    }

    public Date getStartTime() {
        return startTime;
    }

    public Date getEndTime() {
        return endTime;
    }

    public void setStartDate(Date startDate) {
        this.startDate = startDate;
    }

    public void setEndDate(Date endDate) {
        this.endDate = endDate;
    }

    public void setStartTime(Date startTime) {
        this.startTime = startTime;
    }

    public void setEndTime(Date endTime) {
        this.endTime = endTime;
    }

    public String stringDateRange() {
        DateFormat dateFormatter = new SimpleDateFormat(DateUtils.DEFAULT_FORMAT);
        // startDate must be set. A null or equal endDate prints a single date; otherwise the
        // result is "start - end" in DateUtils.DEFAULT_FORMAT.
        return endDate == null || startDate.equals(endDate) ?
                dateFormatter.format(startDate):
                String.format("%s - %s", dateFormatter.format(startDate), dateFormatter.format(endDate));
    }

    /**
     * Inclusive day count; a missing endDate means one day.
     */
    public int durationInDays() {
        if (endDate == null) return 1;

        // Adding the difference in zone offsets cancels a daylight-saving change between the two
        // dates. Midnight to midnight across a spring change measures 47 hours, and the offset
        // difference adds 1 hour, giving 48.
        long diff = endDate.getTime() - startDate.getTime()
                + TimeZone.getDefault().getOffset(endDate.getTime())
                - TimeZone.getDefault().getOffset(startDate.getTime());
        // DAYS.convert truncates, so 48 hours give 2 days, plus 1 for the inclusive count, so 3.
        return (int) TimeUnit.DAYS.convert(diff, TimeUnit.MILLISECONDS) + 1;
    }



    /**
     * A proposal needs a booking and a start date. It also needs a start time unless the type is
     * DAILY, and an end time only when the type is FLEXIBLE.
     */
    public boolean isValidProposal() {
        return booking != null &&
                getStartDate() != null &&
                (booking.getType() == Booking.Type.DAILY || getStartTime() != null) &&
                (booking.getType() != Booking.Type.FLEXIBLE ||
                getEndTime() != null);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(this.booking, flags);
        // A null Date is written as -1, and the Parcel constructor maps -1 back to null.
        dest.writeLong(this.startDate != null ? this.startDate.getTime() : -1);
        dest.writeLong(this.endDate != null ? this.endDate.getTime() : -1);
        dest.writeLong(this.startTime != null ? this.startTime.getTime() : -1);
        dest.writeLong(this.endTime != null ? this.endTime.getTime() : -1);
    }

    protected BookingProposal(Parcel in) {
        this.booking = in.readParcelable(Booking.class.getClassLoader());
        long tmpStartDate = in.readLong();
        this.startDate = tmpStartDate == -1 ? null : new Date(tmpStartDate);
        long tmpEndDate = in.readLong();
        this.endDate = tmpEndDate == -1 ? null : new Date(tmpEndDate);
        long tmpStartTime = in.readLong();
        this.startTime = tmpStartTime == -1 ? null : new Date(tmpStartTime);
        long tmpEndTime = in.readLong();
        this.endTime = tmpEndTime == -1 ? null : new Date(tmpEndTime);
    }

    public static final Parcelable.Creator<BookingProposal> CREATOR = new Parcelable.Creator<BookingProposal>() {
        @Override
        public BookingProposal createFromParcel(Parcel source) {
            return new BookingProposal(source);
        }

        @Override
        public BookingProposal[] newArray(int size) {
            return new BookingProposal[size];
        }
    };
}
