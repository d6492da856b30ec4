/*
 * Holds a version string and a list of Tab objects that Gson fills from the "Version" and "Links"
 * keys, and carries them as a Parcelable, writing and reading the version first and the list
 * second.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Links list of the older links screen, filled by JSONResponseParseHandler.parseLinksResponse.
 */
public class LinksInfo implements Parcelable {
    @SerializedName("Version")
    private String version;

    /**
     * Holds Tab objects, not a separate link type, and starts empty so a reply without "Links"
     * still gives an empty list.
     */
    @SerializedName("Links")
    private ArrayList<Tab> linksList = new ArrayList<>();

    public LinksInfo() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<Tab> getLinksList() {
        return linksList;
    }

    public void setLinksList(ArrayList<Tab> linksList) {
        this.linksList = linksList;
    }

    protected LinksInfo(Parcel in) {
        version = in.readString();
        // createTypedArrayList returns null when a null list was written, so a parcelled null
        // stays null rather than becoming empty.
        linksList = in.createTypedArrayList(Tab.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeTypedList(linksList);
    }

    public static final Parcelable.Creator<LinksInfo> CREATOR = new Parcelable.Creator<LinksInfo>() {
        @Override
        public LinksInfo createFromParcel(Parcel source) {
            return new LinksInfo(source);
        }

        @Override
        public LinksInfo[] newArray(int size) {
            return new LinksInfo[size];
        }
    };
}
