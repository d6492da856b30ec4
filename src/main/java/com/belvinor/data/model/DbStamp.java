/*
 * Stores one stamp-card status record: card and branch ids, restID, device id, card type and
 * offer, expiry date, server time, stamps collected, an error code, and success and offer-valid
 * flags. Only branchId and deviceId get public column name constants, so those are the columns
 * query code can name to find the record for a branch on a device. Every value is saved as given.
 * Nothing here checks the error code against the success flag, or the expiry date against the
 * server time.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

public class DbStamp extends DbBaseModel{

	@DatabaseField
	private String stampCardID;
	
	@DatabaseField
	private String apiVersion;
	
	@DatabaseField
	private String version;
	
	/**
	 * serverTime is a text column with no format fixed here, so comparing it with stampExpireDate
	 * needs parsing by the caller.
	 */
	@DatabaseField
	private String serverTime;
	
	@DatabaseField
	private String cardID;
	
	@DatabaseField
	private String restID;
	
	public static final String COLUMN_BRANCH_ID = "branchId";
	@DatabaseField(columnName = COLUMN_BRANCH_ID)
	private String branchID;
	
	public static final String COLUMN_DEVICE_ID = "deviceId";
	@DatabaseField(columnName = COLUMN_DEVICE_ID)
	private String deviceID;
	
	/**
	 * A plain int with no values defined in this class; it is 0 when unset.
	 */
	@DatabaseField
	private int stampCardType;
	
	@DatabaseField
	private String stampCardOffer;
	
	@DatabaseField
	private String stampExpireDate;
	
	/**
	 * The int is stored as is, with no mapping to messages here and no link to the success flag.
	 */
	@DatabaseField
	private int error;
	
	/**
	 * Defaults to 0 and is not bounded or incremented by this class.
	 */
	@DatabaseField
	private int stampCollected;
	
	/**
	 * The getter is isValidForOffer() and the setter is setValidForOffer(), dropping the field's
	 * is prefix. Like success, it is false until set.
	 */
	@DatabaseField
	private boolean isValidForOffer;
	
	@DatabaseField
	private boolean success;

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getStampCardID() {
		return stampCardID;
	}

	public void setStampCardID(String stampCardID) {
		this.stampCardID = stampCardID;
	}

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public String getCardID() {
		return cardID;
	}

	public void setCardID(String cardID) {
		this.cardID = cardID;
	}

	public String getRestID() {
		return restID;
	}

	public void setRestID(String restID) {
		this.restID = restID;
	}

	public String getBranchID() {
		return branchID;
	}

	public void setBranchID(String branchID) {
		this.branchID = branchID;
	}

	public String getDeviceID() {
		return deviceID;
	}

	public void setDeviceID(String deviceID) {
		this.deviceID = deviceID;
	}

	public int getStampCardType() {
		return stampCardType;
	}

	public void setStampCardType(int stampCardType) {
		this.stampCardType = stampCardType;
	}

	public String getStampCardOffer() {
		return stampCardOffer;
	}

	public void setStampCardOffer(String stampCardOffer) {
		this.stampCardOffer = stampCardOffer;
	}

	public String getStampExpireDate() {
		return stampExpireDate;
	}

	public void setStampExpireDate(String stampExpireDate) {
		this.stampExpireDate = stampExpireDate;
	}

	public int getError() {
		return error;
	}

	public void setError(int error) {
		this.error = error;
	}

	public int getStampCollected() {
		return stampCollected;
	}

	public void setStampCollected(int stampCollected) {
		this.stampCollected = stampCollected;
	}

	public boolean isValidForOffer() {
		return isValidForOffer;
	}

	public void setValidForOffer(boolean isValidForOffer) {
		this.isValidForOffer = isValidForOffer;
	}

	public boolean isSuccess() {
		return success;
	}

	public void setSuccess(boolean success) {
		this.success = success;
	}
	
}
