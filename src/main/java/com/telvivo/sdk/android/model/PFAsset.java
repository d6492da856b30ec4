/*
 * Asset record with a name, url and update time, mapped by @Key.
 */
package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;

public class PFAsset {

  @Key public long updated;
  @Key public String name;
  @Key public String url;

}
