/*
 * Holds the recipient's name, email, phone, address text and map coordinates, filled by Gson or by
 * setters and passed between screens as a Parcelable. The parcel gets five strings and then two
 * doubles, and the constructor must read them in that same order.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Delivery address of a shipping order; la and lo are the latitude and longitude picked on the
 * map.
 */
public class ShipTo implements Parcelable {
    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    /**
     * Free text that is not checked against la and lo, so the two can disagree.
     */
    @SerializedName("address")
    private String address;

    /**
     * Primitive double, so a missing "la" or "lo" key, or an unset field, gives 0.0. That is also
     * a valid point on the map, so these fields alone cannot show whether a point was picked.
     */
    @SerializedName("la")
    private double la;

    @SerializedName("lo")
    private double lo;

    public ShipTo() {
    }

    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLa() {
        return la;
    }

    public void setLa(double la) {
        this.la = la;
    }

    public double getLo() {
        return lo;
    }

    public void setLo(double lo) {
        this.lo = lo;
    }

    protected ShipTo(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        phone = in.readString();
        address = in.readString();
        // The readDouble calls must follow the five readString calls exactly. Reading a double
        // where a string was written would misread the rest of the parcel.
        la = in.readDouble();
        lo = in.readDouble();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeDouble(la);
        dest.writeDouble(lo);
    }

    public static final Parcelable.Creator<ShipTo> CREATOR = new Parcelable.Creator<ShipTo>() {
        @Override
        public ShipTo createFromParcel(Parcel source) {
            return new ShipTo(source);
        }

        @Override
        public ShipTo[] newArray(int size) {
            return new ShipTo[size];
        }
    };
}
