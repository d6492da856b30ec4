/*
 * Maps one gallery image (caption and path) to a row that must name its DbWPArticleDetailResponse.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One gallery image of a DbWPArticleDetailResponse; rows link back through the
 * articleDetailResponse column.
 */
public class DbWPImage extends DbBaseModel{

	@DatabaseField
	private String caption;

	@DatabaseField
	private String path;

	public static final String COLUMN_ARTICLE_DETAIL_RESPONSE = "articleDetailResponse";
	/**
	 * canBeNull = false makes this column NOT NULL, so an image can only be inserted after its
	 * detail row exists and is set here; the parent's eager galleryImages collection finds images
	 * through this column.
	 */
	@DatabaseField(columnName = COLUMN_ARTICLE_DETAIL_RESPONSE, canBeNull = false, foreign = true)
	private DbWPArticleDetailResponse dbWPArticleDetailResponse;

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public DbWPArticleDetailResponse getDbWPArticleDetailResponse() {
		return dbWPArticleDetailResponse;
	}

	public void setDbWPArticleDetailResponse(DbWPArticleDetailResponse dbWPArticleDetailResponse) {
		this.dbWPArticleDetailResponse = dbWPArticleDetailResponse;
	}

}
