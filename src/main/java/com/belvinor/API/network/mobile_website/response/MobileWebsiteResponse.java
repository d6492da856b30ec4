package com.belvinor.API.network.mobile_website.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Mobile website response: the address of the site to show.
 */
public class MobileWebsiteResponse implements Serializable {
    @SerializedName("URL")
    private String url;

    public MobileWebsiteResponse() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
