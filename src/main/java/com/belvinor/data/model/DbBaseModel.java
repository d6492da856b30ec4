package com.belvinor.data.model;

import com.j256.ormlite.field.DatabaseField;

/**
 * DbBaseModel is abstract class which provides for base DBModel which has auto 
 * incremented id & rid as identifier 
 *
 */
public abstract class DbBaseModel {

	/*
	 * This member field is provided as identifier for each table
	 */
	@DatabaseField(generatedId = true)
	private long internalId;
	
	public static final String COLUMN_RID = "rid";
	/**
	 * Not null: every row needs setRID before create, or the insert fails.
	 */
	@DatabaseField(columnName = COLUMN_RID, canBeNull = false)
	private String rid;
	
	public static final String COLUMN_TAB_INDEX = "tabIndex";
	/**
	 * Unset, this stores 0.
	 */
	@DatabaseField(columnName = COLUMN_TAB_INDEX)
	private int tabIndex;
	
	/**
	 * ORMLite builds rows through this no-argument constructor, so subclasses need one too.
	 */
	public DbBaseModel() {}
	
	public long getInternalId() {
		return internalId;
	}
	public void setInternalId(long internalId) {
		this.internalId = internalId;
	}
	public String getRID() {
		return rid;
	}
	public void setRID(String rid) {
		this.rid = rid;
	}
	public int getTabIndex() {
		return tabIndex;
	}
	public void setTabIndex(int tabIndex) {
		this.tabIndex = tabIndex;
	}
	
}
