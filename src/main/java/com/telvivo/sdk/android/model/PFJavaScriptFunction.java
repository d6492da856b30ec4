/*
 * Pairs a name with a function string, both mapped by @Key.
 */
package com.telvivo.sdk.android.model;

import com.google.api.client.util.Key;

public class PFJavaScriptFunction {

  @Key public String name;
  @Key public String function;

}
