/*
 * Holds the links reply: a version string and the list of LinkResponse entries. Gson fills it
 * through the no-argument constructor. The Parcelable side lets Android pass it between components
 * by writing and reading the same two fields in the same order.
 */
package com.belvinor.API.network.links.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Links response read by Gson.
 */
public class LinkListResponse implements Serializable, Parcelable {
    @SerializedName("Version")
    private String version;

    /**
     * The list starts empty. Gson builds the object through the no-argument constructor, so the
     * empty list remains when "Links" is absent.
     */
    @SerializedName("Links")
    private List<LinkResponse> linksList = new ArrayList<>();

    public LinkListResponse() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public List<LinkResponse> getLinksList() {
        return linksList;
    }

    public void setLinksList(List<LinkResponse> linksList) {
        this.linksList = linksList;
    }

    protected LinkListResponse(Parcel in) {
        version = in.readString();
        // This reads in the order writeToParcel writes: version first, then the list. Changing one
        // order without the other misreads every field after the change.
        linksList = in.createTypedArrayList(LinkResponse.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        // Each entry is written by LinkResponse's own writeToParcel and rebuilt above through
        // LinkResponse.CREATOR.
        dest.writeTypedList(linksList);
    }

    public static final Parcelable.Creator<LinkListResponse> CREATOR = new Parcelable.Creator<LinkListResponse>() {
        @Override
        public LinkListResponse createFromParcel(Parcel source) {
            return new LinkListResponse(source);
        }

        @Override
        public LinkListResponse[] newArray(int size) {
            return new LinkListResponse[size];
        }
    };
}
