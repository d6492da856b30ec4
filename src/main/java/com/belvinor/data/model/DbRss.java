/*
 * Maps one feed entry (id, url, caption, icon link and icon date) to a row that must name its
 * parent DbRSSInfo.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One feed of a DbRSSInfo; rows link back through the rssInfo column.
 */
public class DbRss extends DbBaseModel{

	@DatabaseField
	private String id;

	@DatabaseField
	private String url;

	@DatabaseField
	private String caption;

	@DatabaseField
	private String iconUrl;

	@DatabaseField
	private String iconDate;

	public static final String COLUMN_RSS_INFO = "rssInfo";
	/**
	 * canBeNull = false makes the column NOT NULL in the created table, so inserting a feed with
	 * no parent set fails; the parent must have been created first so that it has an id to store
	 * here.
	 */
	@DatabaseField(columnName = COLUMN_RSS_INFO, canBeNull = false, foreign = true)
	private DbRSSInfo dbRSSInfo;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getIconUrl() {
		return iconUrl;
	}

	public void setIconUrl(String iconUrl) {
		this.iconUrl = iconUrl;
	}

	public String getIconDate() {
		return iconDate;
	}

	public void setIconDate(String iconDate) {
		this.iconDate = iconDate;
	}

	public DbRSSInfo getDbRSSInfo() {
		return dbRSSInfo;
	}

	public void setDbRSSInfo(DbRSSInfo dbRSSInfo) {
		this.dbRSSInfo = dbRSSInfo;
	}

}
