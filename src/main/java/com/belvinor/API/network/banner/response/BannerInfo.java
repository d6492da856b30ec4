/*
 * Holds the banners response as read by Gson and kept with Java serialization; unlike Banner, it
 * is not Parcelable. Each Banner in the list is Serializable too, so the whole response can be
 * serialized together.
 */
package com.belvinor.API.network.banner.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Banners response read by Gson: versions, background image and the banner list.
 */
public class BannerInfo implements Serializable {
    @SerializedName("Version")
    private String version;

    @SerializedName("API_Version")
    private String apiVersion;

    /**
     * Background image URL, with its date kept apart in bgImageDate.
     */
    @SerializedName("BGImageUrl")
    private String bgImageUrl;

    @SerializedName("BGImageDate")
    private String bgImageDate;

    /**
     * Starts empty, so getBannerList gives an empty list rather than null when the JSON has no
     * Banners key; setBannerList replaces it with whatever list is passed.
     */
    @SerializedName("Banners")
    private List<Banner> bannerList = new ArrayList<>();

    public BannerInfo() {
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

    public String getBgImageUrl() {
        return bgImageUrl;
    }

    public void setBgImageUrl(String bgImageUrl) {
        this.bgImageUrl = bgImageUrl;
    }

    public String getBgImageDate() {
        return bgImageDate;
    }

    public void setBgImageDate(String bgImageDate) {
        this.bgImageDate = bgImageDate;
    }

    public List<Banner> getBannerList() {
        return bannerList;
    }

    public void setBannerList(List<Banner> bannerList) {
        this.bannerList = bannerList;
    }
}
