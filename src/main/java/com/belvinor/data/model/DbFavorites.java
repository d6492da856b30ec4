/*
 * Links a favorites row to DbSubMenu rows through an eager foreign collection, which ORMLite fills
 * whenever the row is queried, and adds no columns of its own.
 */
package com.belvinor.data.model;

import com.j256.ormlite.field.ForeignCollectionField;

import java.util.Collection;

public class DbFavorites extends DbBaseModel{
	
	@ForeignCollectionField(eager = true)
	private Collection<DbSubMenu> dbSubMenus;

	public Collection<DbSubMenu> getDbSubMenus() {
		return dbSubMenus;
	}

	public void setDbSubMenus(Collection<DbSubMenu> dbSubMenus) {
		this.dbSubMenus = dbSubMenus;
	}

}
