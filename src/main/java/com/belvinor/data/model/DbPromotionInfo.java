/*
 * Maps one coupon to a table row: offer text, image links, expiry and redemption state as columns,
 * plus an optional foreign link to the DbPromotions list it belongs to. Dates are kept as strings
 * exactly as set, so nothing here parses them or orders them by time.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One coupon of a DbPromotions; rows link back through the promotions column.
 */
public class DbPromotionInfo extends DbBaseModel{

	/**
	 * The field is named id but its column is promotionId, so queries must use this constant
	 * rather than the field name; changing the constant's value changes the table's column name.
	 */
	public static final String COLUMN_PROMOTION_ID = "promotionId";
	@DatabaseField(columnName = COLUMN_PROMOTION_ID)
	private String id;

	@DatabaseField
	private String imageUrl;

	@DatabaseField
	private String image2xUrl;

	@DatabaseField
	private String offer;

	@DatabaseField
	private String description;

	@DatabaseField
	private String expiryDate;

	@DatabaseField
	private String imageDate;

	/**
	 * A boolean column that defaults to false for a new object, so a coupon reads as not redeemed
	 * until it is set.
	 */
	@DatabaseField
	private boolean redeemStatus;

	@DatabaseField
	private String redeemDate;

	@DatabaseField
	private String shareToRedeemDate;

	@DatabaseField
	private String redeemType;

	@DatabaseField
	private String shareUrl;

	/**
	 * Column name for the parent link; queries that select coupons by parent list, and the
	 * parent's eager collection, match rows on this column.
	 */
	public static final String COLUMN_PROMOTIONS = "promotions";
	/**
	 * Nullable: a coupon saved on its own through savePromotionInfo may have no parent yet.
	 */
	@DatabaseField(columnName = COLUMN_PROMOTIONS, foreign = true)
	private DbPromotions dbPromotions;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImage2xUrl() {
		return image2xUrl;
	}

	public void setImage2xUrl(String image2xUrl) {
		this.image2xUrl = image2xUrl;
	}

	public String getOffer() {
		return offer;
	}

	public void setOffer(String offer) {
		this.offer = offer;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getExpiryDate() {
		return expiryDate;
	}

	public void setExpiryDate(String expiryDate) {
		this.expiryDate = expiryDate;
	}

	public String getImageDate() {
		return imageDate;
	}

	public void setImageDate(String imageDate) {
		this.imageDate = imageDate;
	}

	public boolean getRedeemStatus() {
		return redeemStatus;
	}

	public void setRedeemStatus(boolean redeemStatus) {
		this.redeemStatus = redeemStatus;
	}

	public String getRedeemDate() {
		return redeemDate;
	}

	public void setRedeemDate(String redeemDate) {
		this.redeemDate = redeemDate;
	}

	public String getShareToRedeemDate() {
		return shareToRedeemDate;
	}

	public void setShareToRedeemDate(String shareToRedeemDate) {
		this.shareToRedeemDate = shareToRedeemDate;
	}

	public String getRedeemType() {
		return redeemType;
	}

	public void setRedeemType(String redeemType) {
		this.redeemType = redeemType;
	}

	public String getShareUrl() {
		return shareUrl;
	}

	public void setShareUrl(String shareUrl) {
		this.shareUrl = shareUrl;
	}

	/**
	 * On a row read back from the database this object carries only the parent's id, since the
	 * field is not marked for auto refresh; its other fields stay unset until the parent is
	 * refreshed or queried itself.
	 */
	public DbPromotions getDbPromotions() {
		return dbPromotions;
	}

	public void setDbPromotions(DbPromotions dbPromotions) {
		this.dbPromotions = dbPromotions;
	}

}
