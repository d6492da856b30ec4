/*
 * Contract for logging in, which yields a LoginResponse, and for fetching the preview list as a
 * plain string.
 */
package com.belvinor.API.network.login;

import com.belvinor.API.network.Callback;
import com.belvinor.API.network.login.response.LoginResponse;

public interface LoginService {

    void loginRequest(String email,
                      String psd,
                      Callback<LoginResponse> responseCallback);

    void getPreviewAppsRequest(Callback<String> responseCallback);
}
