package com.belvinor.API.network.about_us;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.about_us.response.AboutUsResponse;

/**
 * Interface for about us requests
 */
public interface AboutUsService {
    /**
     * Retrieves info for about us screen
     * @param restID - unique restaurant identifier
     * @param index - identifier of menu's screen
     * @param responseCallback - with received info for about us screen
     */
    void getAboutUsRequest(String restID, int index, Callback<AboutUsResponse> responseCallback);


    /**
     * Retrieves about us content's for WebView displaying.
     * @param url - URL for request
     * @param responseCallback - with received response body string.
     */
    void getAboutUsHtmlRequest(String url, Callback<String> responseCallback);
}
