/*
 * Plain ORMLite entity for a single album: ORMLite reads and writes each annotated field in a
 * column of the same name, and the class carries no logic of its own.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One album of a gallery tab; each album is its own row, keyed by rid and tabIndex.
 */
public class DbAlbums extends DbBaseModel{

	@DatabaseField
	private String id;

	@DatabaseField
	private String name;

	@DatabaseField
	private String imageUrl;

	@DatabaseField
	private String imageDate;

	/**
	 * An int, so a row saved without a count stores 0 rather than null, and a missing count then
	 * looks the same as an empty album.
	 */
	@DatabaseField
	private int photoCount;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public String getImageDate() {
		return imageDate;
	}

	public void setImageDate(String imageDate) {
		this.imageDate = imageDate;
	}

	public int getPhotoCount() {
		return photoCount;
	}

	public void setPhotoCount(int photoCount) {
		this.photoCount = photoCount;
	}

}
