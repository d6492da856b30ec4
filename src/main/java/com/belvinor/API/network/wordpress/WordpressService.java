/*
 * Callback-based contract for fetching the WPAPI data for a resource id and site number.
 */
package com.belvinor.API.network.wordpress;

import com.belvinor.API.network.Callback;
import com.belvinor.model.WPAPI;

public interface WordpressService {

    public void getWordpressRequest(String resID, int siteNo, Callback<WPAPI> responseCallback);
}
