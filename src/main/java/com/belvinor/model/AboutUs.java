/*
 * Holds the about-us values read from a JSON response: the API version, the version and the about
 * page address. Each field is mapped to its JSON key through Gson's SerializedName. The
 * no-argument constructor and the setters let a parser fill it, and Serializable lets it be stored
 * in a bundle or intent.
 */
package com.belvinor.model;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * About-us data of the older screens, filled by JSONResponseParseHandler.parseAboutResponse.
 */
public class AboutUs implements Serializable {
    @SerializedName("API_Version")
    private String API_Version;

    @SerializedName("Version")
    private String version;

    @SerializedName("URL")
    private String aboutURL;

    public AboutUs() {
    }

    public String getAPI_Version() {
        return API_Version;
    }

    public void setAPI_Version(String API_Version) {
        this.API_Version = API_Version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getAboutURL() {
        return aboutURL;
    }

    public void setAboutURL(String aboutURL) {
        this.aboutURL = aboutURL;
    }
}
