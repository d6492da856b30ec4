/*
 * Stores one branch of a stamp-card listing, with its id, name, stamp-card flag and card id. It
 * links the branch to its parent DbBranchesResponse through a required foreign column.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

public class DbStampBranch extends DbBaseModel{

	@DatabaseField
	private String branchID;
	
	@DatabaseField
	private String branchName;
	
	@DatabaseField
	private boolean isUsingStampCard;
	
	@DatabaseField
	private String stampCardID;
	
	public static final String COLUMN_BRANCHES_RESPONSE = "branchesResponse";
	/**
	 * ORMLite stores only the parent's id in this NOT NULL column, so the parent needs its id
	 * before this branch is saved. A branch read back holds a parent with only that id filled in
	 * unless it is refreshed.
	 */
	@DatabaseField(columnName = COLUMN_BRANCHES_RESPONSE, canBeNull = false, foreign = true)
	private DbBranchesResponse dbBranchesResponse;

	public String getBranchID() {
		return branchID;
	}

	public void setBranchID(String branchID) {
		this.branchID = branchID;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public boolean isUsingStampCard() {
		return isUsingStampCard;
	}

	/**
	 * The setter drops the field's is prefix, and the flag is false until set.
	 */
	public void setUsingStampCard(boolean isUsingStampCard) {
		this.isUsingStampCard = isUsingStampCard;
	}

	public String getStampCardID() {
		return stampCardID;
	}

	public void setStampCardID(String stampCardID) {
		this.stampCardID = stampCardID;
	}

	public DbBranchesResponse getDbBranchesResponse() {
		return dbBranchesResponse;
	}

	public void setDbBranchesResponse(DbBranchesResponse dbBranchesResponse) {
		this.dbBranchesResponse = dbBranchesResponse;
	}
	
	
	
}
