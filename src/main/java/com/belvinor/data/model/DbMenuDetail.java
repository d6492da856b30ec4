/*
 * ORMLite entity holding one menu item as flat columns; the title column's name is exposed as a
 * constant so queries can filter on it. Prices are text, flags are booleans and location values
 * are doubles, so unset flags read as false and unset numbers as 0. Nothing is derived here:
 * distance and its text form are stored side by side, and neither is computed from the other.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * The detail of one menu item, keyed by rid, tabIndex and the item's title.
 */
public class DbMenuDetail extends DbBaseModel{

	@DatabaseField
	private String menuID;

	/**
	 * The constant lets queries name the title column without a string literal. The table does not
	 * make titles unique, so matching by title can return more than one row.
	 */
	public static final String COLUMN_TITLE = "title";
	@DatabaseField(columnName = COLUMN_TITLE)
	private String title;

	@DatabaseField
	private String categoryTitle;

	/**
	 * Price and special price are text, so no arithmetic or check happens here. Callers must parse
	 * them before comparing or totalling.
	 */
	@DatabaseField
	private String price;

	@DatabaseField
	private String specialPrice;

	@DatabaseField
	private String synopsis;

	@DatabaseField
	private String thumbnailImageURL;

	@DatabaseField
	private String imageDate;

	@DatabaseField
	private String updatedDate;

	@DatabaseField
	private String shareURL;

	@DatabaseField
	private String mediaURL;

	/**
	 * ORMLite reads the field directly, so accessor names that differ from the field name do not
	 * change the column; here and for the next flags, the column keeps the field's name.
	 */
	@DatabaseField
	private boolean isVisibleMenu;

	@DatabaseField
	private boolean inStock;

	@DatabaseField
	private boolean usingCart;

	@DatabaseField
	private boolean isFromQRSCan;

	@DatabaseField
	private boolean isValidParse;

	/**
	 * Latitude, longitude and distance default to 0.0 when never set, so a real 0.0 cannot be told
	 * apart from a missing value.
	 */
	@DatabaseField
	private double latitude;

	@DatabaseField
	private double longitude;

	@DatabaseField
	private String phone;

	@DatabaseField
	private String address;

	/**
	 * distance and distanceWithUnit are independent columns, and updating one leaves the other
	 * unchanged. Both must be set together to stay consistent, for example 1.5 with "1.5 km".
	 */
	@DatabaseField
	private double distance;

	@DatabaseField
	private String distanceWithUnit;

	/**
	 * Free text; no set of allowed values is enforced here.
	 */
	@DatabaseField
	private String subMenuType;

	/**
	 * The original image address is stored apart from the thumbnail one, and neither is derived
	 * from the other.
	 */
	@DatabaseField
	private String originalImageURL;

	@DatabaseField
	private String description;

	public String getMenuID() {
		return menuID;
	}

	public void setMenuID(String menuID) {
		this.menuID = menuID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getCategoryTitle() {
		return categoryTitle;
	}

	public void setCategoryTitle(String categoryTitle) {
		this.categoryTitle = categoryTitle;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getSpecialPrice() {
		return specialPrice;
	}

	public void setSpecialPrice(String specialPrice) {
		this.specialPrice = specialPrice;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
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

	public String getUpdatedDate() {
		return updatedDate;
	}

	public void setUpdatedDate(String updatedDate) {
		this.updatedDate = updatedDate;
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

	public boolean isVisibleMenu() {
		return isVisibleMenu;
	}

	public void setVisibleMenu(boolean isVisibleMenu) {
		this.isVisibleMenu = isVisibleMenu;
	}

	public boolean isInStock() {
		return inStock;
	}

	public void setInStock(boolean inStock) {
		this.inStock = inStock;
	}

	public boolean isUsingCart() {
		return usingCart;
	}

	public void setUsingCart(boolean usingCart) {
		this.usingCart = usingCart;
	}

	/**
	 * Returns the field isFromQRSCan; the getter and setter drop the leading "is" from their own
	 * names.
	 */
	public boolean isFromQRSCan() {
		return isFromQRSCan;
	}

	public void setFromQRSCan(boolean isFromQRSCan) {
		this.isFromQRSCan = isFromQRSCan;
	}

	public boolean isValidParse() {
		return isValidParse;
	}

	public void setValidParse(boolean isValidParse) {
		this.isValidParse = isValidParse;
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

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public String getDistanceWithUnit() {
		return distanceWithUnit;
	}

	public void setDistanceWithUnit(String distanceWithUnit) {
		this.distanceWithUnit = distanceWithUnit;
	}

	public String getSubMenuType() {
		return subMenuType;
	}

	public void setSubMenuType(String subMenuType) {
		this.subMenuType = subMenuType;
	}

	public String getOriginalImageURL() {
		return originalImageURL;
	}

	public void setOriginalImageURL(String originalImageURL) {
		this.originalImageURL = originalImageURL;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

}
