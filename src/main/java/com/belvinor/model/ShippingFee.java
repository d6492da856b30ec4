/*
 * Pairs a caption with a fee amount, filled by Gson and passed as a Parcelable that writes the
 * caption string and then the fee double.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One shipping fee choice of the order settings.
 */
public class ShippingFee implements Parcelable {
    @SerializedName("caption")
    private String caption;

    /**
     * Stored as a double, so amounts such as 0.1 are binary approximations, and adding 0.1 and 0.2
     * gives 0.30000000000000004 rather than 0.3. A missing "fee" key gives 0.0.
     */
    @SerializedName("fee")
    private double fee;

    public ShippingFee() {
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public double getFee() {
        return fee;
    }

    public void setFee(double fee) {
        this.fee = fee;
    }

    /**
     * Reads caption then fee, the order writeToParcel uses.
     */
    protected ShippingFee(Parcel in) {
        caption = in.readString();
        fee = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(caption);
        dest.writeDouble(fee);
    }

    public static final Parcelable.Creator<ShippingFee> CREATOR = new Parcelable.Creator<ShippingFee>() {
        @Override
        public ShippingFee createFromParcel(Parcel source) {
            return new ShippingFee(source);
        }

        @Override
        public ShippingFee[] newArray(int size) {
            return new ShippingFee[size];
        }
    };
}
