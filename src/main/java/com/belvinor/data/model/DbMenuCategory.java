/*
 * Persists one menu category: its id, title, image URLs and image date as text, a required link to
 * the owning DbMenuInfo, and an eager collection of DbSubMenu rows. The foreign link is what lets
 * DbMenuInfo fill its dbMenuCategoryList with the categories that refer to it.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

public class DbMenuCategory extends DbBaseModel{

	/**
	 * This is a plain text column, separate from the foreign menuInfo link.
	 */
	@DatabaseField
	private String categoryId;
	
	@DatabaseField
	private String title;
	
	@DatabaseField
	private String originalImageURL;
	
	@DatabaseField
	private String thumbnailImageURL;
	
	@DatabaseField
	private String imageDate;
	
	/**
	 * ORMLite stores only the parent's id in this NOT NULL column, so the DbMenuInfo must be
	 * created first to have a generated internalId. A category read back holds a DbMenuInfo with
	 * only that id filled in unless it is refreshed.
	 */
	public static final String COLUMN_MENU_INFO = "menuInfo";
	@DatabaseField(columnName = COLUMN_MENU_INFO, foreign = true, canBeNull = false)
	private DbMenuInfo dbMenuInfo;
	
	@ForeignCollectionField(eager = true)
	private Collection<DbSubMenu> dbSubMenus;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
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

	public DbMenuInfo getDbMenuInfo() {
		return dbMenuInfo;
	}

	public void setDbMenuInfo(DbMenuInfo dbMenuInfo) {
		this.dbMenuInfo = dbMenuInfo;
	}

	public Collection<DbSubMenu> getDbSubMenus() {
		return dbSubMenus;
	}

	public void setDbSubMenus(Collection<DbSubMenu> dbSubMenus) {
		this.dbSubMenus = dbSubMenus;
	}
	
}
