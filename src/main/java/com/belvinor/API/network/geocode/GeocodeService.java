/*
 * Callback-based contract that fetches geocode data from an address the caller supplies in full.
 */
package com.belvinor.API.network.geocode;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.geocode.response.GeocodeInfo;

public interface GeocodeService {
    void getGeocodeRequest(String url, Callback<GeocodeInfo> responseCallback);
}
