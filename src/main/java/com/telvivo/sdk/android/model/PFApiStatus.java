/*
 * Status block of an API response; PFApiResponse reads error_no 0 as success.
 */
package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;

public class PFApiStatus {
  @Key
  @Expose
  public int error_no;
  @Key
  @Expose
  public String error_msg;
}
