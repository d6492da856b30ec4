/*
 * Upload response data: storage key, content type, a string thumbnail flag, and the server's file
 * name and size.
 */
package com.telvivo.sdk.android.model.fileUploader;

import com.google.api.client.util.Key;

public class PFImageResponseData {
	
	@Key 
	public String key;
	
	@Key 
	public String contentType;

	@Key 
	public String needThumbnail;

	@Key 
	public String serverFileName;

	@Key 
	public int serverFileSize;

}
