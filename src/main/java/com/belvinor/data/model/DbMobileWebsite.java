package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * The mobile website tab's url, one row per rid and tabIndex.
 */
public class DbMobileWebsite extends DbBaseModel{

	@DatabaseField
	private String url;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

}
