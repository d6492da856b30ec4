/*
 * Keeps a shopping bag as a serialized JSON string together with a long updatedTime, in addition
 * to the inherited base columns.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

public class DbJSONShoppingBag extends DbBaseModel{

	@DatabaseField
	private String jsonString;
	
	/**
	 * A long whose unit is not fixed here; it is 0 when never set.
	 */
	@DatabaseField
	private long updatedTime;

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}

	public long getUpdatedTime() {
		return updatedTime;
	}

	public void setUpdatedTime(long updatedTime) {
		this.updatedTime = updatedTime;
	}
	
}
