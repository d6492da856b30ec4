/*
 * Stores a menu listing: version strings, a category type, a cart flag, paging counters, and two
 * eager child collections of DbSubMenu and DbMenuCategory rows. DbMenuCategory refers back through
 * its non-null menuInfo column, so loading a DbMenuInfo also loads its categories. The categoryId,
 * isForSubMenu and apiType columns have public name constants, so query code can pick out a stored
 * listing by those values.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

public class DbMenuInfo extends DbBaseModel{

	@DatabaseField
	private String apiVersion;
	
	@DatabaseField
	private String version;
	
	@DatabaseField
	private String categoryType;
	
	@DatabaseField
	private boolean usingCart;
	
	/**
	 * The paging counters are saved as given. With totalRecordCount 45 and totalPerPage 20, a
	 * caller would expect totalPageCount 3, but no code here derives or checks it.
	 */
	@DatabaseField
	private int currentPage;
	
	@DatabaseField
	private int totalRecordCount;
	
	@DatabaseField
	private int totalPageCount;
	
	@DatabaseField
	private int totalPerPage;
	
	public static final String COLUMN_CATEGORY_ID = "categoryId";
	@DatabaseField(columnName = COLUMN_CATEGORY_ID)
	private String categoryId;
	
	/**
	 * Defaults to false when unset. The getter keeps the field's name, isForSubMenu(), while the
	 * setter drops the is prefix.
	 */
	public static final String COLUMN_IS_FOR_SUB_MENU = "isForSubMenu";
	@DatabaseField(columnName = COLUMN_IS_FOR_SUB_MENU)
	private boolean isForSubMenu;

	@ForeignCollectionField(eager = true)
	private Collection<DbSubMenu> dbSubMenuList;
	
	/**
	 * A plain int whose values have no meaning defined in this class; it is stored as 0 when never
	 * set.
	 */
	public static final String COLUMN_API_TYPE = "apiType";
	@DatabaseField(columnName = COLUMN_API_TYPE)
	private int apiType;
	
	/**
	 * Filled by ORMLite from DbMenuCategory rows whose menuInfo column holds this row's
	 * internalId. On an instance built with new, it is null until set.
	 */
	@ForeignCollectionField(eager = true)
	private Collection<DbMenuCategory> dbMenuCategoryList;

	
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

	public String getCategoryType() {
		return categoryType;
	}

	public void setCategoryType(String categoryType) {
		this.categoryType = categoryType;
	}

	public boolean isUsingCart() {
		return usingCart;
	}

	public void setUsingCart(boolean usingCart) {
		this.usingCart = usingCart;
	}

	public int getCurrentPage() {
		return currentPage;
	}

	public void setCurrentPage(int currentPage) {
		this.currentPage = currentPage;
	}

	public int getTotalRecordCount() {
		return totalRecordCount;
	}

	public void setTotalRecordCount(int totalRecordCount) {
		this.totalRecordCount = totalRecordCount;
	}

	public int getTotalPageCount() {
		return totalPageCount;
	}

	public void setTotalPageCount(int totalPageCount) {
		this.totalPageCount = totalPageCount;
	}

	public int getTotalPerPage() {
		return totalPerPage;
	}

	public void setTotalPerPage(int totalPerPage) {
		this.totalPerPage = totalPerPage;
	}

	public Collection<DbSubMenu> getDbSubMenuList() {
		return dbSubMenuList;
	}

	public void setDbSubMenuList(Collection<DbSubMenu> dbSubMenuList) {
		this.dbSubMenuList = dbSubMenuList;
	}

	public Collection<DbMenuCategory> getDbMenuCategoryList() {
		return dbMenuCategoryList;
	}

	public void setDbMenuCategoryList(Collection<DbMenuCategory> dbMenuCategoryList) {
		this.dbMenuCategoryList = dbMenuCategoryList;
	}

	public boolean isForSubMenu() {
		return isForSubMenu;
	}

	public void setForSubMenu(boolean isForSubMenu) {
		this.isForSubMenu = isForSubMenu;
	}

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public int getApiType() {
		return apiType;
	}

	public void setApiType(int apiType) {
		this.apiType = apiType;
	}
	
}
