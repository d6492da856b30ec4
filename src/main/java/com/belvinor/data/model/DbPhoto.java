/*
 * ORMLite child entity for one gallery photo. The description and image addresses map to columns
 * of the same name, and the galleryResponse column stores the id of the owning DbGalleryResponse
 * row.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One photo of a DbGalleryResponse; rows link back through the galleryResponse column.
 */
public class DbPhoto extends DbBaseModel{

	@DatabaseField
	private String description;

	/**
	 * The detail and thumbnail addresses are separate columns; neither is derived from the other.
	 */
	@DatabaseField
	private String detailImageUrl;

	@DatabaseField
	private String thumbnailImageUrl;

	@DatabaseField
	private String imageDate;

	public static final String COLUMN_GALLERY_RESPONSE = "galleryResponse";
	/**
	 * Cannot be null, so the parent must be set before create. A photo read back from a query
	 * carries only the parent's id.
	 */
	@DatabaseField(columnName = COLUMN_GALLERY_RESPONSE, canBeNull = false, foreign = true)
	private DbGalleryResponse dbGalleryResponse;

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getDetailImageUrl() {
		return detailImageUrl;
	}

	public void setDetailImageUrl(String detailImageUrl) {
		this.detailImageUrl = detailImageUrl;
	}

	public String getThumbnailImageUrl() {
		return thumbnailImageUrl;
	}

	public void setThumbnailImageUrl(String thumbnailImageUrl) {
		this.thumbnailImageUrl = thumbnailImageUrl;
	}

	public String getImageDate() {
		return imageDate;
	}

	public void setImageDate(String imageDate) {
		this.imageDate = imageDate;
	}

	public DbGalleryResponse getDbGalleryResponse() {
		return dbGalleryResponse;
	}

	public void setDbGalleryResponse(DbGalleryResponse dbGalleryResponse) {
		this.dbGalleryResponse = dbGalleryResponse;
	}

}
