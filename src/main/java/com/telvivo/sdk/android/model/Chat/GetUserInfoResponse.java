/*
 * Response body for a user-info request, adding the parsed PFChatUser read from key "user".
 */
package com.telvivo.sdk.android.model.Chat;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;
import com.telvivo.sdk.android.model.PFChatUser;

public class GetUserInfoResponse extends PFApiResponse {

	@Key
	public PFChatUser user;

}
