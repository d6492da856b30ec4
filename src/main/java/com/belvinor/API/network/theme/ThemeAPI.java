/*
 * Retrofit declaration of the theme endpoint: four values go in the query string and the user
 * agent is sent as the User-Agent header.
 */
package com.belvinor.API.network.theme;

import com.belvinor.model.ThemeInfo;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.Query;

public interface ThemeAPI {

  @GET("/v2/theme.php?")
  Call<ThemeInfo> getThemeRequest(
      @Query("rid") String restID,
      @Query("api_ver") String appVer,
      @Query("device") String device,
      @Query("mid") String memberID,
      @Header("User-Agent") String userAgent
  );
}
