/*
 * Stores a completed order as a serialized JSON string, keyed by an order number in a named column
 * that queries can use.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

public class DbOrderComplete extends DbBaseModel{

	@DatabaseField
	private String orderCompleteJsonString;
	
	/**
	 * The column is literally named COLUMN_ORDER_NUMBER. It is not marked unique, so the same
	 * number can be saved in more than one row.
	 */
	public static final String COLUMN_ORDER_NUMBER = "COLUMN_ORDER_NUMBER";
	@DatabaseField(columnName = COLUMN_ORDER_NUMBER)
	private String orderNumber;

	public String getOrderCompleteJsonString() {
		return orderCompleteJsonString;
	}

	public void setOrderCompleteJsonString(String orderCompleteJsonString) {
		this.orderCompleteJsonString = orderCompleteJsonString;
	}

	public String getOrderNumber() {
		return orderNumber;
	}

	public void setOrderNumber(String orderNumber) {
		this.orderNumber = orderNumber;
	}
	
}
