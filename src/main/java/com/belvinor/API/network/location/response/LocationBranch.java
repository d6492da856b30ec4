/*
 * A branch from the locations reply. Gson fills the annotated fields, while the three unannotated
 * fields are filled through their setters. The class is Serializable only, not Parcelable, so it
 * travels as a whole Java object. getName and setName form a second pair of accessors on
 * branchName.
 */
package com.belvinor.API.network.location.response;

import com.belvinor.model.StampInfo;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One branch of the contact (locations) response. distance (metres) and distanceWithUnit are
 * worked out on the device; stampInfo holds the stamp card of the branch on the older stamp
 * screens. The stored copy keeps the branch name as "name".
 */
public class LocationBranch implements Serializable {
    @SerializedName("BranchID")
    private String branchID;

    @SerializedName("BranchName")
    private String branchName;

    @SerializedName("Address")
    private String address;

    @SerializedName("Email")
    private String email;

    @SerializedName("Hours")
    private String hours;

    /**
     * Latitude and longitude are doubles, so a missing key gives 0.0 rather than null. A caller
     * cannot tell that apart from a real coordinate of 0.
     */
    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    @SerializedName("Mobile")
    private String mobile;

    @SerializedName("Phone")
    private String phone;

    /**
     * Kept as the raw string. The getter returns a boolean while setIsUsingStampCard takes the
     * string, so the two accessors have different types.
     */
    @SerializedName("isUsingStampCard")
    private String isUsingStampCard;

    /**
     * This field has no annotation, so Gson would bind a JSON key named "distance" by field name.
     * Without one it stays 0.0 until setDistance is called.
     */
    private double distance;

    private String distanceWithUnit;

    /**
     * Java serialization of the branch carries this field along too, so StampInfo must itself be
     * serializable whenever stampInfo is set.
     */
    private StampInfo stampInfo;

    public LocationBranch() {
    }

    public String getBranchID() {
        return branchID;
    }

    public void setBranchID(String branchID) {
        this.branchID = branchID;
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

    /**
     * Only the exact text "YES" counts, as for the stamp branches.
     */
    public boolean getIsUsingStampCard() {
        // The literal's equals handles null, so a missing key gives false. The match is
        // case-sensitive and untrimmed, so "yes" and " YES" also give false.
        return "YES".equals(isUsingStampCard);
    }

    public void setIsUsingStampCard(String isUsingStampCard) {
        this.isUsingStampCard = isUsingStampCard;
    }

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDistanceWithUnit() {
        return distanceWithUnit;
    }

    public void setDistanceWithUnit(String distanceWithUnit) {
        this.distanceWithUnit = distanceWithUnit;
    }

    public StampInfo getStampInfo() {
        return stampInfo;
    }

    public void setStampInfo(StampInfo stampInfo) {
        this.stampInfo = stampInfo;
    }

    /**
     * This reads the same field as getBranchName, so setName and setBranchName overwrite each
     * other. For example, after setName("North"), getBranchName() returns "North".
     */
    public String getName() {
        return branchName;
    }

    public void setName(String name) {
        this.branchName = name;
    }
}
