/*
 * Stores menu ordering settings as a single serialized JSON string column, alongside the inherited
 * base columns.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

public class DbJSONMenuOrderSettings extends DbBaseModel{

	@DatabaseField
	private String jsonString;

	public String getJsonString() {
		return jsonString;
	}

	public void setJsonString(String jsonString) {
		this.jsonString = jsonString;
	}
	
}
