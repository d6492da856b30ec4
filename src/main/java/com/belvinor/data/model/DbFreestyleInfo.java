/*
 * Persists a freestyle screen's settings as text and boolean columns, and owns a collection of
 * DbFreestyle assets. ORMLite fills assetList from the DbFreestyle rows whose foreign column
 * refers to this row. Reading one DbFreestyleInfo from the database therefore also reads its
 * assets.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

public class DbFreestyleInfo extends DbBaseModel{
	
	@DatabaseField
	private String template;
	
	@DatabaseField
	private String apiVersion;
	
	@DatabaseField
	private String version;
	
	@DatabaseField
	private String bgColor;
	
	@DatabaseField
	private String homeImg;
	
	/**
	 * The date is kept as an unparsed string, so the caller does any format handling or
	 * comparison.
	 */
	@DatabaseField
	private String homeImgDate;
	
	/**
	 * The date is kept as an unparsed string, so the caller does any format handling or
	 * comparison.
	 */
	@DatabaseField
	private boolean swiping;
	
	/**
	 * Because loading is eager, the assets come back in the same read as this row. On an instance
	 * built with new rather than read from the database, the collection stays null until set.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<DbFreestyle> assetList;

	public String getTemplate() {
		return template;
	}

	public void setTemplate(String template) {
		this.template = template;
	}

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

	public String getBgColor() {
		return bgColor;
	}

	public void setBgColor(String bgColor) {
		this.bgColor = bgColor;
	}

	public String getHomeImg() {
		return homeImg;
	}

	public void setHomeImg(String homeImg) {
		this.homeImg = homeImg;
	}

	public String getHomeImgDate() {
		return homeImgDate;
	}

	public void setHomeImgDate(String homeImgDate) {
		this.homeImgDate = homeImgDate;
	}

	public boolean isSwiping() {
		return swiping;
	}

	public void setSwiping(boolean swiping) {
		this.swiping = swiping;
	}

	public Collection<DbFreestyle> getAssetList() {
		return assetList;
	}

	public void setAssetList(Collection<DbFreestyle> assetList) {
		this.assetList = assetList;
	}

}
