/*
 * Carries a buyer's first and last name, email, phone, address and city as six strings, with Gson
 * SerializedName keys that match the field names. It is Parcelable so it can pass between screens.
 * writeToParcel writes the six fields in a fixed order, the Parcel constructor reads them back in
 * that same order, and CREATOR joins the two when the system rebuilds the object. getFullName is
 * the only derived value.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Billing details of the buyer. Written into the shopping bag JSON (Jackson) and read back from
 * booking receipts (Gson).
 */
public class BillingInfo implements Parcelable {
    @SerializedName("firstName")
    private String firstName;

    @SerializedName("lastName")
    private String lastName;

    @SerializedName("email")
    private String email;

    @SerializedName("phone")
    private String phone;

    @SerializedName("address")
    private String address;

    @SerializedName("city")
    private String city;

    public BillingInfo() {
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

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    /**
     * First and last name joined by a space.
     */
    public String getFullName() {
        // A missing part shows up as the text "null": a first name "A" with no last name gives "A
        // null".
        return firstName + " " + lastName;
    }

    /**
     * Reads the fields in exactly the order writeToParcel writes them. A new field must be added
     * at the same position in both methods, or every later value lands in the wrong field.
     */
    protected BillingInfo(Parcel in) {
        firstName = in.readString();
        lastName = in.readString();
        email = in.readString();
        phone = in.readString();
        address = in.readString();
        city = in.readString();
    }

    @Override
    public int describeContents() {
        // 0 because the content holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(firstName);
        dest.writeString(lastName);
        dest.writeString(email);
        dest.writeString(phone);
        dest.writeString(address);
        dest.writeString(city);
    }

    public static final Parcelable.Creator<BillingInfo> CREATOR = new Parcelable.Creator<BillingInfo>() {
        @Override
        public BillingInfo createFromParcel(Parcel source) {
            return new BillingInfo(source);
        }

        @Override
        public BillingInfo[] newArray(int size) {
            // Used by the framework to size arrays of this type when a list of them is
            // unparcelled.
            return new BillingInfo[size];
        }
    };
}
