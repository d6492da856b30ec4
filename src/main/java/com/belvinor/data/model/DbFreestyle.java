/*
 * ORMLite child entity for one freestyle asset. Scalar fields map to columns of the same name, and
 * the foreign field ties each row to one DbFreestyleInfo row by storing that row's id.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One asset of a DbFreestyleInfo; rows link back through the freestyleInfo column.
 */
public class DbFreestyle extends DbBaseModel{

	@DatabaseField
	private String assetId;

	@DatabaseField
	private String imageUrl;

	@DatabaseField
	private String imageDate;

	/**
	 * An int that defaults to 0, so any assets whose position was never set all share position 0
	 * and have no defined order among themselves.
	 */
	@DatabaseField
	private int position;

	@DatabaseField
	private String imagePath;

	public static final String COLUMN_FREESTYLE_INFO = "freestyleInfo";
	/**
	 * Only the parent's id is stored. After a query this object carries that id, but its other
	 * fields are not loaded. A null parent makes the insert fail.
	 */
	@DatabaseField(columnName = COLUMN_FREESTYLE_INFO, canBeNull = false, foreign = true)
	private DbFreestyleInfo dbFreestyleInfo;

	public String getAssetId() {
		return assetId;
	}

	public void setAssetId(String assetId) {
		this.assetId = assetId;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageDate() {
		return imageDate;
	}

	public void setImageDate(String imageDate) {
		this.imageDate = imageDate;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public DbFreestyleInfo getDbFreestyleInfo() {
		return dbFreestyleInfo;
	}

	public void setDbFreestyleInfo(DbFreestyleInfo dbFreestyleInfo) {
		this.dbFreestyleInfo = dbFreestyleInfo;
	}

}
