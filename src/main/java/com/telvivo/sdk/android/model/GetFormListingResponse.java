/*
 * Form listing response that holds the forms and their categories alongside the shared status.
 */
package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;

import java.util.ArrayList;

public class GetFormListingResponse extends PFApiResponse {

  @Key public ArrayList<PFForm> forms;
  @Key public ArrayList<PFFormCategory> categories;

}
