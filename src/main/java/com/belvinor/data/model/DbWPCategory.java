/*
 * Maps one category (id, name, description) to a row that must point at the DbWPArticlesResponse
 * that listed it.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One category of a DbWPArticlesResponse; rows link back through the wpArticlesResponse column.
 */
public class DbWPCategory extends DbBaseModel{

	@DatabaseField
	private String categoryId;

	@DatabaseField
	private String name;

	@DatabaseField
	private String description;

	public static final String COLUMN_WP_ARTICLES_RESPONSE = "wpArticlesResponse";
	/**
	 * The column is NOT NULL in the created table, so the parent list must be created and set
	 * before a category is inserted; when a category is read back, the link carries only the
	 * parent's id.
	 */
	@DatabaseField(columnName = COLUMN_WP_ARTICLES_RESPONSE, canBeNull = false, foreign = true)
	private DbWPArticlesResponse dbWPArticlesResponse;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public DbWPArticlesResponse getDbWPArticlesResponse() {
		return dbWPArticlesResponse;
	}

	public void setDbWPArticlesResponse(DbWPArticlesResponse dbWPArticlesResponse) {
		this.dbWPArticlesResponse = dbWPArticlesResponse;
	}

}
