/*
 * Holds the albums response and can travel in a Parcel. The version goes first, then the albums as
 * a typed list, each written by Album's own writeToParcel and read back through Album.CREATOR in
 * the same order.
 */
package com.belvinor.API.network.albums.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Albums response read by Gson: the version and the list of albums.
 */
public class AlbumInfo implements Serializable, Parcelable {
    @SerializedName("Version")
    private String version;

    /**
     * Starts empty, so when the JSON has no albums key the getter still returns an empty list
     * rather than null.
     */
    @SerializedName("albums")
    private List<Album> albumsList = new ArrayList<>();

    public AlbumInfo() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<Album> getAlbumsList() {
        return albumsList;
    }

    public void setAlbumsList(List<Album> albumsList) {
        this.albumsList = albumsList;
    }

    protected AlbumInfo(Parcel in) {
        version = in.readString();
        // createTypedArrayList builds a new list with each Album rebuilt by Album.CREATOR,
        // matching writeTypedList below; a null list written there comes back as null here.
        albumsList = in.createTypedArrayList(Album.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeTypedList(albumsList);
    }

    public static final Parcelable.Creator<AlbumInfo> CREATOR = new Parcelable.Creator<AlbumInfo>() {
        @Override
        public AlbumInfo createFromParcel(Parcel source) {
            return new AlbumInfo(source);
        }

        @Override
        public AlbumInfo[] newArray(int size) {
            return new AlbumInfo[size];
        }
    };
}
