/*
 * Stores one article detail: title, web link, body description, comment count and any error fields
 * from the response. The gallery is loaded eagerly from DbWPImage rows whose articleDetailResponse
 * column holds this row's id. Images set through setGalleryImages are not written with this row.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

/**
 * One WordPress article's detail, keyed by rid, tabIndex and the article url. Its gallery
 * images are DbWPImage rows that point here.
 */
public class DbWPArticleDetailResponse extends DbBaseModel{

	/**
	 * Column name exposed for lookups by article url; field and column share the name.
	 */
	public static final String COLUMN_URL = "url";
	@DatabaseField(columnName = COLUMN_URL)
	private String url;

	@DatabaseField
	private String apiVersion;

	@DatabaseField
	private String title;

	@DatabaseField
	private String webLink;

	@DatabaseField
	private String description;

	@DatabaseField
	private int commentCount;

	/**
	 * error and errorMessage are stored with the row, so a cached row may hold a response that
	 * reported an error; nothing here rejects such a row.
	 */
	@DatabaseField
	private String error;

	@DatabaseField
	private String errorMessage;

	@ForeignCollectionField(eager = true)
	private Collection<DbWPImage> galleryImages;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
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

	public int getCommentCount() {
		return commentCount;
	}

	public void setCommentCount(int commentCount) {
		this.commentCount = commentCount;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public Collection<DbWPImage> getGalleryImages() {
		return galleryImages;
	}

	public void setGalleryImages(Collection<DbWPImage> galleryImages) {
		this.galleryImages = galleryImages;
	}

}
