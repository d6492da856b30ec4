/*
 * One payment method from the order settings. Gson reads it, and it moves between Android
 * components as a Parcel holding name first and type second.
 */
package com.belvinor.API.network.menu.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One payment method of the menu order settings, e.g. cash or paypal.
 */
public class PaymentMethod implements Parcelable {
    /**
     * The JSON key "caption" fills the field called name, so getName returns the caption. The
     * separate "type" key goes into type.
     */
    @SerializedName("caption")
    private String name;

    @SerializedName("type")
    private String type;

    public PaymentMethod() {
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
     * The read order, name then type, must stay the same as writeToParcel. Both are strings, so a
     * mismatch exchanges the values without any error.
     */
    protected PaymentMethod(Parcel in) {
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

    public static final Parcelable.Creator<PaymentMethod> CREATOR = new Parcelable.Creator<PaymentMethod>() {
        @Override
        public PaymentMethod createFromParcel(Parcel source) {
            return new PaymentMethod(source);
        }

        @Override
        public PaymentMethod[] newArray(int size) {
            return new PaymentMethod[size];
        }
    };
}
