package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One banner of a DbBannerInfo; rows link back to their info through the bannerInfo column.
 */
public class DbBanner extends DbBaseModel{

	@DatabaseField
	private String bannerId;

	@DatabaseField
	private String imageUrl;

	@DatabaseField
	private String imageDate;

	@DatabaseField
	private String targetUrl;

	public static final String COLUMN_BANNER_INFO = "bannerInfo";
	/**
	 * Not null: set the parent before create. This link fills DbBannerInfo's banner list.
	 */
	@DatabaseField(columnName = COLUMN_BANNER_INFO, canBeNull = false, foreign = true)
	private DbBannerInfo dbBannerInfo;

	public String getBannerId() {
		return bannerId;
	}

	public void setBannerId(String bannerId) {
		this.bannerId = bannerId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageDate() {
		return imageDate;
	}

	public void setImageDate(String imageDate) {
		this.imageDate = imageDate;
	}

	public String getTargetUrl() {
		return targetUrl;
	}

	public void setTargetUrl(String targetUrl) {
		this.targetUrl = targetUrl;
	}

	public DbBannerInfo getDbBannerInfo() {
		return dbBannerInfo;
	}

	public void setDbBannerInfo(DbBannerInfo dbBannerInfo) {
		this.dbBannerInfo = dbBannerInfo;
	}

}
