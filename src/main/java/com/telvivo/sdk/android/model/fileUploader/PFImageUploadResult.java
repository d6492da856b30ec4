/*
 * Upload API response holding the parsed data object; Jackson ignores any JSON properties it does
 * not know.
 */
package com.telvivo.sdk.android.model.fileUploader;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;

import org.codehaus.jackson.annotate.JsonIgnoreProperties;

@JsonIgnoreProperties(ignoreUnknown = true)
public class PFImageUploadResult extends PFApiResponse {

	@Key
	public PFImageResponseData data;
}
