/*
 * Retrofit endpoints on the v3 API. Both are form-encoded POSTs that carry a caller-supplied
 * User-Agent header: one fetches payment settings by id, and the other registers a device with
 * bid, user, device and os fields.
 */
package com.belvinor.API.network.alc_core_app;

import com.belvinor.API.network.alc_core_app.response.PaymentSettingsResponse;
import com.belvinor.improved.booking.network.request.response.ApiResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AlcCoreAPIV3 {

    /**
     * Path prefix shared by both endpoints, so changing it moves every call in this interface.
     */
    String v = "/v3/";

    @POST(v + "business/payment-settings")
    @FormUrlEncoded
    Call<PaymentSettingsResponse> paymentSettingsRequest(@Field("id") String id,  @Header("User-Agent") String userAgent);

    @FormUrlEncoded
    @POST(v + "azure-ad/register-device")
    Call<ApiResponse> registerDevice(@Header("User-Agent") String userAgent,
                                     @Field("bid") String bid,
                                     @Field("user") String user,
                                     @Field("device") String deviceID,
                                     @Field("os") String os);


}
