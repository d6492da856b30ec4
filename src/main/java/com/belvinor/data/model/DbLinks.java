/*
 * ORMLite entity for one link entry. All its fields are optional strings stored in columns named
 * after them, and it has no parent reference and no logic.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * One entry of a links tab; each link is its own row, keyed by rid and tabIndex.
 */
public class DbLinks extends DbBaseModel{

	@DatabaseField
	private String id;

	@DatabaseField
	private String title;

	/**
	 * Type and target are free text with no check here, so any value is stored. How a target is
	 * read for a given type is decided outside this class.
	 */
	@DatabaseField
	private String type;

	@DatabaseField
	private String target;

	@DatabaseField
	private String imageUrl;

	@DatabaseField
	private String imageDate;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getTarget() {
		return target;
	}

	public void setTarget(String target) {
		this.target = target;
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

}
