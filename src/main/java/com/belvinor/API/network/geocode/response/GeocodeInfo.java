package com.belvinor.API.network.geocode.response;

import com.google.gson.annotations.SerializedName;


/**
 * Geocoding answer. Gson reads the Google geocode JSON into status and results; callers write it
 * back to JSON and let JSONResponseParseHandler.parseGeocodeResponse pick the address and
 * coordinates, which it stores with the setters. Those three fields are transient, so they never
 * show up in that JSON.
 */
public class GeocodeInfo {
    @SerializedName("status")
    private String status;

    @SerializedName("results")
    private java.util.List<Result> results;

    private transient String formattedAddress;
    private transient double lat;
    private transient double lng;

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public void setFormattedAddress(String formattedAddress) {
        this.formattedAddress = formattedAddress;
    }

    public double getLat() {
        return lat;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public double getLng() {
        return lng;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    /**
     * One geocoding result: its address text and its geometry.
     */
    public static class Result {
        @SerializedName("formatted_address")
        public String formattedAddress;

        @SerializedName("geometry")
        public Geometry geometry;
    }

    public static class Geometry {
        @SerializedName("location")
        public Location location;
    }

    public static class Location {
        @SerializedName("lat")
        public double lat;

        @SerializedName("lng")
        public double lng;
    }
}
