/*
 * Holds a version string and a list of Event objects that Gson fills from the "Version" and
 * "Events" keys, and carries both between Android components as a Parcelable. The parcel
 * constructor reads the fields in the order writeToParcel writes them, so the two must change
 * together.
 */
package com.belvinor.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Events list of the older event screens, filled by JSONResponseParseHandler.parseEventResponse.
 */
public class EventInfo implements Parcelable {
    @SerializedName("Version")
    private String version;

    /**
     * Starts as an empty list, so a reply without an "Events" key still gives an empty list when
     * Gson builds the object through the no-argument constructor.
     */
    @SerializedName("Events")
    private ArrayList<Event> eventsList = new ArrayList<>();

    public EventInfo() {
    }

    public String getVersion() {
        return version;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public ArrayList<Event> getEventsList() {
        return eventsList;
    }

    public void setEventsList(ArrayList<Event> eventsList) {
        this.eventsList = eventsList;
    }

    protected EventInfo(Parcel in) {
        version = in.readString();
        eventsList = in.createTypedArrayList(Event.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(version);
        dest.writeTypedList(eventsList);
    }

    public static final Parcelable.Creator<EventInfo> CREATOR = new Parcelable.Creator<EventInfo>() {
        @Override
        public EventInfo createFromParcel(Parcel source) {
            return new EventInfo(source);
        }

        @Override
        public EventInfo[] newArray(int size) {
            return new EventInfo[size];
        }
    };
}
