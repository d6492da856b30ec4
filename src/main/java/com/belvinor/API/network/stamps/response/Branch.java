/*
 * One branch entry from a branches response, deserialized by Gson, with room for the stamp card
 * info that belongs to that branch.
 */
package com.belvinor.API.network.stamps.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class Branch implements Serializable {

  @SerializedName("BranchID")
  private String branchID;

  @SerializedName("BranchName")
  private String branchName;

  @SerializedName("isUsingStampCard")
  private String isUsingStampCard;

  @SerializedName("StampCardID")
  private String stampCardID;

  private StampsInfo stampsInfo;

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

  public boolean isUsingStampCard() {
    // Case-sensitive match on "YES": null, "yes" or any other value gives false.
    return "YES".equals(isUsingStampCard);
  }

  public void setUsingStampCard(String usingStampCard) {
    isUsingStampCard = usingStampCard;
  }

  public String getStampCardID() {
    return stampCardID;
  }

  public void setStampCardID(String stampCardID) {
    this.stampCardID = stampCardID;
  }

  public StampsInfo getStampsInfo() {
    return stampsInfo;
  }

  public void setStampsInfo(StampsInfo stampsInfo) {
    this.stampsInfo = stampsInfo;
  }
}
