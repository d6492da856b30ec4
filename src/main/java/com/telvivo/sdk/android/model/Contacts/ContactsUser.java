package com.telvivo.sdk.android.model.Contacts;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.api.client.util.Key;

/**
 * A forms user from the user list, or a contact read from the phone book. Phone book contacts
 * written by the SDK carry the nickname "PH_USER_<userId>".
 */
public class ContactsUser implements Parcelable {

	public static final String FORMS_USER_NICKNAME_PREFIX = "PH_USER_";

	@Key("id")
	private String userId;

	@Key
	private String firstName;

	@Key
	private String lastName;

	@Key
	private String phone;

	@Key
	private String mobile;

	@Key
	private String jobTitle;

	@Key
	private String avatar;

	/**
	 * Only for contacts read from the phone book: the phone row id, the contact id and the
	 * nickname.
	 */
	private long rawContactId;
	private String localContactID;
	private String nickname;

	public ContactsUser() {
	}

	public ContactsUser(long rawContactId, String localContactID, String nickname, String firstName,
						String lastName, String phone) {
		this.rawContactId = rawContactId;
		this.localContactID = localContactID;
		this.nickname = nickname;
		this.firstName = firstName;
		this.lastName = lastName;
		this.phone = phone;
	}

	public String getUserId() {
		return userId;
	}

	public String getFirstName() {
		return firstName;
	}

	public String getLastName() {
		return lastName;
	}

	public String getPhone() {
		return phone;
	}

	public String getMobile() {
		return mobile;
	}

	public String getJobTitle() {
		return jobTitle;
	}

	public String getAvatar() {
		return avatar;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public String getLocalContactID() {
		return localContactID;
	}

	/**
	 * True for a phone book contact that the SDK wrote for a forms user.
	 */
	public boolean isFormsUser() {
		return nickname != null && nickname.startsWith(FORMS_USER_NICKNAME_PREFIX);
	}

	protected ContactsUser(Parcel in) {
		userId = in.readString();
		firstName = in.readString();
		lastName = in.readString();
		phone = in.readString();
		mobile = in.readString();
		jobTitle = in.readString();
		avatar = in.readString();
		rawContactId = in.readLong();
		localContactID = in.readString();
		nickname = in.readString();
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(userId);
		dest.writeString(firstName);
		dest.writeString(lastName);
		dest.writeString(phone);
		dest.writeString(mobile);
		dest.writeString(jobTitle);
		dest.writeString(avatar);
		dest.writeLong(rawContactId);
		dest.writeString(localContactID);
		dest.writeString(nickname);
	}

	@Override
	public int describeContents() {
		return 0;
	}

	public static final Creator<ContactsUser> CREATOR = new Creator<ContactsUser>() {
		@Override
		public ContactsUser createFromParcel(Parcel in) {
			return new ContactsUser(in);
		}

		@Override
		public ContactsUser[] newArray(int size) {
			return new ContactsUser[size];
		}
	};
}
