package com.belvinor.cache.links;

import com.belvinor.API.network.links.response.LinkResponse;

import java.util.List;

/**
 * Holds the list of links shown by a links tab, per rid and tab index.
 */
public interface LinkListCache {

    List<LinkResponse> get(String rid, int tabIndex);

    boolean save(List<LinkResponse> linkResponses, String rid, int tabIndex);
}
