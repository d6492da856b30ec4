/*
 * Declares the Retrofit endpoints for events: a paged event list, one event's details, and a plain
 * GET on a caller-given URL whose body comes back as a String.
 */
package com.belvinor.API.network.event;

import com.belvinor.API.network.event.response.EventListResponse;
import com.belvinor.API.network.event.response.EventResponse;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.Url;

public interface EventAPI {

    /**
     * The lastId argument goes out as the "no" query parameter.
     */
    @GET("/v2/events.php?")
    Call<EventListResponse> getEventListRequest(@Query("rid") String mRestID, @Query("api_ver") String version,
                                                @Query("no") int lastId);

    @GET("/v2/event_detail.php?")
    Call<EventResponse> getEventDetailsRequest(@Query("rid") String mRestID,
                                               @Query("eid") String newsId);

    @GET
    Call<String> getImagePathRequest(@Url String url);
}
