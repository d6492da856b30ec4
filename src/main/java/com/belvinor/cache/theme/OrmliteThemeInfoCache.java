/*
 * Caches one ThemeInfo per rid in a local ORMLite database, converting between the model and
 * DbThemeInfo rows through ThemeInfoMapper. Each theme's tabs are kept as DbTab rows that carry
 * the same rid and point back to their theme row. get reads the first theme row for a rid, while
 * save replaces any stored theme and its tabs inside one transaction. SQL errors are logged
 * instead of thrown, and reported as null or false.
 */
package com.belvinor.cache.theme;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.data.mapper.ThemeInfoMapper;
import com.belvinor.data.model.DbTab;
import com.belvinor.data.model.DbThemeInfo;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.belvinor.model.ThemeInfo;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class OrmliteThemeInfoCache implements ThemeInfoCache {
    private static final String TAG = OrmliteThemeInfoCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    /**
     * Obtains the shared DatabaseHelper from OpenHelperManager; it supplies both DAOs used below.
     */
    public OrmliteThemeInfoCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    /**
     * Returns null both when no row matches rid and when the query fails with SQLException.
     */
    @Override
    public @Nullable ThemeInfo get(String rid) {
        ThemeInfo themeInfo = null;
        try {
            Dao<DbThemeInfo, Long> dao = mDatabaseHelper.getDbThemeInfoDao();
            DbThemeInfo dbThemeInfo = dao
                    .queryBuilder()
                    .where()
                    .eq("rid", rid)
                    .queryForFirst();
            if (dbThemeInfo != null) {
                themeInfo = ThemeInfoMapper.from(dbThemeInfo);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Could not get ThemeInfo: ", e);
        }
        return themeInfo;
    }

    /**
     * Rejects a null theme or empty rid up front, then deletes and recreates rows in one
     * transaction, so a failure part way leaves the old data in place and returns false.
     */
    @Override
    public boolean save(ThemeInfo themeInfo, String rid) {
        boolean success = false;
        if (themeInfo == null || TextUtils.isEmpty(rid)) {
            Log.e(TAG, "Could not save: themeInfo or rid is null");
            return false;
        }

        try {
            final Dao<DbThemeInfo, Long> themeInfoDao = mDatabaseHelper.getDbThemeInfoDao();
            final Dao<DbTab, Long> tabDao = mDatabaseHelper.getDbTabDao();

            success = TransactionManager.callInTransaction(themeInfoDao.getConnectionSource(),
                            new Callable<Boolean>() {
                @Override
                public Boolean call() throws Exception {
                    //first, delete if the record exists
                    DbThemeInfo existingDbThemeInfo = themeInfoDao
                            .queryBuilder()
                            .where()
                            .eq("rid", rid)
                            .queryForFirst();
                    // Tabs are deleted before their theme row so no DbTab is left referring to a
                    // removed DbThemeInfo.
                    if (existingDbThemeInfo != null){
                        DeleteBuilder<DbTab, Long> deleteBuilder = tabDao.deleteBuilder();
                        deleteBuilder
                                .where()
                                .eq("rid", rid)
                                .and()
                                .eq("themeInfo", existingDbThemeInfo);
                        deleteBuilder.delete();

                        themeInfoDao.delete(existingDbThemeInfo);
                    }

                    //Save a new record
                    DbThemeInfo dbThemeInfo = ThemeInfoMapper.to(themeInfo); //DB Model
                    if (dbThemeInfo != null) {
                        // The rid is set on the mapped row so later get and save calls, which
                        // query by rid, can find it.
                        dbThemeInfo.setRID(rid);

                        themeInfoDao.create(dbThemeInfo);
                    }

                    // Each tab gets the rid and a link to the newly created theme row, matching
                    // the filter the delete step above uses on the next save.
                    for (DbTab tab : dbThemeInfo.getTabsList()) {
                        tab.setRID(rid);
                        tab.setDbThemeInfo(dbThemeInfo);
                        tabDao.create(tab);
                    }

                    return true;
                }
            });

        } catch (SQLException e) {
            Log.e(TAG, "Could not save ThemeInfo: ", e);
        }

        return success;
    }

}
