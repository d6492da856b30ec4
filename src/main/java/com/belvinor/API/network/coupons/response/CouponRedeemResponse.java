/*
 * Gson model of the coupon redeem reply. Each JSON key named in the annotations maps to a field
 * with a plain getter and setter, and the class holds no logic of its own.
 */
package com.belvinor.API.network.coupons.response;

import com.google.gson.annotations.SerializedName;

/**
 * CouponRedeemResponse JSON Structure Reference
 * {
 * "API_Version": "4",
 * "pid": "301",
 * "rid": "999999",
 * "udid": "00000000-0000-0000-0000-000000000000",
 * "Error": 0
 * }
 */
public class CouponRedeemResponse {
    /**
     * API_Version arrives as a JSON string in the reference sample, so it is kept as a String
     * rather than a number.
     */
    @SerializedName("API_Version")
    private String apiVersion;

    @SerializedName("pid")
    private String pid;

    @SerializedName("rid")
    private String rid;

    /**
     * The JSON key udid is read into this field under the name deviceID.
     */
    @SerializedName("udid")
    private String deviceID;

    /**
     * A primitive int, so a reply with no Error key leaves it at 0 rather than null.
     */
    @SerializedName("Error")
    private int error;

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }

    public String getDeviceID() {
        return deviceID;
    }

    public void setDeviceID(String deviceID) {
        this.deviceID = deviceID;
    }

    public int getError() {
        return error;
    }

    public void setError(int error) {
        this.error = error;
    }
}
