/*
 * Gson model of the branch list response, holding the version strings, distance unit and branches
 * under the JSON keys named in the annotations. It is Serializable so it can be passed as a whole,
 * which also requires each LocationBranch to be serializable.
 */
package com.belvinor.API.network.location.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class LocationBranchInfo implements Serializable {

    @SerializedName("Version")
    private String version;

    @SerializedName("Branches")
    private List<LocationBranch> branchList;

    /**
     * Unlike the other fields, this field and the count below carry no SerializedName and are not
     * tied to a named key. When nothing supplies them they stay null and zero until the setters
     * fill them.
     */
    private ArrayList<LocationBranch> mStampsUsingBranchList;
    private int branchUsingStampCardCount;

    @SerializedName("DistanceUnit")
    private String distanceUnit;

    @SerializedName("API_Version")
    private String apiVersion;

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<LocationBranch> getBranchList() {
        return branchList;
    }

    public void setBranchList(List<LocationBranch> branchList) {
        this.branchList = branchList;
    }

    public ArrayList<LocationBranch> getStampsUsingBranchList() {
        return mStampsUsingBranchList;
    }

    public void setStampsUsingBranchList(ArrayList<LocationBranch> mStampsUsingBranchList) {
        this.mStampsUsingBranchList = mStampsUsingBranchList;
    }

    public int getBranchUsingStampCardCount() {
        return branchUsingStampCardCount;
    }

    public void setBranchUsingStampCardCount(int branchUsingStampCardCount) {
        this.branchUsingStampCardCount = branchUsingStampCardCount;
    }

    public String getDistanceUnit() {
        return distanceUnit;
    }

    public void setDistanceUnit(String distanceUnit) {
        this.distanceUnit = distanceUnit;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * Reads the same field as getStampsUsingBranchList, and the setter below writes it too, so
     * either pair sees the other's changes.
     */
    public ArrayList<LocationBranch> getmStampsUsingBranchList() {
        return mStampsUsingBranchList;
    }

    public void setmStampsUsingBranchList(ArrayList<LocationBranch> mStampsUsingBranchList) {
        this.mStampsUsingBranchList = mStampsUsingBranchList;
    }
}
