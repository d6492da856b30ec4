/*
 * Stores one feed item's text, links and publication date. With no foreign field, items are not
 * reached through a parent collection but found by filtering on the url column.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

import java.util.Date;

/**
 * One item of a feed, keyed by rid, tabIndex and the feed's url.
 */
public class DbRssItem extends DbBaseModel{

	/**
	 * Column name exposed for queries; field and column share the name, so renaming either changes
	 * what those queries match.
	 */
	public static final String COLUMN_URL = "url";
	@DatabaseField(columnName = COLUMN_URL)
	private String url;

	@DatabaseField
	private String title;

	@DatabaseField
	private String author;

	@DatabaseField
	private String description;

	@DatabaseField
	private String link;

	@DatabaseField
	private String imageLink;

	/**
	 * Persisted with ORMLite's default handling for java.util.Date; a null date stays null.
	 */
	@DatabaseField
	private Date publicationDate;

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getAuthor() {
		return author;
	}

	public void setAuthor(String author) {
		this.author = author;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getLink() {
		return link;
	}

	public void setLink(String link) {
		this.link = link;
	}

	public String getImageLink() {
		return imageLink;
	}

	public void setImageLink(String imageLink) {
		this.imageLink = imageLink;
	}

	public Date getPublicationDate() {
		return publicationDate;
	}

	public void setPublicationDate(Date publicationDate) {
		this.publicationDate = publicationDate;
	}

}
