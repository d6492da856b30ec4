/*
 * Maps one article of a WordPress list (guid, title, web link, description, publication date text
 * and feature image link) to a row that must point at its DbWPArticlesResponse.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One article of a DbWPArticlesResponse; rows link back through the wpArticlesResponse column.
 */
public class DbWPArticle extends DbBaseModel{

	@DatabaseField
	private int guid;

	@DatabaseField
	private String title;

	@DatabaseField
	private String webLink;

	@DatabaseField
	private String description;

	/**
	 * Kept as text exactly as received, so ordering by this column sorts alphabetically, not by
	 * time.
	 */
	@DatabaseField
	private String pubDate;

	@DatabaseField
	private String featureImageUrl;

	public static final String COLUMN_WP_ARTICLES_RESPONSE = "wpArticlesResponse";
	/**
	 * canBeNull = false gives the column a NOT NULL constraint, so an article cannot be inserted
	 * until its parent list has been created and set here.
	 */
	@DatabaseField(columnName = COLUMN_WP_ARTICLES_RESPONSE, canBeNull = false, foreign = true)
	private DbWPArticlesResponse dbWPArticlesResponse;

	public int getGuid() {
		return guid;
	}

	public void setGuid(int guid) {
		this.guid = guid;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getWebLink() {
		return webLink;
	}

	public void setWebLink(String webLink) {
		this.webLink = webLink;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getPubDate() {
		return pubDate;
	}

	public void setPubDate(String pubDate) {
		this.pubDate = pubDate;
	}

	public String getFeatureImageUrl() {
		return featureImageUrl;
	}

	public void setFeatureImageUrl(String featureImageUrl) {
		this.featureImageUrl = featureImageUrl;
	}

	public DbWPArticlesResponse getDbWPArticlesResponse() {
		return dbWPArticlesResponse;
	}

	public void setDbWPArticlesResponse(DbWPArticlesResponse dbWPArticlesResponse) {
		this.dbWPArticlesResponse = dbWPArticlesResponse;
	}

}
