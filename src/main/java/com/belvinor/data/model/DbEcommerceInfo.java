/*
 * Stores ecommerce information as one serialized JSON string column beside the inherited base
 * columns, and nothing here parses it.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

public class DbEcommerceInfo extends DbBaseModel{

	@DatabaseField
	private String ecommerceInfoJsonString;

	public String getEcommerceInfoJsonString() {
		return ecommerceInfoJsonString;
	}

	public void setEcommerceInfoJsonString(String ecommerceInfoJsonString) {
		this.ecommerceInfoJsonString = ecommerceInfoJsonString;
	}
	
}
