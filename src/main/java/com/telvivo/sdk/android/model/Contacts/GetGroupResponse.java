/*
 * Parsed contact-group list, with the base URL and prefix for group avatars and a total user
 * count.
 */
package com.telvivo.sdk.android.model.Contacts;

import com.google.api.client.util.Key;
import com.telvivo.sdk.android.model.PFApiResponse;

import java.util.ArrayList;

public class GetGroupResponse extends PFApiResponse {

	@Key
	public ArrayList<ContactsGroup> groups;

	@Key("s3_group_avatar_url_base")
	public String avatarBaseURL;

	@Key("avatar_prefix")
	public String avatarPrefix;

	@Key
	public int totalUserCount;

}
