/*
 * Holds one stored page of guest book posts, with the paging counters and the flag as plain
 * columns. The page's posts are an eager collection that ORMLite fills from DbPost rows whose
 * foreign field points at this row. A collection passed to setPosts is not written when this row
 * is created or updated; posts are stored as their own DbPost rows.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

/**
 * One guest book page. Its posts are DbPost rows that point here.
 */
public class DbPostInfo extends DbBaseModel{

	@DatabaseField
	private String apiVersion;

	@DatabaseField
	private String version;

	/**
	 * currentPage, totalPostCount, postPerPage and totalPageCount are stored exactly as set, and
	 * nothing here checks that they agree with each other.
	 */
	@DatabaseField
	private int currentPage;

	@DatabaseField
	private int totalPostCount;

	@DatabaseField
	private int postPerPage;

	@DatabaseField
	private int totalPageCount;

	@DatabaseField
	private boolean gps;

	/**
	 * Loaded together with the parent on every query, so each read of a page also reads all of its
	 * posts.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<DbPost> posts;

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

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalPostCount() {
		return totalPostCount;
	}

	public void setTotalPostCount(int totalPostCount) {
		this.totalPostCount = totalPostCount;
	}

	public int getPostPerPage() {
		return postPerPage;
	}

	public void setPostPerPage(int postPerPage) {
		this.postPerPage = postPerPage;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	public boolean isGps() {
		return gps;
	}

	public void setGps(boolean gps) {
		this.gps = gps;
	}

	public Collection<DbPost> getPosts() {
		return posts;
	}

	public void setPosts(Collection<DbPost> posts) {
		this.posts = posts;
	}

}
