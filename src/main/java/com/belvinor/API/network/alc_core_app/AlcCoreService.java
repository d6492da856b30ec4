/*
 * Callback-based contract for the app-count and payment-settings requests, hiding which REST
 * client version serves each one.
 */
package com.belvinor.API.network.alc_core_app;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.alc_core_app.response.PaymentSettingsResponse;

public interface AlcCoreService {
    void appCountRequest(String restID, String udid, String os, Callback<String> responseCallback);

    void paymentSettingsRequest(String restID, Callback<PaymentSettingsResponse> responseCallBack);
}
