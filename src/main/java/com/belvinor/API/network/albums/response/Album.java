/*
 * Holds one album as Gson reads it and carries it between Android components in two ways: Java
 * serialization and a Parcel. writeToParcel writes the five fields in a fixed order, and the
 * Parcel constructor, reached through CREATOR, reads them back in that same order.
 */
package com.belvinor.API.network.albums.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One photo album, read by Gson from the albums response.
 */
public class Album implements Serializable, Parcelable {
    @SerializedName("album_id")
    private String id;

    @SerializedName("albumname")
    private String name;

    @SerializedName("thumbnail_imgurl")
    private String imageUrl;

    @SerializedName("thumbnail_imgdate")
    private String imageDate;

    /**
     * Stays 0 when the JSON has no photocount, because Gson leaves absent fields at their default.
     */
    @SerializedName("photocount")
    private int photoCount;

    public Album() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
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

    public int getPhotoCount() {
        return photoCount;
    }

    public void setPhotoCount(int photoCount) {
        this.photoCount = photoCount;
    }

    /**
     * Reads the four strings and then the int in exactly the order writeToParcel writes them;
     * moving or adding a field on one side only shifts every later read.
     */
    protected Album(Parcel in) {
        id = in.readString();
        name = in.readString();
        imageUrl = in.readString();
        imageDate = in.readString();
        photoCount = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(imageUrl);
        dest.writeString(imageDate);
        dest.writeInt(photoCount);
    }

    /**
     * Android looks up this static field by name to rebuild an Album from a Parcel; newArray only
     * sizes an empty array.
     */
    public static final Parcelable.Creator<Album> CREATOR = new Parcelable.Creator<Album>() {
        @Override
        public Album createFromParcel(Parcel source) {
            return new Album(source);
        }

        @Override
        public Album[] newArray(int size) {
            return new Album[size];
        }
    };
}
