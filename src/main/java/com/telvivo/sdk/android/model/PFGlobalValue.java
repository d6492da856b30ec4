/*
 * Holds one mutable string map in a static field, shared by all code in the process.
 */
package com.telvivo.sdk.android.model;

import java.util.HashMap;

public class PFGlobalValue {

  public static HashMap<String, String> GLOBAL_VALUES = new HashMap<>();

}
