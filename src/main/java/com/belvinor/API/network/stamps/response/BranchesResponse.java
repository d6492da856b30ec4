/*
 * Maps the stamp branches JSON, whose keys are capitalised, onto a version, an API version and a
 * list of Branch objects. It implements Serializable; Java serialization of the whole object also
 * requires each Branch to be Serializable.
 */
package com.belvinor.API.network.stamps.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Branches response of the stamp card feature.
 */
public class BranchesResponse implements Serializable {
    @SerializedName("Version")
    private String version;

    @SerializedName("API_Version")
    private String apiVersion;

    /**
     * Starts empty, so a response with no Branches key yields an empty list.
     */
    @SerializedName("Branches")
    private List<Branch> branches = new ArrayList<>();

    public BranchesResponse() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    public List<Branch> getBranches() {
        return branches;
    }

    public void setBranches(List<Branch> branches) {
        this.branches = branches;
    }
}
