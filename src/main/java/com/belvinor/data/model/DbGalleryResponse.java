/*
 * Stores an album listing with its paging counters and an eager collection of DbPhoto rows, which
 * ORMLite loads together with this row.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

public class DbGalleryResponse extends DbBaseModel{

	@DatabaseField
	private String albumName;
	
	/**
	 * The column is literally named COLUMN_ALBUM_ID. The constant is public so queries can filter
	 * by album without repeating the string.
	 */
	public static final String COLUMN_ALBUM_ID = "COLUMN_ALBUM_ID";
	@DatabaseField(columnName = COLUMN_ALBUM_ID)
	private String albumID;
	
	/**
	 * The four paging counters are saved as given, default to 0 when unset and are not checked
	 * against each other. For example, photoPerPage 20 and totalImageCount 45 imply three pages,
	 * but nothing here computes or enforces totalPageCount.
	 */
	@DatabaseField
	private int currentPage;
	
	@DatabaseField
	private int totalImageCount;
	
	@DatabaseField
	private int totalPageCount;
	
	@DatabaseField
	private int photoPerPage;
	
	/**
	 * On an instance created with new, this stays null until set.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<DbPhoto> photoList;

	public String getAlbumName() {
		return albumName;
	}

	public void setAlbumName(String albumName) {
		this.albumName = albumName;
	}

	public String getAlbumID() {
		return albumID;
	}

	public void setAlbumID(String albumID) {
		this.albumID = albumID;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalImageCount() {
		return totalImageCount;
	}

	public void setTotalImageCount(int totalImageCount) {
		this.totalImageCount = totalImageCount;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	public int getPhotoPerPage() {
		return photoPerPage;
	}

	public void setPhotoPerPage(int photoPerPage) {
		this.photoPerPage = photoPerPage;
	}

	public Collection<DbPhoto> getPhotoList() {
		return photoList;
	}

	public void setPhotoList(Collection<DbPhoto> photoList) {
		this.photoList = photoList;
	}
	
	
}
