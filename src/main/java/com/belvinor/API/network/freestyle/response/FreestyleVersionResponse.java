/*
 * Read-only Gson model for a version check. It carries the API version, the content version and a
 * swiping flag that stays false when the JSON omits the Swiping key.
 */
package com.belvinor.API.network.freestyle.response;

import com.google.gson.annotations.SerializedName;

public class FreestyleVersionResponse {

  @SerializedName("API_Version")
  private String apiVersion;
  @SerializedName("Version")
  private String version;
  @SerializedName("Swiping")
  private boolean swiping = false;

  public String getApiVersion() {
    return apiVersion;
  }

  public String getVersion() {
    return version;
  }

  public boolean isSwiping() {
    return swiping;
  }
}
