/*
 * Holds one event as Gson fills it from the JSON keys named in each @SerializedName, and lets it
 * move between Android components as a Parcelable. The coordinates are kept as text and parsed to
 * Double only when read. periodType is an enum that Gson maps from the codes "0", "1" and "2".
 * writeToParcel and the Parcel constructor must handle the same fields in the same order, and
 * CREATOR rebuilds instances through that constructor.
 */
package com.belvinor.API.network.event.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

public class EventResponse implements Parcelable {
    /**
     * Required by Parcelable: createFromParcel delegates to the protected Parcel constructor, and
     * newArray only allocates an empty array of the given size.
     */
    public static final Creator<EventResponse> CREATOR = new Creator<EventResponse>() {
        @Override
        public EventResponse createFromParcel(Parcel source) {
            return new EventResponse(source);
        }

        @Override
        public EventResponse[] newArray(int size) {
            return new EventResponse[size];
        }
    };

    @SerializedName("NewsID")
    private String newsID;
    @SerializedName("Title")
    private String title;
    @SerializedName("Synopsis")
    private String synopsis;
    @SerializedName("Address")
    private String address;
    @SerializedName("Latitude")
    private String latitude;
    @SerializedName("Longitude")
    private String longitude;
    @SerializedName("Phone")
    private String phone;
    @SerializedName("ordering")
    private String ordering;
    @SerializedName("startDate")
    private String startDate;
    @SerializedName("eventDateTime")
    private String eventDateTime;
    @SerializedName("eventEndDateTime")
    private String eventEndDateTime;
    @SerializedName("OriginalImageURL")
    private String originalImageURL;
    @SerializedName("thumbnailImageURL")
    private String thumbnailImageURL;
    @SerializedName("ImageDate")
    private String imageDate;
    @SerializedName("ShareURL")
    private String shareURL;
    @SerializedName("MediaURL")
    private String mediaURL;
    @SerializedName("UpdatedDate")
    private String updatedDate;
    @SerializedName("Description")
    private String description;
    @SerializedName("Version")
    private String version;
    @SerializedName("API_Version")
    private String apiVersion;
    private String distanceWithUnit;


    /**
     * Gson can build instances through this no-argument constructor; every field starts null until
     * filled.
     */
    public EventResponse() { 
    }

    public String getNewsID() {
        return newsID;
    }

    public void setNewsID(String newsID) {
        this.newsID = newsID;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getSynopsis() {
        return synopsis;
    }

    public void setSynopsis(String synopsis) {
        this.synopsis = synopsis;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    /**
     * Parses the stored text on each call: "51.5" gives 51.5, while null or "" gives -1.0. Text
     * that is not a number makes Double.parseDouble throw NumberFormatException.
     */
    public Double getLatitude() {
        return latitude != null && !latitude.isEmpty() ? Double.parseDouble(latitude) : -1d;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    /**
     * Same parsing as getLatitude: null or empty gives -1, anything else goes through
     * Double.parseDouble.
     */
    public Double getLongitude() {
        return longitude != null && !longitude.isEmpty() ? Double.parseDouble(longitude) : -1d;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getOrdering() {
        return ordering;
    }

    public void setOrdering(String ordering) {
        this.ordering = ordering;
    }

    public String getStartDate() { return startDate; }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEventDateTime() {
        return eventDateTime;
    }

    public void setEventDateTime(String eventDateTime) {
        this.eventDateTime = eventDateTime;
    }

    public String getEventEndDateTime() {
        return eventEndDateTime;
    }

    /**
     * Null when the JSON has no periodType, or when Gson finds a value matching none of the enum's
     * codes.
     */
    public PeriodType getPeriodType() {
        return periodType;
    }

    public String getEventDateInfo() {
        return eventDateInfo;
    }

    @SerializedName("periodType")
    private PeriodType periodType;

    /**
     * Has only a getter, so it can be set only by Gson or by the Parcel constructor.
     */
    @SerializedName("eventDateInfo")
    private String eventDateInfo;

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

    public String getImageDate() {
        return imageDate;
    }

    public void setImageDate(String imageDate) {
        this.imageDate = imageDate;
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

    public String getUpdatedDate() {
        return updatedDate;
    }

    public void setUpdatedDate(String updatedDate) {
        this.updatedDate = updatedDate;
    }

    public String getDistanceWithUnit() {
        return distanceWithUnit;
    }

    public void setDistanceWithUnit(String distanceWithUnit) {
        this.distanceWithUnit = distanceWithUnit;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getApiVersion() {
        return apiVersion;
    }

    public void setApiVersion(String apiVersion) {
        this.apiVersion = apiVersion;
    }

    /**
     * Returning 0 means the parcelled content holds no file descriptors; every field is written as
     * a string.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes each field as a string in a fixed order that the Parcel constructor reads back one by
     * one. Adding, removing or moving a field here without the same change there shifts every
     * later value into the wrong field.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.newsID);
        dest.writeString(this.title);
        dest.writeString(this.synopsis);
        dest.writeString(this.address);
        dest.writeString(this.latitude);
        dest.writeString(this.longitude);
        dest.writeString(this.phone);
        dest.writeString(this.ordering);
        dest.writeString(this.startDate);
        dest.writeString(this.eventDateTime);
        dest.writeString(this.eventEndDateTime);
        // The enum is written by constant name, not by its JSON code: SPECIFIC_TIME rather than
        // "2". A null value is written as null.
        dest.writeString(this.periodType == null ? null : this.periodType.name());
        dest.writeString(this.eventDateInfo);
        dest.writeString(this.originalImageURL);
        dest.writeString(this.thumbnailImageURL);
        dest.writeString(this.imageDate);
        dest.writeString(this.shareURL);
        dest.writeString(this.mediaURL);
        dest.writeString(this.updatedDate);
        dest.writeString(this.description);
        dest.writeString(this.version);
        dest.writeString(this.apiVersion);
        dest.writeString(this.distanceWithUnit);
    }

    /**
     * Mirrors writeToParcel exactly in order and is called from CREATOR.
     */
    protected EventResponse(Parcel in) {
        this.newsID = in.readString();
        this.title = in.readString();
        this.synopsis = in.readString();
        this.address = in.readString();
        this.latitude = in.readString();
        this.longitude = in.readString();
        this.phone = in.readString();
        this.ordering = in.readString();
        this.startDate = in.readString();
        this.eventDateTime = in.readString();
        this.eventEndDateTime = in.readString();
        String periodTypeName = in.readString();
        // valueOf expects the constant name written by writeToParcel; a null entry restores a null
        // periodType instead of throwing.
        this.periodType = periodTypeName == null ? null : PeriodType.valueOf(periodTypeName);
        this.eventDateInfo = in.readString();
        this.originalImageURL = in.readString();
        this.thumbnailImageURL = in.readString();
        this.imageDate = in.readString();
        this.shareURL = in.readString();
        this.mediaURL = in.readString();
        this.updatedDate = in.readString();
        this.description = in.readString();
        this.version = in.readString();
        this.apiVersion = in.readString();
        this.distanceWithUnit = in.readString();
    }

    public enum PeriodType {
        @SerializedName("0")
        ONE_DAY,
        @SerializedName("1")
        MULTIPLE_DAYS,
        @SerializedName("2")
        SPECIFIC_TIME,
    }
}
