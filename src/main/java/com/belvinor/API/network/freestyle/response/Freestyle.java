/*
 * Holds one freestyle asset and moves it between Android components in a Parcel. Gson fills the
 * URL, asset id and image date from JSON, while position and imagePath have no JSON name and are
 * set on the device. All five fields go through the Parcel, so the on-device values survive being
 * passed on.
 */
package com.belvinor.API.network.freestyle.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One freestyle asset (an image of the freestyle layout). position and imagePath are set on the
 * device: the asset's place in the layout and the local file the image was saved to.
 */
public class Freestyle implements Parcelable {
    @SerializedName("URL")
    private String url;

    /**
     * Spelled asssetId in the field, getter and setter alike; the JSON key is AssetId.
     */
    @SerializedName("AssetId")
    private String asssetId;

    @SerializedName("ImageDate")
    private String imageDate;

    /**
     * Stays 0 until set, which is the same value as the first place, so an unset position cannot
     * be told apart from place 0.
     */
    private int position;

    private String imagePath;

    public Freestyle() {
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getAsssetId() {
        return asssetId;
    }

    public void setAsssetId(String asssetId) {
        this.asssetId = asssetId;
    }

    public String getImageDate() {
        return imageDate;
    }

    public void setImageDate(String imageDate) {
        this.imageDate = imageDate;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public String getImagePath() {
        return imagePath;
    }

    public void setImagePath(String imagePath) {
        this.imagePath = imagePath;
    }

    /**
     * Reads url, asset id, image date, position and image path, the order writeToParcel uses; the
     * int sits fourth, between the strings, and must stay there on both sides.
     */
    protected Freestyle(Parcel in) {
        url = in.readString();
        asssetId = in.readString();
        imageDate = in.readString();
        position = in.readInt();
        imagePath = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
        dest.writeString(asssetId);
        dest.writeString(imageDate);
        dest.writeInt(position);
        dest.writeString(imagePath);
    }

    public static final Parcelable.Creator<Freestyle> CREATOR = new Parcelable.Creator<Freestyle>() {
        @Override
        public Freestyle createFromParcel(Parcel source) {
            return new Freestyle(source);
        }

        @Override
        public Freestyle[] newArray(int size) {
            return new Freestyle[size];
        }
    };
}
