/*
 * Parsed contact-user list, with the base URL and prefix that go with each user's avatar.
 */
package com.telvivo.sdk.android.model.Contacts;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;

import java.util.ArrayList;

public class GetUserResponse extends PFApiResponse {

	@Key
	public ArrayList<ContactsUser> users;

	@Key("s3_user_avatar_url_base")
	public String avatarBaseURL;

	@Key("avatar_prefix")
	public String avatarPrefix;

}
