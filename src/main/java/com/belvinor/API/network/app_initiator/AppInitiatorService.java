/*
 * Callback-based contract for the private-mode request, which takes the restID and passcode to
 * send.
 */
package com.belvinor.API.network.app_initiator;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.app_initiator.response.AppInitiatorResponse;

public interface AppInitiatorService {

    void privateModeRequest(String restID, String passcode, Callback<AppInitiatorResponse> responseCallback);
}
