/*
 * Holds a cart type string and an optional url, filled by Gson. It is both Serializable and
 * Parcelable so it can travel inside either kind of parent object, and its parcel form writes type
 * and then url.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Shopping cart setting of an e-commerce list: type is "none", "web" (url opens the cart page) or
 * another cart kind.
 */
public class ShoppingCart implements Serializable, Parcelable {
    /**
     * This class defines no constants or checks for the allowed values, so it stores any string
     * from the server as is.
     */
    @SerializedName("type")
    private String type;

    @SerializedName("url")
    private String url;

    public ShoppingCart() {
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    protected ShoppingCart(Parcel in) {
        type = in.readString();
        url = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(type);
        dest.writeString(url);
    }

    public static final Parcelable.Creator<ShoppingCart> CREATOR = new Parcelable.Creator<ShoppingCart>() {
        @Override
        public ShoppingCart createFromParcel(Parcel source) {
            return new ShoppingCart(source);
        }

        @Override
        public ShoppingCart[] newArray(int size) {
            return new ShoppingCart[size];
        }
    };
}
