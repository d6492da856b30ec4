/*
 * Maps one purchasable ticket to a flat row: price with currency and display format, usage and
 * period limits, expiry settings, images and the quantity held in the cart. It has no foreign
 * fields, so each ticket row stands alone and lists of tickets are built by query.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One ticket of a ticketing tab's list, keyed by rid and tabIndex.
 */
public class DbTicket extends DbBaseModel{

	/**
	 * Every field here takes its column name from the field name, so renaming a field renames its
	 * column and no longer matches the column in an existing table.
	 */
	@DatabaseField
	private int id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String description;

	/**
	 * Stored as a float, so a price such as 0.1 is kept only approximately; decimalFormat and
	 * currencySymbol sit beside it as text for display.
	 */
	@DatabaseField
	private float price;

	@DatabaseField
	private String currency;

	@DatabaseField
	private String currencySymbol;

	@DatabaseField
	private String decimalFormat;

	/**
	 * type, periodType and expiryType are raw int codes; this class gives them no mapping or range
	 * check.
	 */
	@DatabaseField
	private int type;

	@DatabaseField
	private int usages;

	@DatabaseField
	private int periodType;

	@DatabaseField
	private int periodDays;

	@DatabaseField
	private String periodTypeStr;

	@DatabaseField
	private int expiryType;

	@DatabaseField
	private int expiryDays;

	/**
	 * The column is named order, which is an SQL keyword, so any hand-written SQL that names this
	 * column has to quote it.
	 */
	@DatabaseField
	private int order;

	@DatabaseField
	private String imageURL;

	@DatabaseField
	private String thumbImageURL;

	@DatabaseField
	private String synopsis;

	/**
	 * Defaults to 0 for a new ticket; because it is a column, the cart quantity is kept with the
	 * row and comes back when the row is read again.
	 */
	@DatabaseField
	private int cartQuantity;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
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

	public float getPrice() {
		return price;
	}

	public void setPrice(float price) {
		this.price = price;
	}

	public String getCurrency() {
		return currency;
	}

	public void setCurrency(String currency) {
		this.currency = currency;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getDecimalFormat() {
		return decimalFormat;
	}

	public void setDecimalFormat(String decimalFormat) {
		this.decimalFormat = decimalFormat;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public int getUsages() {
		return usages;
	}

	public void setUsages(int usages) {
		this.usages = usages;
	}

	public int getPeriodType() {
		return periodType;
	}

	public void setPeriodType(int periodType) {
		this.periodType = periodType;
	}

	public int getPeriodDays() {
		return periodDays;
	}

	public void setPeriodDays(int periodDays) {
		this.periodDays = periodDays;
	}

	public String getPeriodTypeStr() {
		return periodTypeStr;
	}

	public void setPeriodTypeStr(String periodTypeStr) {
		this.periodTypeStr = periodTypeStr;
	}

	public int getExpiryType() {
		return expiryType;
	}

	public void setExpiryType(int expiryType) {
		this.expiryType = expiryType;
	}

	public int getExpiryDays() {
		return expiryDays;
	}

	public void setExpiryDays(int expiryDays) {
		this.expiryDays = expiryDays;
	}

	public int getOrder() {
		return order;
	}

	public void setOrder(int order) {
		this.order = order;
	}

	public String getImageURL() {
		return imageURL;
	}

	public void setImageURL(String imageURL) {
		this.imageURL = imageURL;
	}

	public String getThumbImageURL() {
		return thumbImageURL;
	}

	public void setThumbImageURL(String thumbImageURL) {
		this.thumbImageURL = thumbImageURL;
	}

	public String getSynopsis() {
		return synopsis;
	}

	public void setSynopsis(String synopsis) {
		this.synopsis = synopsis;
	}

	public int getCartQuantity() {
		return cartQuantity;
	}

	public void setCartQuantity(int cartQuantity) {
		this.cartQuantity = cartQuantity;
	}

}
