/*
 * One link entry, filled by Gson from the annotated keys and carried between Android components as
 * a Parcel. Every field is a String, so the Parcel form is six strings in one fixed order: id,
 * title, imageUrl, imageDate, type, target.
 */
package com.belvinor.API.network.links.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * One entry of the links response.
 */
public class LinkResponse implements Serializable, Parcelable {
    @SerializedName("ID")
    private String id;

    @SerializedName("Title")
    private String title;

    @SerializedName("ImageUrl")
    private String imageUrl;

    /**
     * imageDate and the type below are kept as plain text. No parsing or checking of their values
     * happens here.
     */
    @SerializedName("ImageDate")
    private String imageDate;

    @SerializedName("Type")
    private String type;

    @SerializedName("Target")
    private String target;

    public LinkResponse() {
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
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

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTarget() {
        return target;
    }

    public void setTarget(String target) {
        this.target = target;
    }

    /**
     * This must read the six strings in exactly the order writeToParcel writes them. All six share
     * one type, so a swap fails silently and puts, for example, the title into id.
     */
    protected LinkResponse(Parcel in) {
        id = in.readString();
        title = in.readString();
        imageUrl = in.readString();
        imageDate = in.readString();
        type = in.readString();
        target = in.readString();
    }

    @Override
    public int describeContents() {
        // Returns 0 because the Parcel holds no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(imageUrl);
        dest.writeString(imageDate);
        dest.writeString(type);
        dest.writeString(target);
    }

    /**
     * Android finds this static CREATOR by name to rebuild an entry. LinkListResponse also passes
     * it to createTypedArrayList to rebuild its list.
     */
    public static final Parcelable.Creator<LinkResponse> CREATOR = new Parcelable.Creator<LinkResponse>() {
        @Override
        public LinkResponse createFromParcel(Parcel source) {
            return new LinkResponse(source);
        }

        @Override
        public LinkResponse[] newArray(int size) {
            return new LinkResponse[size];
        }
    };
}
