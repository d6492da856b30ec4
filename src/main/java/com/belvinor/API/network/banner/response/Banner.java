/*
 * Holds one banner for Gson, Java serialization and a Parcel: its id, image, image date and the
 * URL it leads to. writeToParcel and the Parcel constructor move the four strings in the same
 * fixed order, and CREATOR is how Android rebuilds a Banner.
 */
package com.belvinor.API.network.banner.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One banner of the banners response.
 */
public class Banner implements Serializable, Parcelable {
    @SerializedName("BannerID")
    private String id;

    @SerializedName("BannerImageUrl")
    private String imageUrl;

    @SerializedName("ImageDate")
    private String imageDate;

    /**
     * Where the banner leads; it is only stored and carried as text, and nothing here opens or
     * checks it.
     */
    @SerializedName("TargetUrl")
    private String targetUrl;

    public Banner() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public String getImageDate() {
        return imageDate;
    }

    public void setImageDate(String imageDate) {
        this.imageDate = imageDate;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public void setTargetUrl(String targetUrl) {
        this.targetUrl = targetUrl;
    }

    /**
     * Reads id, image URL, image date and target URL in the order writeToParcel writes them; all
     * four are strings, so a mismatch would swap values silently rather than fail.
     */
    protected Banner(Parcel in) {
        id = in.readString();
        imageUrl = in.readString();
        imageDate = in.readString();
        targetUrl = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(imageUrl);
        dest.writeString(imageDate);
        dest.writeString(targetUrl);
    }

    public static final Parcelable.Creator<Banner> CREATOR = new Parcelable.Creator<Banner>() {
        @Override
        public Banner createFromParcel(Parcel source) {
            return new Banner(source);
        }

        @Override
        public Banner[] newArray(int size) {
            return new Banner[size];
        }
    };
}
