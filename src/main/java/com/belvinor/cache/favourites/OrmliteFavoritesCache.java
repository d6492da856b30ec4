/*
 * Stores a favourites list per rid as one DbFavorites parent row with DbSubMenu child rows linked
 * to it, using DAOs from a DatabaseHelper obtained in the constructor. Saving replaces the whole
 * set in one transaction. It removes the first parent found for the rid together with its
 * children, then creates a fresh parent and links each mapped submenu to it. Reading and counting
 * both go through the child collection of the first parent matching the rid.
 */
package com.belvinor.cache.favourites;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.data.mapper.SubMenuMapper;
import com.belvinor.data.model.DbFavorites;
import com.belvinor.data.model.DbSubMenu;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.belvinor.model.SubMenu;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;

public class OrmliteFavoritesCache implements FavoritesCache {
    private static final String TAG = OrmliteFavoritesCache.class.getSimpleName();
    private DatabaseHelper mDatabaseHelper;

	public OrmliteFavoritesCache(Context context) {
		mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
	}

	@Override
	public List<SubMenu> get(String rid) {
		try {
			Dao<DbFavorites, Long> favouritesDao = mDatabaseHelper.getDbFavouritesDao();
			// Only the first favourites row for the rid is read, and with none the method returns
			// null, unlike an existing parent with no children, which gives an empty list.
			DbFavorites dbFavourites = favouritesDao.queryBuilder().where().eq("rid", rid).queryForFirst();
			if (dbFavourites != null) {
				List<SubMenu> subMenus = new ArrayList<>();
				Collection<DbSubMenu> dbSubMenus = dbFavourites.getDbSubMenus();
				// A null child collection is treated as no children.
				if (dbSubMenus != null) {
					for (DbSubMenu dbSubMenu : dbSubMenus) {
						SubMenu menu = SubMenuMapper.from(dbSubMenu);
						// Submenus that the mapper returns null for are left out.
						if (menu != null) {
							subMenus.add(menu);
						}
					}
				}
				
				return subMenus;
			}
		} catch (SQLException e) {
			Log.e(TAG, "Could not get SubMenus: ", e);
		}
		
		// A null result means either no favourites row or a query error.
		return null;
	}



    @Override
	public boolean save(final List<SubMenu> subMenus, final String rid) {
		// An empty list passes this check and is saved as a parent row with no children.
		if (subMenus == null || TextUtils.isEmpty(rid)) {
			Log.e(TAG, "Could not save AboutUs: aboutUs or rid is null");
			return false;
        }

		try {
			final Dao<DbFavorites, Long> favouritesDao = mDatabaseHelper.getDbFavouritesDao();
			final Dao<DbSubMenu, Long> subMenuDao = mDatabaseHelper.getDbSubMenuDao();
			// Everything in call() runs in one transaction, so a failure partway through rolls
			// back and the previous favourites stay.
			return TransactionManager.callInTransaction(favouritesDao.getConnectionSource(), new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					DbFavorites existingDbFavorites = favouritesDao.queryBuilder().where().eq("rid", rid).queryForFirst();
					if (existingDbFavorites != null) {
						DeleteBuilder<DbSubMenu, Long> deleteBuilder = subMenuDao.deleteBuilder();
						// Children are deleted only where both the rid and the parent link match,
						// and this happens before the parent itself is removed.
						deleteBuilder.where().eq("rid", rid).and().eq("favourites", existingDbFavorites);
						deleteBuilder.delete();
						favouritesDao.delete(existingDbFavorites);
					}

					DbFavorites newDbFavourites = new DbFavorites();
					if (newDbFavourites != null) {
                        newDbFavourites.setRID(rid);
					}

					// The parent row is created before any child that refers to it.
					favouritesDao.create(newDbFavourites);
					if(subMenus != null) {
                        for (SubMenu subMenu : subMenus) {
                            DbSubMenu newDbSubMenu = SubMenuMapper.to(subMenu);
                            if (newDbSubMenu != null) {
                                newDbSubMenu.setRID(rid);
                                // Each child is linked to the new parent, which ties it to this
                                // favourites set for later reads.
                                newDbSubMenu.setDbFavorites(newDbFavourites);
                                subMenuDao.create(newDbSubMenu);
                            }
                        }
                    }

					return true;
				}

			});
		} catch (SQLException e) {
			Log.e(TAG, "Could not save FreestyleInfo: ", e);
		}

		return false;
	}

	@Override
	public int getCount(String rid) {
		try {
			Dao<DbFavorites, Long> favouritesDao = mDatabaseHelper.getDbFavouritesDao();
			DbFavorites dbFavourites = favouritesDao.queryBuilder().where().eq("rid", rid).queryForFirst();
			if (dbFavourites != null) {
				Collection<DbSubMenu> dbSubMenus = dbFavourites.getDbSubMenus();
				if (dbSubMenus != null) {
					// The count is the size of the first parent's child collection, and no row, a
					// null collection or a query error all give 0.
					return dbSubMenus.size();
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, "Could not get SubMenus: ", e);
		}

		return 0;
	}

}
