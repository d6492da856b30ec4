package com.belvinor.API.network.about_us.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * About-us response read by Gson. htmlContent has no JSON name: it holds the page fetched from
 * url and is kept with the cached copy.
 */
public class AboutUsResponse implements Serializable {
    @SerializedName("Version")
    private String version;

    @SerializedName("API_Version")
    private String apiVersion;

    @SerializedName("URL")
    private String url;

    private String htmlContent;

    public AboutUsResponse() {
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

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getHtmlContent() {
        return htmlContent;
    }

    public void setHtmlContent(String htmlContent) {
        this.htmlContent = htmlContent;
    }
}
