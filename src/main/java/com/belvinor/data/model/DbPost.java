/*
 * ORMLite child entity for one guest book post. Author, text, images and location map to columns
 * of the same name, and the postInfo column ties the row to its DbPostInfo by id. Time and comment
 * count are text, while the coordinates are doubles.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One guest book post of a DbPostInfo; rows link back through the postInfo column.
 */
public class DbPost extends DbBaseModel{

	@DatabaseField
	private String postId;

	@DatabaseField
	private String description;

	@DatabaseField
	private String bigImageUrl;

	@DatabaseField
	private String thumbImageUrl;

	/**
	 * Stored as text with no parsing, so ordering posts by this column sorts characters, not
	 * times, unless the format happens to sort that way.
	 */
	@DatabaseField
	private String postTime;

	/**
	 * A count kept as text: "12" sorts before "9" in SQL, and the value must be parsed before
	 * anything is added to it.
	 */
	@DatabaseField
	private String commentsCount;

	@DatabaseField
	private String userName;

	@DatabaseField
	private String userImageUrl;

	/**
	 * Unset coordinates read back as 0.0, which cannot be told apart from a real position at 0.0.
	 */
	@DatabaseField
	private double latitude;

	@DatabaseField
	private double longitude;

	public static final String COLUMN_POST_INFO = "postInfo";
	/**
	 * Not nullable, so a post created without setDbPostInfo fails at insert. On read, only the
	 * parent's id is filled in.
	 */
	@DatabaseField(columnName = COLUMN_POST_INFO, canBeNull = false, foreign = true)
	private DbPostInfo dbPostInfo;

	public String getPostId() {
		return postId;
	}

	public void setPostId(String postId) {
		this.postId = postId;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getBigImageUrl() {
		return bigImageUrl;
	}

	public void setBigImageUrl(String bigImageUrl) {
		this.bigImageUrl = bigImageUrl;
	}

	public String getThumbImageUrl() {
		return thumbImageUrl;
	}

	public void setThumbImageUrl(String thumbImageUrl) {
		this.thumbImageUrl = thumbImageUrl;
	}

	public String getPostTime() {
		return postTime;
	}

	public void setPostTime(String postTime) {
		this.postTime = postTime;
	}

	public String getCommentsCount() {
		return commentsCount;
	}

	public void setCommentsCount(String commentsCount) {
		this.commentsCount = commentsCount;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getUserImageUrl() {
		return userImageUrl;
	}

	public void setUserImageUrl(String userImageUrl) {
		this.userImageUrl = userImageUrl;
	}

	public double getLatitude() {
		return latitude;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public double getLongitude() {
		return longitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	public DbPostInfo getDbPostInfo() {
		return dbPostInfo;
	}

	public void setDbPostInfo(DbPostInfo dbPostInfo) {
		this.dbPostInfo = dbPostInfo;
	}

}
