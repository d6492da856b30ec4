/*
 * Carries a stamp card's state as Gson parses it from the stamp-card and redemption responses:
 * card and offer details, collected count, error code, server time and the ids sent back. Two
 * flags without JSON keys, isValidForOffer and success, are plain fields changed through setters.
 * Serializable lets the object be passed around whole, for example inside a Branch.
 */
package com.belvinor.API.network.stamps.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class StampsInfo implements Serializable {

  @SerializedName("API_Version")
  private String apiVersion;

  @SerializedName("Version")
  private String version;

  /**
   * Gson builds this class through its implicit no-argument constructor, so the initializer runs
   * and the field stays 8 when StampCardType is absent; a JSON value overrides it.
   */
  @SerializedName("StampCardType")
  private int stampCardType = 8;

  /**
   * Kept as the server's raw string; no date parsing happens here.
   */
  @SerializedName("StampExpiryDate")
  private String stampExpireDate;

  @SerializedName("StampCardID")
  private String stampCardID;

  @SerializedName("StampCardOffer")
  private String stampCardOffer;

  /**
   * Primitive ints here and in error read as 0 when the response omits them, so a missing count
   * looks the same as zero.
   */
  @SerializedName("StampCollected")
  private int stampCollected;

  @SerializedName("Error")
  private int error;

  @SerializedName("server_time")
  private String serverTime;

  /**
   * The cid, rid, bid and udid keys match the query parameter names StampAPI sends, so these
   * fields hold the ids as the server returns them.
   */
  @SerializedName("cid")
  private String cardID;

  @SerializedName("rid")
  private String restID;

  @SerializedName("bid")
  private String branchID;

  @SerializedName("udid")
  private String deviceID;

  private boolean isValidForOffer = false;

  private boolean success;

  public String getApiVersion() {
    return apiVersion;
  }

  public void setApiVersion(String apiVersion) {
    this.apiVersion = apiVersion;
  }

  public String getVersion() {
    return version;
  }

  public void setVersion(String version) {
    this.version = version;
  }

  public String getStampCardID() {
    return stampCardID;
  }

  public void setStampCardID(String stampCardID) {
    this.stampCardID = stampCardID;
  }

  public String getServerTime() {
    return serverTime;
  }

  public void setServerTime(String serverTime) {
    this.serverTime = serverTime;
  }

  public String getCardID() {
    return cardID;
  }

  public void setCardID(String cardID) {
    this.cardID = cardID;
  }

  public String getRestID() {
    return restID;
  }

  public void setRestID(String restID) {
    this.restID = restID;
  }

  public String getBranchID() {
    return branchID;
  }

  public void setBranchID(String branchID) {
    this.branchID = branchID;
  }

  public String getDeviceID() {
    return deviceID;
  }

  public void setDeviceID(String deviceID) {
    this.deviceID = deviceID;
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

  public String getStampExpireDate() {
    return stampExpireDate;
  }

  public void setStampExpireDate(String stampExpireDate) {
    this.stampExpireDate = stampExpireDate;
  }

  public int getError() {
    return error;
  }

  public void setError(int error) {
    this.error = error;
  }

  public int getStampCollected() {
    return stampCollected;
  }

  public void setStampCollected(int stampCollected) {
    this.stampCollected = stampCollected;
  }

  public boolean isValidForOffer() {
    return isValidForOffer;
  }

  public void setValidForOffer(boolean validForOffer) {
    isValidForOffer = validForOffer;
  }

  public boolean isSuccess() {
    return success;
  }

  public void setSuccess(boolean success) {
    this.success = success;
  }
}
