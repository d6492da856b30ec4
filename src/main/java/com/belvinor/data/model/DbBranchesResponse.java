/*
 * ORMLite parent entity holding the version strings of a branch list. The dbStampBranches field is
 * not a column; it is read back from the DbStampBranch rows that reference this row.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

/**
 * Stamp-card branch list. Its branches are DbStampBranch rows that point here.
 */
public class DbBranchesResponse extends DbBaseModel{

	@DatabaseField
	private String apiVersion;

	@DatabaseField
	private String version;

	/**
	 * Loaded eagerly with the parent. On a new object it stays null until a query fills it or the
	 * setter is called.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<DbStampBranch> dbStampBranches;

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public Collection<DbStampBranch> getDbStampBranches() {
		return dbStampBranches;
	}

	public void setDbStampBranches(Collection<DbStampBranch> dbStampBranches) {
		this.dbStampBranches = dbStampBranches;
	}

}
