/*
 * Contract for storing and loading one mobile website response per rid and tab index pair.
 */
package com.belvinor.cache.mobile_website;

import com.belvinor.API.network.mobile_website.response.MobileWebsiteResponse;

public interface MobileWebsiteCache {

    public boolean save(MobileWebsiteResponse mobileWebsiteResponse, String rid, int tabIndex);

    public MobileWebsiteResponse get(String rid, int tabIndex);
}
