/*
 * Parsed result of finishing a form: conduct ID, raw cached-file array and submission details.
 */
package com.telvivo.sdk.android.model.conduct;

import com.google.api.client.util.Key;
import com.google.gson.JsonArray;

public class PFFormFinishedResponse {
	
	@Key
	public String conductId;
	@Key
	public JsonArray cachedFiles;
	@Key 
	public UserAnswersResponse submissionInfo;
}
