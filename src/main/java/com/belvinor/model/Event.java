/*
 * Holds one event record: its text, image, share and media addresses, dates, address, coordinates
 * and phone, each mapped through Gson's SerializedName to its JSON key. Two fields have no key:
 * distanceWithUnit is set by code on the device, and validParse stays true unless a caller marks
 * the record as unreadable. Parcelable carries every field, these two included. The Parcel
 * constructor reads them in exactly the order writeToParcel writes them, and CREATOR joins the
 * two.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One event of the older event screens, filled by JSONResponseParseHandler. distanceWithUnit is
 * worked out on the device; validParse tells whether the detail response could be read.
 */
public class Event implements Parcelable {
    @SerializedName("Title")
    private String title;

    /**
     * The JSON key is "NewsID" even though the record is an event; this value is the record's
     * identifier.
     */
    @SerializedName("NewsID")
    private String newsID;

    @SerializedName("Description")
    private String description;

    @SerializedName("Synopsis")
    private String synopsis;

    @SerializedName("OriginalImageURL")
    private String originalImageURL;

    /**
     * Gson matches keys case by case, and this key starts with a lower-case letter, unlike most of
     * the others here.
     */
    @SerializedName("thumbnailImageURL")
    private String thumbnailImageURL;

    /**
     * Dates are kept as the raw text of the response; nothing in this class parses or formats
     * them.
     */
    @SerializedName("UpdatedDate")
    private String updatedDate;

    @SerializedName("ShareURL")
    private String shareURL;

    @SerializedName("MediaURL")
    private String mediaURL;

    @SerializedName("ImageDate")
    private String imageDate;

    @SerializedName("startDate")
    private String startDate;

    @SerializedName("eventDateTime")
    private String eventDateTime;

    @SerializedName("Address")
    private String address;

    /**
     * These are primitive doubles, so an event whose JSON lacks coordinates keeps 0.0, which looks
     * the same as a real zero.
     */
    @SerializedName("Latitude")
    private double latitude;

    @SerializedName("Longitude")
    private double longitude;

    @SerializedName("Phone")
    private String phone;

    /**
     * Has no annotation; in this class it is set only through its setter or from a parcel.
     */
    private String distanceWithUnit;

    /**
     * Starts as true, so a record counts as readable until setValidParse(false) is called; a
     * response without this key leaves it true.
     */
    private boolean validParse = true;

    public Event() {
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getNewsID() {
        return newsID;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getOriginalImageURL() {
        return originalImageURL;
    }

    public void setOriginalImageURL(String originalImageURL) {
        this.originalImageURL = originalImageURL;
    }

    public String getThumbnailImageURL() {
        return thumbnailImageURL;
    }

    public void setThumbnailImageURL(String thumbnailImageURL) {
        this.thumbnailImageURL = thumbnailImageURL;
    }

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getShareURL() {
        return shareURL;
    }

    public void setShareURL(String shareURL) {
        this.shareURL = shareURL;
    }

    public String getMediaURL() {
        return mediaURL;
    }

    public void setMediaURL(String mediaURL) {
        this.mediaURL = mediaURL;
    }

    public String getImageDate() {
        return imageDate;
    }

    public void setImageDate(String imageDate) {
        this.imageDate = imageDate;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEventDateTime() {
        return eventDateTime;
    }

    public void setEventDateTime(String eventDateTime) {
        this.eventDateTime = eventDateTime;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getDistanceWithUnit() {
        return distanceWithUnit;
    }

    public void setDistanceWithUnit(String distanceWithUnit) {
        this.distanceWithUnit = distanceWithUnit;
    }

    public boolean isValidParse() {
        return validParse;
    }

    public void setValidParse(boolean validParse) {
        this.validParse = validParse;
    }

    /**
     * Reads thirteen strings, two doubles, then phone, distanceWithUnit and the flag byte, exactly
     * mirroring writeToParcel. Changing the order or type in one method without the other shifts
     * every following value.
     */
    protected Event(Parcel in) {
        title = in.readString();
        newsID = in.readString();
        description = in.readString();
        synopsis = in.readString();
        originalImageURL = in.readString();
        thumbnailImageURL = in.readString();
        updatedDate = in.readString();
        shareURL = in.readString();
        mediaURL = in.readString();
        imageDate = in.readString();
        startDate = in.readString();
        eventDateTime = in.readString();
        address = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        phone = in.readString();
        distanceWithUnit = in.readString();
        // A boolean travels as one byte: any non-zero byte reads back as true, and the writer
        // sends only 1 or 0.
        validParse = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeString(newsID);
        dest.writeString(description);
        dest.writeString(synopsis);
        dest.writeString(originalImageURL);
        dest.writeString(thumbnailImageURL);
        dest.writeString(updatedDate);
        dest.writeString(shareURL);
        dest.writeString(mediaURL);
        dest.writeString(imageDate);
        dest.writeString(startDate);
        dest.writeString(eventDateTime);
        dest.writeString(address);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeString(phone);
        dest.writeString(distanceWithUnit);
        // Parcel has no plain boolean writer here, so the flag goes out as 1 for true and 0 for
        // false, which the constructor turns back into a boolean.
        dest.writeByte((byte) (validParse ? 1 : 0));
    }

    /**
     * The framework finds this static field by the name CREATOR to rebuild events from a parcel,
     * so it must stay public, static and named exactly so.
     */
    public static final Parcelable.Creator<Event> CREATOR = new Parcelable.Creator<Event>() {
        @Override
        public Event createFromParcel(Parcel source) {
            return new Event(source);
        }

        @Override
        public Event[] newArray(int size) {
            return new Event[size];
        }
    };
}
