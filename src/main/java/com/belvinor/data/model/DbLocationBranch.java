/*
 * ORMLite child entity for one branch. Its contact fields and coordinates map to columns of the
 * same name. The locationBranchInfo column holds the id of the DbLocationBranchInfo row that owns
 * the branch, and that link is how the parent's eager branch list is built.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One branch of a DbLocationBranchInfo; rows link back through the locationBranchInfo column.
 */
public class DbLocationBranch extends DbBaseModel{

	@DatabaseField
	private String name;

	/**
	 * Doubles default to 0.0, so a branch stored without coordinates reads back as 0.0, 0.0 rather
	 * than as missing.
	 */
	@DatabaseField
	private double latitude;

	@DatabaseField
	private double longitude;

	@DatabaseField
	private String address;

	@DatabaseField
	private String email;

	@DatabaseField
	private String phone;

	/**
	 * Opening hours are one free-text column, so nothing here parses or validates them.
	 */
	@DatabaseField
	private String hours;

	@DatabaseField
	private String mobile;

	public static final String COLUMN_LOCATION_BRANCH_INFO = "locationBranchInfo";
	/**
	 * canBeNull is false, so creating a row before setDbLocationBranchInfo has been given a parent
	 * fails at insert.
	 */
	@DatabaseField(columnName = COLUMN_LOCATION_BRANCH_INFO, canBeNull = false, foreign = true)
	private DbLocationBranchInfo dbLocationBranchInfo;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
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

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public String getHours() {
		return hours;
	}

	public void setHours(String hours) {
		this.hours = hours;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	/**
	 * After a query, this parent object holds only its id; its other fields are not loaded.
	 */
	public DbLocationBranchInfo getDbLocationBranchInfo() {
		return dbLocationBranchInfo;
	}

	public void setDbLocationBranchInfo(DbLocationBranchInfo dbLocationBranchInfo) {
		this.dbLocationBranchInfo = dbLocationBranchInfo;
	}

}
