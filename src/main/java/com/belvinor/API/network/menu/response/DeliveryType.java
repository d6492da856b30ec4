/*
 * One delivery choice from the order settings. Gson reads it, and it is passed as a Parcel of two
 * strings, name then type, with the write and read orders kept the same.
 */
package com.belvinor.API.network.menu.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One delivery choice of the order settings, e.g. pick up or shipping.
 */
public class DeliveryType implements Parcelable {
    /**
     * The JSON key "caption" fills the field called name, so getName returns the caption text.
     * type holds the separate "type" key.
     */
    @SerializedName("caption")
    private String name;

    @SerializedName("type")
    private String type;

    public DeliveryType() {
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * Reads name before type, mirroring writeToParcel. Both are strings, so a swap would not fail
     * but would silently exchange the two values.
     */
    protected DeliveryType(Parcel in) {
        name = in.readString();
        type = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
    }

    public static final Parcelable.Creator<DeliveryType> CREATOR = new Parcelable.Creator<DeliveryType>() {
        @Override
        public DeliveryType createFromParcel(Parcel source) {
            return new DeliveryType(source);
        }

        @Override
        public DeliveryType[] newArray(int size) {
            return new DeliveryType[size];
        }
    };
}
