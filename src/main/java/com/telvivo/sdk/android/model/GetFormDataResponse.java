/*
 * Form data response: the shared status plus question info in data, mapped by @Key and exposed to
 * Gson.
 */
package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;
import com.telvivo.sdk.android.model.conduct.PFFormQuestionInfo;

public class GetFormDataResponse extends PFApiResponse {

  @Key
  @Expose
  public PFFormQuestionInfo data;
}
