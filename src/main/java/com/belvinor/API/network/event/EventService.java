/*
 * Callback-based contract for the three event requests; each method returns nothing and reports
 * its outcome only through the passed Callback.
 */
package com.belvinor.API.network.event;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.event.response.EventListResponse;
import com.belvinor.API.network.event.response.EventResponse;

public interface EventService {
    void getEventListRequest(String mRestID, int lastId, Callback<EventListResponse> responseCallback);

    void getEventDetailsRequest(String mRestID, String eventId, Callback<EventResponse> responseCallback);

    void getImagePathRequest(String url, Callback<String> responseCallback);
}
