/*
 * Maps one article element of an XML response with Simple XML and lets it move between Android
 * components as a Parcelable or a Serializable. With strict = false the parser skips child
 * elements not declared here, and required = false on each field lets any of them be absent. The
 * parcel methods write and read the six fields in the same order.
 */
package com.belvinor.API.network.wordpress.response;

import android.os.Parcel;
import android.os.Parcelable;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

import java.io.Serializable;

/**
 * One article element of a WordPress articles XML response. guid is the post id the comments
 * are posted against.
 */
@Root(name = "article", strict = false)
public class Article implements Serializable, Parcelable {
    /**
     * An int, so an absent guid element leaves 0.
     */
    @Element(name = "guid", required = false)
    private int guid;

    @Element(name = "title", required = false)
    private String title;

    @Element(name = "featureImage", required = false)
    private String featureImage;

    @Element(name = "description", required = false)
    private String description;

    /**
     * Kept as the raw text of the element; nothing here parses the date.
     */
    @Element(name = "pubDate", required = false)
    private String pubDate;

    @Element(name = "webLink", required = false)
    private String webLink;

    public Article() {
    }

    public int getGuid() {
        return guid;
    }

    public void setGuid(int guid) {
        this.guid = guid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getFeatureImage() {
        return featureImage;
    }

    public void setFeatureImage(String featureImage) {
        this.featureImage = featureImage;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getPubDate() {
        return pubDate;
    }

    public void setPubDate(String pubDate) {
        this.pubDate = pubDate;
    }

    public String getWebLink() {
        return webLink;
    }

    public void setWebLink(String webLink) {
        this.webLink = webLink;
    }

    /**
     * Reads guid first as an int and then the five strings, mirroring writeToParcel. A mismatch
     * would misplace every later field.
     */
    protected Article(Parcel in) {
        guid = in.readInt();
        title = in.readString();
        featureImage = in.readString();
        description = in.readString();
        pubDate = in.readString();
        webLink = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(guid);
        dest.writeString(title);
        dest.writeString(featureImage);
        dest.writeString(description);
        dest.writeString(pubDate);
        dest.writeString(webLink);
    }

    /**
     * Android rebuilds Article objects from a Parcel through this field, which it finds by the
     * name CREATOR.
     */
    public static final Parcelable.Creator<Article> CREATOR = new Parcelable.Creator<Article>() {
        @Override
        public Article createFromParcel(Parcel source) {
            return new Article(source);
        }

        @Override
        public Article[] newArray(int size) {
            return new Article[size];
        }
    };
}
