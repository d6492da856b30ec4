/*
 * ORMLite entity that stores one event as flat text columns. The news id's column name is fixed by
 * a constant, and every other field maps to a column of the same name. Nothing is parsed or
 * checked here, so dates, ordering and coordinates come back exactly as they were set.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One event of an events tab, keyed by rid, tabIndex and news id.
 * Coordinates are kept as text, as the mapper hands them over.
 */
public class DbEventResponse extends DbBaseModel{

	/**
	 * Changing this string changes the column ORMLite reads and writes, so a table created under
	 * the old name would no longer match this class or the queries built from the constant.
	 */
	public static final String COLUMN_NEWS_ID = "COLUMN_NEWS_ID";
	/**
	 * The column is literally named COLUMN_NEWS_ID; queries use this constant.
	 */
	@DatabaseField(columnName = COLUMN_NEWS_ID)
	private String newsID;

	@DatabaseField
	private String title;

	@DatabaseField
	private String synopsis;

	@DatabaseField
	private String address;

	/**
	 * Kept as a String, so a blank or malformed coordinate is stored unchanged. A reader that
	 * needs a number must parse it and handle a failed parse.
	 */
	@DatabaseField
	private String latitude;

	@DatabaseField
	private String longitude;

	@DatabaseField
	private String phone;

	/**
	 * Ordering is text, so an SQL sort on this column compares characters: "10" sorts before "9".
	 */
	@DatabaseField
	private String ordering;

	/**
	 * Stored as given, with no format enforced. Comparing these dates across rows only works if
	 * every value was written in one consistent format.
	 */
	@DatabaseField
	private String startDate;

	@DatabaseField
	private String eventDateTime;

	/**
	 * Both image addresses are optional text. A null is stored as a null column, and nothing links
	 * the thumbnail to the original.
	 */
	@DatabaseField
	private String originalImageURL;

	@DatabaseField
	private String thumbnailImageURL;

	@DatabaseField
	private String imageDate;

	@DatabaseField
	private String shareURL;

	@DatabaseField
	private String mediaURL;

	/**
	 * Like the other dates, this is held as text and is never compared or parsed in this class.
	 */
	@DatabaseField
	private String updatedDate;

	@DatabaseField
	private String description;

	public String getNewsID() {
		return newsID;
	}

	public void setNewsID(String newsID) {
		this.newsID = newsID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getLatitude() {
		return latitude;
	}

	public void setLatitude(String latitude) {
		this.latitude = latitude;
	}

	public String getLongitude() {
		return longitude;
	}

	public void setLongitude(String longitude) {
		this.longitude = longitude;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getOrdering() {
		return ordering;
	}

	public void setOrdering(String ordering) {
		this.ordering = ordering;
	}

	public String getStartDate() {
		return startDate;
	}

	public void setStartDate(String startDate) {
		this.startDate = startDate;
	}

	public String getEventDateTime() {
		return eventDateTime;
	}

	public void setEventDateTime(String eventDateTime) {
		this.eventDateTime = eventDateTime;
	}

	public String getOriginalImageURL() {
		return originalImageURL;
	}

	public void setOriginalImageURL(String originalImageURL) {
		this.originalImageURL = originalImageURL;
	}

	public String getThumbnailImageURL() {
		return thumbnailImageURL;
	}

	public void setThumbnailImageURL(String thumbnailImageURL) {
		this.thumbnailImageURL = thumbnailImageURL;
	}

	public String getImageDate() {
		return imageDate;
	}

	public void setImageDate(String imageDate) {
		this.imageDate = imageDate;
	}

	public String getShareURL() {
		return shareURL;
	}

	public void setShareURL(String shareURL) {
		this.shareURL = shareURL;
	}

	public String getMediaURL() {
		return mediaURL;
	}

	public void setMediaURL(String mediaURL) {
		this.mediaURL = mediaURL;
	}

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
