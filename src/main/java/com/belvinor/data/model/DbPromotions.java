/*
 * Stores one coupon list's version strings and server time, with its coupons loaded eagerly from
 * DbPromotionInfo rows whose promotions column holds this row's id. Coupons whose link is null
 * never appear in that collection.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

/**
 * A coupon tab's list. Its coupons are DbPromotionInfo rows that point here.
 */
public class DbPromotions extends DbBaseModel{

	@DatabaseField
	private String apiVersion;

	@DatabaseField
	private String version;

	@DatabaseField
	private String serverTime;

	/**
	 * A collection set through setDbPromotionInfoList is not saved with this row; each coupon is
	 * written as its own row.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<DbPromotionInfo> dbPromotionInfoList;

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

	public String getServerTime() {
		return serverTime;
	}

	public void setServerTime(String serverTime) {
		this.serverTime = serverTime;
	}

	public Collection<DbPromotionInfo> getDbPromotionInfoList() {
		return dbPromotionInfoList;
	}

	public void setDbPromotionInfoList(Collection<DbPromotionInfo> dbPromotionInfoList) {
		this.dbPromotionInfoList = dbPromotionInfoList;
	}

}
