/*
 * Fetches theme info for the given restID by enqueuing ThemeAPI's request with fixed device and
 * version values, the current member id and the app's user agent. It then hands the parsed
 * ThemeInfo or a PuttiException to the caller's Callback.
 */
package com.belvinor.API.network.theme;

import android.support.annotation.NonNull;

import com.belvinor.API.CustomRetrofitCallback;
import com.belvinor.API.network.Callback;
import com.belvinor.API.network.RestClientV2;
import com.belvinor.error.PuttiException;
import com.belvinor.improved.booking.utils.MemberUtils;
import com.belvinor.model.ThemeInfo;
import com.belvinor.util.ALCUtils;

public class RetrofitThemeService implements ThemeService {

  /**
   * Fixed values sent as the device and api_ver query parameters on every theme request.
   */
  private String device = "mobile";
  private String appVer = "4";

  private ThemeAPI mThemeApi;

  public RetrofitThemeService() {
    mThemeApi = RestClientV2.getApiService(ThemeAPI.class);
  }

  @Override
  public void getThemeRequest(String restID, final Callback<ThemeInfo> responseCallback) {
    // If memberIdOrNull returns null, Retrofit leaves the mid parameter out of the URL.
    mThemeApi.getThemeRequest(restID, appVer, device, MemberUtils.memberIdOrNull(), ALCUtils.getUserAgent()).enqueue(
        new CustomRetrofitCallback<ThemeInfo>() {
          @Override
          public void onSuccess(@NonNull ThemeInfo themeInfo) {
            responseCallback.onSuccess(themeInfo);
          }

          @Override
          public void onFail(@NonNull PuttiException exception) {
            responseCallback.onFailure(exception);
          }
        });
  }
}
