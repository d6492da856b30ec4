/*
 * Holds one gallery photo, read by Gson and passed between Android components in a Parcel. Unlike
 * Album and Banner, it is not Serializable, so it travels only through the Parcel path.
 * writeToParcel writes the four strings, the Parcel constructor reads them back in order, and
 * CREATOR rebuilds the object.
 */
package com.belvinor.API.network.gallery.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One photo of the gallery response.
 */
public class Photo implements Parcelable {
    @SerializedName("ThumbnailImageUrl")
    private String thumbnailImageUrl;

    /**
     * URL of the detail-size image, kept apart from the thumbnail URL.
     */
    @SerializedName("DetailImageUrl")
    private String detailImageUrl;

    @SerializedName("ImageDate")
    private String imageDate;

    @SerializedName("Description")
    private String description;

    public Photo() {
    }

    public String getThumbnailImageUrl() {
        return thumbnailImageUrl;
    }

    public void setThumbnailImageUrl(String thumbnailImageUrl) {
        this.thumbnailImageUrl = thumbnailImageUrl;
    }

    public String getDetailImageUrl() {
        return detailImageUrl;
    }

    public void setDetailImageUrl(String detailImageUrl) {
        this.detailImageUrl = detailImageUrl;
    }

    public String getImageDate() {
        return imageDate;
    }

    public void setImageDate(String imageDate) {
        this.imageDate = imageDate;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Reads the four strings in the order writeToParcel writes them; since all are strings, a
     * change in order on one side swaps values instead of failing.
     */
    protected Photo(Parcel in) {
        thumbnailImageUrl = in.readString();
        detailImageUrl = in.readString();
        imageDate = in.readString();
        description = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(thumbnailImageUrl);
        dest.writeString(detailImageUrl);
        dest.writeString(imageDate);
        dest.writeString(description);
    }

    public static final Parcelable.Creator<Photo> CREATOR = new Parcelable.Creator<Photo>() {
        @Override
        public Photo createFromParcel(Parcel source) {
            return new Photo(source);
        }

        @Override
        public Photo[] newArray(int size) {
            return new Photo[size];
        }
    };
}
