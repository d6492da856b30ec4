/*
 * ORMLite parent entity for a location tab. Version strings and the distance unit are plain
 * columns. The branches field is filled from the DbLocationBranch rows whose locationBranchInfo
 * column holds this row's id.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

/**
 * Location tab data. Its branches are DbLocationBranch rows that point here.
 */
public class DbLocationBranchInfo extends DbBaseModel{

	@DatabaseField
	private String apiVersion;

	@DatabaseField
	private String version;

	@DatabaseField
	private String distanceUnit;

	/**
	 * Loaded eagerly with each query of this row. On a new object the list is null, and setting a
	 * list does not create branch rows.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<DbLocationBranch> branches;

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

	public String getDistanceUnit() {
		return distanceUnit;
	}

	public void setDistanceUnit(String distanceUnit) {
		this.distanceUnit = distanceUnit;
	}

	public Collection<DbLocationBranch> getBranches() {
		return branches;
	}

	public void setBranches(Collection<DbLocationBranch> branches) {
		this.branches = branches;
	}

}
