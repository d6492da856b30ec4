/*
 * Base for API responses, carrying the parsed status block.
 */
package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;

public class PFApiResponse {

  @Key
  @Expose
  public PFApiStatus status = null;

  public boolean isSuccess() {
    // Success needs a status with error_no equal to 0; a missing status counts as failure.
    return (status != null && status.error_no == 0);
  }

  public String getMessage() {
    String msg = "";
    if ( status != null )
      msg = status.error_msg;

    return msg;
  }

  /**
   * Any positive value is true; zero and negatives are false.
   */
  protected boolean boolFromInt( int iVal ) {
    return (iVal > 0);
  }
}
