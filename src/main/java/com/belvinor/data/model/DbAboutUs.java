/*
 * Persists one about-page record as an ORMLite row. It holds the API version, the version, an
 * about URL and raw HTML content as text columns. It also carries the internalId, rid and tabIndex
 * columns inherited from DbBaseModel.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

public class DbAboutUs extends DbBaseModel{

	@DatabaseField
	private String apiVersion;
	
	@DatabaseField
	private String version;
	
	@DatabaseField
	private String aboutURL;
	
	@DatabaseField
	private String htmlContent;

	public String getAPIVersion() {
		return apiVersion;
	}

	public void setAPIVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public String getAboutURL() {
		return aboutURL;
	}

	public void setAboutURL(String aboutURL) {
		this.aboutURL = aboutURL;
	}

	public String getHtmlContent() {
		return htmlContent;
	}

	/**
	 * The HTML is stored as an unparsed string, and nothing here checks it.
	 */
	public void setHtmlContent(String htmlContent) {
		this.htmlContent = htmlContent;
	}
	
}
