/*
 * Holds sessions as string pairs in a LinkedHashMap, so iteration keeps the order in which Gson
 * read them from the JSON.
 */
package com.belvinor.improved.booking.network.request.response;

import java.util.LinkedHashMap;

public class BookingFixedSessionsResponse extends ApiResponse {
    public LinkedHashMap<String, String> sessions;

    public LinkedHashMap<String, String> getSessions() {
        return sessions;
    }
}
