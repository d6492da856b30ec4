/*
 * Stores an RSS tab's version strings and loads its feeds eagerly from DbRss rows whose rssInfo
 * column holds this row's id, reading them again on every query of this row. Feeds passed to
 * setRssList are not written when this row is saved.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

/**
 * An RSS tab's feed list. Its feeds are DbRss rows that point here.
 */
public class DbRSSInfo extends DbBaseModel{

	@DatabaseField
	private String apiVersion;

	@DatabaseField
	private String version;

	@ForeignCollectionField(eager = true)
	private Collection<DbRss> rssList;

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

	public Collection<DbRss> getRssList() {
		return rssList;
	}

	public void setRssList(Collection<DbRss> rssList) {
		this.rssList = rssList;
	}

}
