/*
 * Wraps one time string, which Gson fills from the "time" key, and carries it as a Parcelable with
 * a single writeString and readString.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Pick-up (or delivery) time of an order, as the time stamp text built by the delivery screen.
 */
public class PickupInfo implements Parcelable {
    /**
     * Kept as text with no parsing or time zone handling here, so its format is whatever the
     * writer produced.
     */
    @SerializedName("time")
    private String time;

    public PickupInfo() {
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    protected PickupInfo(Parcel in) {
        time = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(time);
    }

    /**
     * Android looks up this field by name to rebuild the object from a parcel.
     */
    public static final Parcelable.Creator<PickupInfo> CREATOR = new Parcelable.Creator<PickupInfo>() {
        @Override
        public PickupInfo createFromParcel(Parcel source) {
            return new PickupInfo(source);
        }

        @Override
        public PickupInfo[] newArray(int size) {
            return new PickupInfo[size];
        }
    };
}
