/*
 * Form category with an id, name and order value, mapped by @Key and exposed to Gson.
 */
package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;
import com.google.gson.annotations.Expose;

public class PFFormCategory {

  @Key @Expose public int id;
  @Key @Expose public String name;
  @Key @Expose public int order;

}
