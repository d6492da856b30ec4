/*
 * One add-on choice, read by Gson from "name" and "price" and passed as a Parcel with the name
 * first and the price second. It has the same shape as Price but is a separate type, and Addon
 * rebuilds its list through this class's CREATOR.
 */
package com.belvinor.API.network.menu.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One choice of a product add-on and its extra price.
 */
public class Options implements Parcelable {
    @SerializedName("name")
    private String name;

    /**
     * A double, so a missing price reads as 0.0. The value is stored as sent, with no rounding.
     */
    @SerializedName("price")
    private double price;

    public Options() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    /**
     * Reads a string and then a double, matching writeToParcel. Reversing the order on either side
     * misreads both fields.
     */
    protected Options(Parcel in) {
        name = in.readString();
        price = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeDouble(price);
    }

    public static final Parcelable.Creator<Options> CREATOR = new Parcelable.Creator<Options>() {
        @Override
        public Options createFromParcel(Parcel source) {
            return new Options(source);
        }

        @Override
        public Options[] newArray(int size) {
            return new Options[size];
        }
    };
}
