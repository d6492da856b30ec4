/*
 * Callback-based contract for fetching the mobile-website response from a URL the caller gives,
 * with no HTTP types exposed.
 */
package com.belvinor.API.network.mobile_website;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.mobile_website.response.MobileWebsiteResponse;

public interface MobileWebsiteService {
    void getMobileWebsiteRequest(String requestUrl, Callback<MobileWebsiteResponse> callbackListener);

}
