/*
 * Declares storage of event responses by rid and tab index, either one entry per news id or a
 * whole list.
 */
package com.belvinor.cache.event;

import com.belvinor.API.network.event.response.EventResponse;

import java.util.List;

public interface EventResponseCache {

    boolean save(EventResponse eventResponse, String rid, int tabIndex, String newsID);

    boolean save(List<EventResponse> eventResponse, String rid, int tabIndex);

    List<EventResponse> get(String rid, int tabIndex);

}
