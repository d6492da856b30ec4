/*
 * Converts a news or event item between the network EventResponse and the stored DbEventResponse,
 * copying seventeen fields: identity, text, location, contact, ordering, dates, image and media
 * URLs, and description. Null input gives null output. The copy is the same in both directions
 * except for latitude and longitude, which are turned into text on the way to storage.
 */
package com.belvinor.data.mapper;

import android.support.annotation.Nullable;

import com.belvinor.API.network.event.response.EventResponse;
import com.belvinor.data.model.DbEventResponse;

public class EventResponseMapper {
    private EventResponseMapper() {
        //do nothing
    }

    @Nullable
    public static EventResponse from(DbEventResponse dbEventResponse) {
        if (dbEventResponse == null) {
            return null;
        }

        EventResponse response = new EventResponse();

        response.setNewsID(dbEventResponse.getNewsID());
        response.setTitle(dbEventResponse.getTitle());
        response.setSynopsis(dbEventResponse.getSynopsis());
        response.setAddress(dbEventResponse.getAddress());
        response.setLatitude(dbEventResponse.getLatitude());
        response.setLongitude(dbEventResponse.getLongitude());
        response.setPhone(dbEventResponse.getPhone());
        response.setOrdering(dbEventResponse.getOrdering());
        response.setStartDate(dbEventResponse.getStartDate());
        response.setEventDateTime(dbEventResponse.getEventDateTime());
        response.setOriginalImageURL(dbEventResponse.getOriginalImageURL());
        response.setThumbnailImageURL(dbEventResponse.getThumbnailImageURL());
        response.setImageDate(dbEventResponse.getImageDate());
        response.setShareURL(dbEventResponse.getShareURL());
        response.setMediaURL(dbEventResponse.getMediaURL());
        response.setUpdatedDate(dbEventResponse.getUpdatedDate());
        response.setDescription(dbEventResponse.getDescription());

        return response;
    }

    @Nullable
    public static DbEventResponse to(EventResponse eventResponse) {
        if (eventResponse == null) {
            return null;
        }

        DbEventResponse dbResponse = new DbEventResponse();
        dbResponse.setNewsID(eventResponse.getNewsID());
        dbResponse.setTitle(eventResponse.getTitle());
        dbResponse.setSynopsis(eventResponse.getSynopsis());
        dbResponse.setAddress(eventResponse.getAddress());
        // Coordinates are stored as text through String.valueOf. A numeric latitude of 51.5 is
        // stored as "51.5", and longitude is handled the same way.
        dbResponse.setLatitude(String.valueOf(eventResponse.getLatitude()));
        dbResponse.setLongitude(String.valueOf(eventResponse.getLongitude()));
        dbResponse.setPhone(eventResponse.getPhone());
        dbResponse.setOrdering(eventResponse.getOrdering());
        dbResponse.setStartDate(eventResponse.getStartDate());
        dbResponse.setEventDateTime(eventResponse.getEventDateTime());
        dbResponse.setOriginalImageURL(eventResponse.getOriginalImageURL());
        dbResponse.setThumbnailImageURL(eventResponse.getThumbnailImageURL());
        dbResponse.setImageDate(eventResponse.getImageDate());
        dbResponse.setShareURL(eventResponse.getShareURL());
        dbResponse.setMediaURL(eventResponse.getMediaURL());
        dbResponse.setUpdatedDate(eventResponse.getUpdatedDate());
        dbResponse.setDescription(eventResponse.getDescription());

        return dbResponse;
    }
}
