/*
 * One price choice of a product. Gson reads it, and it is sent as a Parcel with the name first and
 * the price second. ProductItem stores the chosen entry and rebuilds it with readParcelable.
 */
package com.belvinor.API.network.menu.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One price choice of a product (e.g. a size) and its price.
 */
public class Price implements Parcelable {
    @SerializedName("name")
    private String name;

    /**
     * A double, so a missing key gives 0.0. The value is kept exactly as parsed, with no rounding.
     */
    @SerializedName("price")
    private double price;

    public Price() {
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
     * Reads the string and then the double, in the same order writeToParcel writes them. Any
     * change must be made on both sides together.
     */
    protected Price(Parcel in) {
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

    public static final Parcelable.Creator<Price> CREATOR = new Parcelable.Creator<Price>() {
        @Override
        public Price createFromParcel(Parcel source) {
            return new Price(source);
        }

        @Override
        public Price[] newArray(int size) {
            return new Price[size];
        }
    };
}
