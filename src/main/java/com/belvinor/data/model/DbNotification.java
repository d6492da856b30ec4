/*
 * Stores one notification's text, its sent date in two string forms, and a flag for whether it is
 * new, on top of the inherited base columns.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

public class DbNotification extends DbBaseModel{

	@DatabaseField
	private String notification;
	
	@DatabaseField
	private String sentDate;
	
	@DatabaseField
	private String sentDateTimeStamp;
	
	/**
	 * The getter is getIsNew() rather than isNew(), and the flag is false until set.
	 */
	@DatabaseField
	private boolean isNew;
	
	public String getNotification() {
		return notification;
	}
	public void setNotification(String notification) {
		this.notification = notification;
	}
	public String getSentDate() {
		return sentDate;
	}
	public void setSentDate(String sentDate) {
		this.sentDate = sentDate;
	}
	public boolean getIsNew() {
		return isNew;
	}
	public void setIsNew(boolean isNew) {
		this.isNew = isNew;
	}
	public String getSentDateTimeStamp() {
		return sentDateTimeStamp;
	}
	public void setSentDateTimeStamp(String sentDateTimeStamp) {
		this.sentDateTimeStamp = sentDateTimeStamp;
	}
	
	
	
}
