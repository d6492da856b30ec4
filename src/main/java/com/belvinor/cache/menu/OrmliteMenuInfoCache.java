/*
 * Caches menu trees in SQLite through ORMLite. Each entry is keyed by rid, tabIndex, apiType, a
 * sub-menu flag and, for sub menus, a category id. The four public methods only pick the flag and
 * the category and then forward to read or write, and both of those filter with whereKey. read
 * maps the first matching DbMenuInfo row back with MenuInfoMapper.from. write, inside one
 * transaction, deletes every stored menu for the key together with its categories and sub-menu
 * rows. It then maps the new MenuInfo with MenuInfoMapper.to and creates the menu row, its direct
 * sub menus, its categories and each category's items.
 */
package com.belvinor.cache.menu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.menu.response.MenuInfo;
import com.belvinor.data.mapper.MenuInfoMapper;
import com.belvinor.data.model.DbBaseModel;
import com.belvinor.data.model.DbMenuCategory;
import com.belvinor.data.model.DbMenuInfo;
import com.belvinor.data.model.DbSubMenu;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Stores a menu as one DbMenuInfo row, its top-level sub menus as DbSubMenu rows linked through
 * menuInfo, its categories as DbMenuCategory rows and each category's items as DbSubMenu rows
 * linked through menuCategory. Every row is tagged with rid and tabIndex.
 */
public class OrmliteMenuInfoCache implements MenuInfoCache {

    private static final String TAG = OrmliteMenuInfoCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteMenuInfoCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Nullable
    @Override
    public MenuInfo get(int apiType, String rid, int tabIndex) {
        // Top-level menu: the flag is false and the null category id is never used as a filter.
        return read(false, null, apiType, rid, tabIndex);
    }

    @Override
    public boolean save(MenuInfo menuInfo, int apiType, String rid, int tabIndex) {
        return write(menuInfo, false, null, apiType, rid, tabIndex);
    }

    @Nullable
    @Override
    public MenuInfo getForSubMenu(String categoryId, int apiType, String rid, int tabIndex) {
        // The same category id under another rid, tab or apiType is a separate entry.
        return read(true, categoryId, apiType, rid, tabIndex);
    }

    @Override
    public boolean saveForSubMenu(MenuInfo menuInfo, String categoryId, int apiType, String rid, int tabIndex) {
        return write(menuInfo, true, categoryId, apiType, rid, tabIndex);
    }

    /**
     * Limits a query to one cached menu: rid, tabIndex, apiType and whether it is a sub menu, plus
     * the category id for a sub menu.
     */
    private static void whereKey(Where<DbMenuInfo, Long> where, boolean isForSubMenu, String categoryId,
                                 int apiType, String rid, int tabIndex) throws SQLException {
        where.eq(DbBaseModel.COLUMN_RID, new SelectArg(rid))
                .and()
                .eq(DbBaseModel.COLUMN_TAB_INDEX, new SelectArg(tabIndex))
                .and()
                .eq(DbMenuInfo.COLUMN_API_TYPE, new SelectArg(apiType))
                .and()
                .eq(DbMenuInfo.COLUMN_IS_FOR_SUB_MENU, new SelectArg(isForSubMenu));
        // For top-level menus the category column is left out of the filter, so a top-level row
        // matches no matter what category id is stored with it. write stores the null that save
        // passes.
        if (isForSubMenu) {
            where.and().eq(DbMenuInfo.COLUMN_CATEGORY_ID, new SelectArg(categoryId));
        }
    }

    @Nullable
    private MenuInfo read(boolean isForSubMenu, String categoryId, int apiType, String rid, int tabIndex) {
        // Null both on a miss and on a database error.
        MenuInfo menuInfo = null;
        try {
            Dao<DbMenuInfo, Long> menuInfoDao = mDatabaseHelper.getDbMenuInfoDao();
            QueryBuilder<DbMenuInfo, Long> queryBuilder = menuInfoDao.queryBuilder();
            whereKey(queryBuilder.where(), isForSubMenu, categoryId, apiType, rid, tabIndex);
            // Only the first match is mapped. write deletes every match before it creates one, so
            // after a successful write exactly one row carries the key.
            DbMenuInfo dbMenuInfo = queryBuilder.queryForFirst();

            if (dbMenuInfo != null) {
                menuInfo = MenuInfoMapper.from(dbMenuInfo);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Could not get MenuInfo: ", e);
        }
        return menuInfo;
    }

    private boolean write(final MenuInfo menuInfo, final boolean isForSubMenu, final String categoryId,
                          final int apiType, final String rid, final int tabIndex) {
        boolean isSuccess = false;

        // Refuses a null menu or a null or empty rid. categoryId is not checked.
        if (menuInfo != null && !TextUtils.isEmpty(rid)) {
            try {
                final Dao<DbMenuInfo, Long> menuInfoDao = mDatabaseHelper.getDbMenuInfoDao();
                final Dao<DbMenuCategory, Long> menuCategoryDao = mDatabaseHelper.getDbMenuCategoryDao();
                final Dao<DbSubMenu, Long> subMenuDao = mDatabaseHelper.getDbSubMenuDao();

                // Deletes and inserts share one transaction, so a failure keeps the stored menu.
                isSuccess = TransactionManager.callInTransaction(menuInfoDao.getConnectionSource(), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        QueryBuilder<DbMenuInfo, Long> queryBuilder = menuInfoDao.queryBuilder();
                        whereKey(queryBuilder.where(), isForSubMenu, categoryId, apiType, rid, tabIndex);
                        // query is used rather than queryForFirst, so every stored copy for the
                        // key is removed, not just the first.
                        List<DbMenuInfo> existingDbMenuInfos = queryBuilder.query();

                        // Children go before their parents, so no row is left pointing at a
                        // deleted one.
                        for (DbMenuInfo existingDbMenuInfo : existingDbMenuInfos) {
                            // Categories are read first because their items are found through each
                            // category row, not through the menu row.
                            List<DbMenuCategory> existingCategories = menuCategoryDao.queryBuilder()
                                    .where()
                                    .eq(DbMenuCategory.COLUMN_MENU_INFO, new SelectArg(existingDbMenuInfo))
                                    .query();
                            for (DbMenuCategory existingCategory : existingCategories) {
                                DeleteBuilder<DbSubMenu, Long> categoryItemsDelete = subMenuDao.deleteBuilder();
                                categoryItemsDelete.where()
                                        .eq(DbSubMenu.COLUMN_MENU_CATEGORY, new SelectArg(existingCategory));
                                categoryItemsDelete.delete();
                            }

                            // Direct sub menus are matched by their menuInfo link. The items of
                            // each category were already removed above through the category link.
                            DeleteBuilder<DbSubMenu, Long> subMenuDelete = subMenuDao.deleteBuilder();
                            subMenuDelete.where()
                                    .eq(DbSubMenu.COLUMN_MENU_INFO, new SelectArg(existingDbMenuInfo));
                            subMenuDelete.delete();

                            DeleteBuilder<DbMenuCategory, Long> categoryDelete = menuCategoryDao.deleteBuilder();
                            categoryDelete.where()
                                    .eq(DbMenuCategory.COLUMN_MENU_INFO, new SelectArg(existingDbMenuInfo));
                            categoryDelete.delete();

                            menuInfoDao.delete(existingDbMenuInfo);
                        }

                        // The key fields are set on the mapped parent only; the children get
                        // theirs in the loops below.
                        DbMenuInfo dbMenuInfo = MenuInfoMapper.to(menuInfo);
                        dbMenuInfo.setRID(rid);
                        dbMenuInfo.setTabIndex(tabIndex);
                        dbMenuInfo.setApiType(apiType);
                        dbMenuInfo.setForSubMenu(isForSubMenu);
                        // Stored even for top-level menus, where it holds the null passed by save.
                        dbMenuInfo.setCategoryId(categoryId);

                        // The parent is created first so its children can be linked to it.
                        menuInfoDao.create(dbMenuInfo);

                        // These are the menu's own items, linked through menuInfo. A menu with two
                        // direct items and one category of three items creates one menu row, two
                        // sub-menu rows here, one category row and three more sub-menu rows below:
                        // seven rows in all.
                        for (DbSubMenu dbSubMenu : dbMenuInfo.getDbSubMenuList()) {
                            dbSubMenu.setRID(rid);
                            dbSubMenu.setTabIndex(tabIndex);
                            dbSubMenu.setDbMenuInfo(dbMenuInfo);
                            subMenuDao.create(dbSubMenu);
                        }

                        for (DbMenuCategory dbMenuCategory : dbMenuInfo.getDbMenuCategoryList()) {
                            dbMenuCategory.setRID(rid);
                            dbMenuCategory.setTabIndex(tabIndex);
                            dbMenuCategory.setDbMenuInfo(dbMenuInfo);
                            // Each category is created before its items so the items can point at
                            // its generated id.
                            menuCategoryDao.create(dbMenuCategory);

                            // A category's items link only to the category, so they do not also
                            // show up in the menu's top-level list.
                            for (DbSubMenu dbSubMenu : dbMenuCategory.getDbSubMenus()) {
                                dbSubMenu.setRID(rid);
                                dbSubMenu.setTabIndex(tabIndex);
                                dbSubMenu.setDbMenuCategory(dbMenuCategory);
                                subMenuDao.create(dbSubMenu);
                            }
                        }
                        return true;
                    }
                });

            } catch (SQLException e) {
                // A SQLException from any step rolls back the transaction and ends here. isSuccess
                // stays false and the previously stored menu remains.
                Log.e(TAG, "Could not save MenuInfo: ", e);
            }
        } else {
            Log.e(TAG, "Could not save: menuInfo or rid is null");
        }
        return isSuccess;
    }
}
