/*
 * Retrofit interface for the OAuth2 v2.0 token endpoint and the Graph /me profile endpoint; each
 * method returns a Call that the caller must execute or enqueue.
 */
package com.belvinor.improved.active_directory.network;

import com.belvinor.improved.active_directory.network.response.MeResponse;
import com.belvinor.improved.active_directory.network.response.TokenResponse;
import com.belvinor.util.ALCSettings;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface ActiveDirectoryNetwork {
    String microsoftOAuth2 = "https://login.microsoftonline.com/common/oauth2";
    String microsoftGraph = "https://graph.microsoft.com/v1.0";
    String loginRedirect = ALCSettings.MICROSOFT_LOGIN + "common/oauth2/nativeclient";

    @FormUrlEncoded
    @POST(microsoftOAuth2 + "/v2.0/token")
    Call<TokenResponse> token(@Field("client_id") String clientId,
                              @Field("scope") String scope,
                              @Field("code") String code,
                              @Field("refresh_token") String refreshToken,
                              @Field("redirect_uri") String redirectUri,
                              @Field("grant_type") String grantType);

    /**
     * auth is sent verbatim as the Authorization header, for example the string built by
     * TokenResponse.getAuth().
     */
    @GET(microsoftGraph + "/me")
    Call<MeResponse> graphMe(@Header("Authorization") String auth);
}
