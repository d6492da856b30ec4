/*
 * Plain holder for one RSS-tab feed, filled by Gson from the JSON keys id, URL, Caption, Icon and
 * IconDate, and Serializable for Java serialization.
 */
package com.belvinor.API.network.RSS.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One feed of the RSS tab: its id, feed address, caption and icon.
 */
public class Rss implements Serializable {
    @SerializedName("id")
    private String id;

    /**
     * The key is upper-case URL, unlike the lower-case id key above.
     */
    @SerializedName("URL")
    private String url;

    @SerializedName("Caption")
    private String caption;

    @SerializedName("Icon")
    private String icon;

    /**
     * Kept as the raw string sent, with no date parsing.
     */
    @SerializedName("IconDate")
    private String iconDate;

    /**
     * Every field starts null, and the setters fill them one by one.
     */
    public Rss() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getCaption() {
        return caption;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public String getIcon() {
        return icon;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public String getIconDate() {
        return iconDate;
    }

    public void setIconDate(String iconDate) {
        this.iconDate = iconDate;
    }
}
