package com.telvivo.sdk.android.model.Contacts;

import com.google.api.client.util.Key;

/**
 * A contacts group from the group list. The id is used to request the group's users.
 */
public class ContactsGroup {

	@Key
	private int id;

	@Key
	private String name;

	/**
	 * Number of users in the group.
	 */
	@Key
	private int count;

	@Key
	private String description;

	@Key
	private String avatar;

	public ContactsGroup() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getCount() {
		return count;
	}

	public void setCount(int count) {
		this.count = count;
	}

	public String getDescription() {
		return description;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}
}
