/*
 * Wraps form info as a raw Gson JsonObject, readable by both Gson and the google-http-client
 * parser.
 */
package com.telvivo.sdk.android.model.conduct;

import com.google.api.client.util.Key;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;

public class PFFormQuestionInfo {
	
	@Expose @Key
	public JsonObject formsInfo;

}
