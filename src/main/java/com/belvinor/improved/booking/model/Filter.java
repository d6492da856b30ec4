/*
 * Holds the booking search state (text, start date and end date) and passes it between screens as
 * a Parcelable. A null date travels through the parcel as -1 and comes back as null, so
 * writeToParcel and the Parcel constructor must keep the same field order: text, start, end.
 */
package com.belvinor.improved.booking.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.belvinor.improved.booking.utils.DateUtils;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Search filter for the booking categories: free text and an optional date range.
 */
public class Filter implements Parcelable {

    private String searchText;
    private Date dateStart;
    private Date dateEnd;

    public Filter() {
    }

    public String getSearchText() {
        return searchText;
    }

    public void setSearchText(String searchText) {
        this.searchText = searchText;
    }

    public Date getDateStart() {
        return dateStart;
    }

    public void setDateStart(Date dateStart) {
        this.dateStart = dateStart;
    }

    public Date getDateEnd() {
        return dateEnd;
    }

    public void setDateEnd(Date dateEnd) {
        this.dateEnd = dateEnd;
    }

    /**
     * True when both ends of the date range are set.
     */
    public boolean hasDateValue() {
        return dateStart != null && dateEnd != null;
    }

    /**
     * "dd/MM/yyyy" for a single day or a missing end, otherwise "dd/MM/yyyy - dd/MM/yyyy".
     * The start date must be set.
     */
    public String stringDateRange() {
        // Days are compared as formatted strings, so two times on the same calendar day count as
        // one day and give a single label.
        DateFormat formatter = new SimpleDateFormat(DateUtils.DEFAULT_FORMAT);
        return dateEnd == null || formatter.format(dateStart).equals(formatter.format(dateEnd)) ?
                formatter.format(dateStart) :
                String.format("%s - %s", formatter.format(dateStart), formatter.format(dateEnd));
    }

    /**
     * Resets all three fields, so hasDateValue becomes false afterwards.
     */
    public void clear() {
        searchText = null;
        dateStart = null;
        dateEnd = null;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.searchText);
        // -1 stands for a null date; the Parcel constructor maps it back.
        dest.writeLong(this.dateStart != null ? this.dateStart.getTime() : -1);
        dest.writeLong(this.dateEnd != null ? this.dateEnd.getTime() : -1);
    }

    /**
     * Reads the fields in the order writeToParcel wrote them; changing one side without the other
     * shifts every later value.
     */
    protected Filter(Parcel in) {
        this.searchText = in.readString();
        long tmpDateStart = in.readLong();
        this.dateStart = tmpDateStart == -1 ? null : new Date(tmpDateStart);
        long tmpDateEnd = in.readLong();
        this.dateEnd = tmpDateEnd == -1 ? null : new Date(tmpDateEnd);
    }

    /**
     * Android looks this field up by name to rebuild a Filter from a Parcel, so it must stay
     * public, static and named CREATOR.
     */
    public static final Parcelable.Creator<Filter> CREATOR = new Parcelable.Creator<Filter>() {
        @Override
        public Filter createFromParcel(Parcel source) {
            return new Filter(source);
        }

        @Override
        public Filter[] newArray(int size) {
            return new Filter[size];
        }
    };
}
