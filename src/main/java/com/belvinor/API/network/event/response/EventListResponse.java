/*
 * Holds the events list response: the version strings and the events, each read by Gson as an
 * EventResponse.
 */
package com.belvinor.API.network.event.response;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Events list response read by Gson.
 */
public class EventListResponse implements Serializable {
    @SerializedName("Version")
    private String version;

    @SerializedName("API_Version")
    private String apiVersion;

    /**
     * Starts empty, so getEventList gives an empty list rather than null when the JSON has no
     * Events key.
     */
    @SerializedName("Events")
    private List<EventResponse> eventList = new ArrayList<>();

    public EventListResponse() {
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

    public List<EventResponse> getEventList() {
        return eventList;
    }

    public void setEventList(List<EventResponse> eventList) {
        this.eventList = eventList;
    }
}
