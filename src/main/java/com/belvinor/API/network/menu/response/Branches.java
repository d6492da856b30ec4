/*
 * A pick-up branch, read by Gson and moved between Android components as a Parcel. Unlike
 * LocationBranch, the Parcel also carries distance and distanceWithUnit, so values set before
 * passing survive on the other side. The write and read order is id, name, latitude, longitude,
 * distance, distanceWithUnit.
 */
package com.belvinor.API.network.menu.response;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * One pick-up branch of the order settings. distance and distanceWithUnit are worked out on the
 * device from its location.
 */
public class Branches implements Parcelable {
    @SerializedName("id")
    private String id;

    @SerializedName("name")
    private String name;

    @SerializedName("lat")
    private double latitude;

    /**
     * The JSON key is "log". Gson matches the annotated name exactly, so this annotation must
     * track that key for longitude to be filled; a missing key leaves 0.0.
     */
    @SerializedName("log")
    private double longitude;

    /**
     * This field has no annotation, so Gson binds it by field name if such a key appears.
     * Otherwise it stays 0.0 until setDistance runs.
     */
    private double distance;

    private String distanceWithUnit;

    public Branches() {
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

    public double getDistance() {
        return distance;
    }

    public void setDistance(double distance) {
        this.distance = distance;
    }

    public String getDistanceWithUnit() {
        return distanceWithUnit;
    }

    public void setDistanceWithUnit(String distanceWithUnit) {
        this.distanceWithUnit = distanceWithUnit;
    }

    protected Branches(Parcel in) {
        id = in.readString();
        name = in.readString();
        latitude = in.readDouble();
        longitude = in.readDouble();
        // Strings and doubles alternate here. Any shift in order reads bytes as the wrong type and
        // corrupts every field after it.
        distance = in.readDouble();
        distanceWithUnit = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(distance);
        dest.writeString(distanceWithUnit);
    }

    public static final Parcelable.Creator<Branches> CREATOR = new Parcelable.Creator<Branches>() {
        @Override
        public Branches createFromParcel(Parcel source) {
            return new Branches(source);
        }

        @Override
        public Branches[] newArray(int size) {
            return new Branches[size];
        }
    };
}
