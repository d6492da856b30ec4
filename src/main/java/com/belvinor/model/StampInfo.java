/*
 * Stores the data for a stamp card: its identifier, type, offer text, expiry and stamps collected.
 * Alongside it sit device, restaurant and branch identifiers, plus success, error, version and
 * server-time fields. It is a plain bean with one getter and one setter per field and no other
 * logic. It implements Serializable, and since every field is a String, int or boolean, the whole
 * object can go through Java serialization.
 */
package com.belvinor.model;

import java.io.Serializable;

public class StampInfo implements Serializable {

    private String serverTime;
    private String stampCardID;
    private int stampCardType;
    private String stampCardOffer;
    private String stampExpiryDate;
    /**
     * Like stampCardType, this int starts at 0, so an unset value reads the same as a real count
     * of 0.
     */
    private int stampCollected;
    private String version;
    private String error;
    /**
     * isValidForOffer is set to false explicitly, and success gets the same false default from
     * Java, so both read false until a setter runs. Their getters use the get prefix rather than
     * is.
     */
    private boolean isValidForOffer = false, success;
    /**
     * All three identifier strings stay null until their setters are called.
     */
    private String userDeviceId, restaurantId, branchId;

    public String getServerTime() {
        return serverTime;
    }

    public void setServerTime(String serverTime) {
        this.serverTime = serverTime;
    }

    public String getRestaurantId() {
        return restaurantId;
    }

    public void setRestaurantId(String restaurantId) {
        this.restaurantId = restaurantId;
    }

    public String getBranchId() {
        return branchId;
    }

    public void setBranchId(String branchId) {
        this.branchId = branchId;
    }

    public String getUserDeviceId() {
        return userDeviceId;
    }

    public void setUserDeviceId(String userDeviceId) {
        this.userDeviceId = userDeviceId;
    }

    public String getStampCardID() {
        return stampCardID;
    }

    public void setStampCardID(String stampCardID) {
        this.stampCardID = stampCardID;
    }

    public int getStampCardType() {
        return stampCardType;
    }

    public void setStampCardType(int stampCardType) {
        this.stampCardType = stampCardType;
    }

    public String getStampCardOffer() {
        return stampCardOffer;
    }

    public void setStampCardOffer(String stampCardOffer) {
        this.stampCardOffer = stampCardOffer;
    }

    public String getStampExpiryDate() {
        return stampExpiryDate;
    }

    public void setStampExpiryDate(String stampExpiryDate) {
        this.stampExpiryDate = stampExpiryDate;
    }

    public int getStampCollected() {
        return stampCollected;
    }

    public void setStampCollected(int stampCollected) {
        this.stampCollected = stampCollected;
    }

    public String getError() {
        return error;
    }

    public void setError(String error) {
        this.error = error;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public boolean getIsValidForOffer() {
        return isValidForOffer;
    }

    public void setIsValidForOffer(boolean isValidForOffer) {
        this.isValidForOffer = isValidForOffer;
    }

    public boolean getSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

}
