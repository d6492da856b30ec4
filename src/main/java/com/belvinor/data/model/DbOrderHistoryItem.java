/*
 * ORMLite child entity for one order. Its fields map to columns of the same name, and the
 * order_history column holds the id of the owning DbOrderHistory; that link is how the page's
 * eager item list is gathered.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One order of a DbOrderHistory; rows link back through the order_history column.
 */
public class DbOrderHistoryItem extends DbBaseModel{

	@DatabaseField
	private String orderNumber;

	@DatabaseField
	private String status;

	@DatabaseField
	private String caption;

	/**
	 * Currency code, symbol and total are stored as separate text columns. Nothing here checks
	 * that they agree, and the total is never parsed.
	 */
	@DatabaseField
	private String currencyCode;

	@DatabaseField
	private String currencySymbol;

	@DatabaseField
	private String totalPrice;

	/**
	 * Seconds since the epoch.
	 */
	@DatabaseField
	private long orderDateTime;

	public static final String COLUMN_ORDER_HISTORY = "order_history";
	/**
	 * Required parent: set it before creating the row or the insert fails. On read, only the
	 * parent's id is filled in.
	 */
	@DatabaseField(columnName = COLUMN_ORDER_HISTORY, canBeNull = false, foreign = true)
	private DbOrderHistory dbOrderHistory;

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCaption() {
		return caption;
	}

	public void setCaption(String caption) {
		this.caption = caption;
	}

	public String getCurrencyCode() {
		return currencyCode;
	}

	public void setCurrencyCode(String currencyCode) {
		this.currencyCode = currencyCode;
	}

	public String getCurrencySymbol() {
		return currencySymbol;
	}

	public void setCurrencySymbol(String currencySymbol) {
		this.currencySymbol = currencySymbol;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	/**
	 * Returns the raw stored long, which is 0 when unset and so reads as the epoch itself. Java
	 * date APIs such as java.util.Date take milliseconds, so multiply by 1000 first: 60 becomes
	 * 60000.
	 */
	public long getOrderDateTime() {
		return orderDateTime;
	}

	public void setOrderDateTime(long orderDateTime) {
		this.orderDateTime = orderDateTime;
	}

	public DbOrderHistory getDbOrderHistory() {
		return dbOrderHistory;
	}

	public void setDbOrderHistory(DbOrderHistory dbOrderHistory) {
		this.dbOrderHistory = dbOrderHistory;
	}

}
