package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * Pairs a sign-in email with the business ID (the rid) it resolved to. The business ID is also
 * stored as the row's rid, which DbBaseModel requires.
 */
public class DbBusiness extends DbBaseModel{

	public static final String COLUMN_EMAIL = "email";
	@DatabaseField(columnName = COLUMN_EMAIL)
	private String email;

	@DatabaseField
	private String businessID;

	public DbBusiness() {}

	public DbBusiness(String email, String businessID) {
		this.email = email;
		this.businessID = businessID;
		setRID(businessID);
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getBusinessID() {
		return businessID;
	}

	public void setBusinessID(String businessID) {
		this.businessID = businessID;
	}

}
