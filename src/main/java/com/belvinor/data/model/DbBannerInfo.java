/*
 * ORMLite parent entity for a banner tab. Its scalar fields are stored in columns named after
 * them. The banners field is not a column: each query fills it from the DbBanner rows whose
 * bannerInfo column holds this row's id.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

/**
 * Banner tab settings. Its banners are DbBanner rows that point here.
 */
public class DbBannerInfo extends DbBaseModel{

	@DatabaseField
	private String apiVersion;

	@DatabaseField
	private String version;

	@DatabaseField
	private String backgroundImageUrl;

	@DatabaseField
	private String backgroundImageDate;

	/**
	 * Eager, so ORMLite loads every linked DbBanner each time this row is queried. Assigning a
	 * collection here does not write banner rows; each banner is created on its own, with this
	 * object set as its parent.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<DbBanner> banners;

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

	public String getBackgroundImageUrl() {
		return backgroundImageUrl;
	}

	public void setBackgroundImageUrl(String backgroundImageUrl) {
		this.backgroundImageUrl = backgroundImageUrl;
	}

	public String getBackgroundImageDate() {
		return backgroundImageDate;
	}

	public void setBackgroundImageDate(String backgroundImageDate) {
		this.backgroundImageDate = backgroundImageDate;
	}

	public Collection<DbBanner> getBanners() {
		return banners;
	}

	public void setBanners(Collection<DbBanner> banners) {
		this.banners = banners;
	}

}
