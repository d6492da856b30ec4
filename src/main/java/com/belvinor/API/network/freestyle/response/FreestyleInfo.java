/*
 * Holds a freestyle configuration decoded by Gson from the JSON keys named in the annotations, and
 * passes it between Android components as a Parcelable. The Parcel constructor and writeToParcel
 * must handle the same fields in the same order. That order is template, then the other five
 * strings, then one byte for swiping, then the typed asset list. Moving or adding a field on only
 * one side shifts every later read. Each asset is rebuilt through Freestyle.CREATOR.
 */
package com.belvinor.API.network.freestyle.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class FreestyleInfo implements Parcelable {

    @SerializedName("API_Version")
    private String apiVersion;
    @SerializedName("Version")
    private String version;
    @SerializedName("BGColor")
    private String bgColor;
    @SerializedName("Template")
    private String template;
    @SerializedName("HomeImg")
    private String homeImg;
    @SerializedName("HomeImgDate")
    private String homeImgDate;
    @SerializedName("Assets")
    private List<Freestyle> assetList;
    /**
     * Stays false when the JSON has no Swiping key, because Gson builds the object through the
     * public no-arg constructor, which runs this initializer.
     */
    @SerializedName("Swiping")
    private boolean swiping = false;

    public FreestyleInfo() {

    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them, starting with template,
     * not apiVersion.
     */
    private FreestyleInfo(Parcel in) {
        this.template = in.readString();
        this.apiVersion = in.readString();
        this.version = in.readString();
        this.bgColor = in.readString();
        this.homeImg = in.readString();
        this.homeImgDate = in.readString();
        // The flag travels as one byte, and only the value 1 reads as true.
        this.swiping = in.readByte() == 1;
        // readTypedList fills a list it is given, so an empty one is made here first. A null
        // assetList written by writeTypedList comes back as this empty list, not as null.
        assetList = new ArrayList<>();
        in.readTypedList(assetList, Freestyle.CREATOR);
    }

    /**
     * Android calls this to rebuild instances from a Parcel. newArray only sizes an array of
     * nulls.
     */
    public static final Creator<FreestyleInfo> CREATOR = new Creator<FreestyleInfo>() {
        @Override
        public FreestyleInfo createFromParcel(Parcel in) {
            return new FreestyleInfo(in);
        }

        @Override
        public FreestyleInfo[] newArray(int size) {
            return new FreestyleInfo[size];
        }
    };

    public String getAPI_Version() {
        return apiVersion;
    }

    public void setAPI_Version(String aPI_Version) {
        this.apiVersion = aPI_Version;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getBGColor() {
        return bgColor;
    }

    public void setBGColor(String bGColor) {
        this.bgColor = bGColor;
    }

    public String getHomeImg() {
        return homeImg;
    }

    public void setHomeImg(String homeImg) {
        this.homeImg = homeImg;
    }

    public String getTemplate() {
        return template;
    }

    public void setTemplate(String template) {
        this.template = template;
    }

    public List<Freestyle> getAssetList() {
        return assetList;
    }

    public void setAssetList(List<Freestyle> assetList) {
        this.assetList = assetList;
    }

    public boolean isSwiping() {
        return swiping;
    }

    public void setSwiping(boolean swiping) {
        this.swiping = swiping;
    }

    public String getHomeImgDate() {
        return homeImgDate;
    }

    public void setHomeImgDate(String homeImgDate) {
        this.homeImgDate = homeImgDate;
    }


    /**
     * Returns 0 because none of the fields holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.template);
        dest.writeString(this.apiVersion);
        dest.writeString(this.version);
        dest.writeString(this.bgColor);
        dest.writeString(this.homeImg);
        dest.writeString(this.homeImgDate);
        dest.writeByte((byte) (this.swiping ? 1 : 0));
        // Written last to match the read order. Each Freestyle element writes itself through its
        // own writeToParcel.
        dest.writeTypedList(this.assetList);
    }
}
