/*
 * Stores one article list: page count, keyword and error fields as columns, plus articles and
 * categories loaded eagerly from DbWPArticle and DbWPCategory rows whose wpArticlesResponse column
 * holds this row's id. Each child class has a single foreign field of this type, so no
 * foreignFieldName is needed. Neither collection is saved when this row is saved.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

/**
 * One WordPress article list, keyed by rid, tabIndex and category id. Its articles and
 * categories are rows that point here.
 */
public class DbWPArticlesResponse extends DbBaseModel{

	/**
	 * The field is cid but the column is categoryId, so queries must use this constant;
	 * DbWPCategory's own categoryId column lives in a different table.
	 */
	public static final String COLUMN_CATEGORY_ID = "categoryId";
	@DatabaseField(columnName = COLUMN_CATEGORY_ID)
	private String cid;

	@DatabaseField
	private String apiVersion;

	/**
	 * Stored as given; nothing here checks it against the number of articles loaded.
	 */
	@DatabaseField
	private int maxNumPages;

	@DatabaseField
	private String error;

	@DatabaseField
	private String errorMessage;

	@DatabaseField
	private String keyWord;

	@ForeignCollectionField(eager = true)
	private Collection<DbWPArticle> articles;

	@ForeignCollectionField(eager = true)
	private Collection<DbWPCategory> categories;

	public String getCid() {
		return cid;
	}

	public void setCid(String cid) {
		this.cid = cid;
	}

	public String getApiVersion() {
		return apiVersion;
	}

	public void setApiVersion(String apiVersion) {
		this.apiVersion = apiVersion;
	}

	public int getMaxNumPages() {
		return maxNumPages;
	}

	public void setMaxNumPages(int maxNumPages) {
		this.maxNumPages = maxNumPages;
	}

	public String getError() {
		return error;
	}

	public void setError(String error) {
		this.error = error;
	}

	public String getErrorMessage() {
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage) {
		this.errorMessage = errorMessage;
	}

	public String getKeyWord() {
		return keyWord;
	}

	public void setKeyWord(String keyWord) {
		this.keyWord = keyWord;
	}

	public Collection<DbWPArticle> getArticles() {
		return articles;
	}

	public void setArticles(Collection<DbWPArticle> articles) {
		this.articles = articles;
	}

	public Collection<DbWPCategory> getCategories() {
		return categories;
	}

	public void setCategories(Collection<DbWPCategory> categories) {
		this.categories = categories;
	}

}
