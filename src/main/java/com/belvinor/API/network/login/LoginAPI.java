/*
 * Retrofit declarations for logging in and for listing preview template accounts.
 */
package com.belvinor.API.network.login;

import com.belvinor.API.network.login.response.LoginResponse;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface LoginAPI {

    /**
     * The email goes in the query string and the password goes in the form body as pw; Field
     * parameters need FormUrlEncoded.
     */
    @FormUrlEncoded
    @POST("/v2/get_rid.php?")
    Call<LoginResponse> loginRequest(@Query("email") String email,
                                    @Field("pw") String psd);

    @GET("/v2/simulator/template_accounts.php")
    Call<String> getPreviewAppsRequest();
}
