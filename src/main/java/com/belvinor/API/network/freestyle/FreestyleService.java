/*
 * Callback-based contract for fetching the freestyle layout and its version; callers pass only
 * restId and deviceType, and results arrive through the Callback.
 */
package com.belvinor.API.network.freestyle;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.freestyle.response.FreestyleInfo;
import com.belvinor.API.network.freestyle.response.FreestyleVersionResponse;

public interface FreestyleService {
    void getFreestyleLayoutRequest(String restId, String deviceType,
                                   Callback<FreestyleInfo> responseCallback);

    void getFreestyleVersionRequest(String restId, String deviceType,
                                    Callback<FreestyleVersionResponse> responseCallback);
}
