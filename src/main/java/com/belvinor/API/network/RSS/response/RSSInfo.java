/*
 * Holds an RSS response parsed by Gson. The SerializedName annotations map the JSON keys Version,
 * API_Version and RSS onto these fields, and Serializable lets the object go through Java
 * serialization.
 */
package com.belvinor.API.network.RSS.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class RSSInfo implements Serializable{
    @SerializedName("Version")
    private String version;
    @SerializedName("API_Version")
    private String API_Version;
    /**
     * Gson leaves this null when the RSS key is absent, so a caller must check it before
     * iterating.
     */
    @SerializedName("RSS")
    private List<Rss> rssList;
    public String getVersion() {
        return version;
    }
    public String getAPI_Version() {
        return API_Version;
    }
    public void setAPI_Version(String API_Version) {
        this.API_Version = API_Version;
    }
    public void setVersion(String version) {
        this.version = version;
    }
    public List<Rss> getRssList() {
        return rssList;
    }
    public void setRssList(List<Rss> rssList) {
        this.rssList = rssList;
    }
}
