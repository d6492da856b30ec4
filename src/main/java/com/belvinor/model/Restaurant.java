/*
 * Holds one branch's name, address, contact details, opening hours text and map position, filled
 * by Gson from capitalised JSON keys. It is Serializable so it can travel as a whole object inside
 * RestaurantDetail's list.
 */
package com.belvinor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One branch of the contact response, filled by
 * JSONResponseParseHandler.parseRestaurantContactResponse.
 */
public class Restaurant implements Serializable {
    @SerializedName("BranchName")
    private String branchName;

    @SerializedName("Address")
    private String address;

    @SerializedName("Email")
    private String email;

    /**
     * Opening hours stay one free-text string, and this class does no parsing.
     */
    @SerializedName("Hours")
    private String hours;

    /**
     * These are primitive doubles, so a branch without "Latitude" or "Longitude" gets 0.0. That is
     * a real coordinate and cannot be told apart from a missing one.
     */
    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    /**
     * Mobile and Phone are separate keys, and both are strings, so leading zeros and plus signs
     * are kept.
     */
    @SerializedName("Mobile")
    private String mobile;

    @SerializedName("Phone")
    private String phone;

    public Restaurant() {
    }

    public String getBranchName() {
        return branchName;
    }

    public void setBranchName(String branchName) {
        this.branchName = branchName;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getHours() {
        return hours;
    }

    public void setHours(String hours) {
        this.hours = hours;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }
}
