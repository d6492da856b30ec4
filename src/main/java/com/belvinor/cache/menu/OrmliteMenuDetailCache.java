/*
 * Caches the detail of one menu item as a single DbMenuDetail row keyed by rid, tabIndex and
 * title, through ORMLite. get and save both find the row with queryForKey. get converts the found
 * row with MenuDetailMapper.from. save converts the SubMenu with MenuDetailMapper.to, stamps the
 * key, and then updates the found row or creates a new one.
 */
package com.belvinor.cache.menu;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.data.mapper.MenuDetailMapper;
import com.belvinor.data.model.DbBaseModel;
import com.belvinor.data.model.DbMenuDetail;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.belvinor.model.SubMenu;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;

/**
 * Stores one DbMenuDetail row per rid, tabIndex and title; a save overwrites the row for the same
 * key.
 */
public class OrmliteMenuDetailCache implements MenuDetailCache {

    private static final String TAG = OrmliteMenuDetailCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteMenuDetailCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Nullable
    @Override
    public SubMenu get(String rid, int tabIndex, String title) {
        // Null both when no row matches and when the query fails.
        SubMenu subMenu = null;
        try {
            DbMenuDetail dbMenuDetail = queryForKey(mDatabaseHelper.getDbMenuDetailDao(), rid, tabIndex, title);
            if (dbMenuDetail != null) {
                subMenu = MenuDetailMapper.from(dbMenuDetail);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Could not get MenuDetail: ", e);
        }
        return subMenu;
    }

    @Override
    public boolean save(SubMenu subMenu, String rid, int tabIndex, String title) {
        boolean isSuccess = false;

        // Only subMenu and rid are checked; the title is passed through as given.
        if (subMenu != null && !TextUtils.isEmpty(rid)) {
            try {
                Dao<DbMenuDetail, Long> dao = mDatabaseHelper.getDbMenuDetailDao();

                DbMenuDetail dbMenuDetail = MenuDetailMapper.to(subMenu);
                dbMenuDetail.setRID(rid);
                dbMenuDetail.setTabIndex(tabIndex);
                // The row is found again by the title it was saved under.
                dbMenuDetail.setTitle(title);

                // Looked up after the mapping, so the new row can take over the internal id of the
                // stored row.
                DbMenuDetail existingDbMenuDetail = queryForKey(dao, rid, tabIndex, title);

                int rowsEdited;
                if (existingDbMenuDetail != null) {
                    // Reusing the stored internal id makes update overwrite that row.
                    dbMenuDetail.setInternalId(existingDbMenuDetail.getInternalId());
                    rowsEdited = dao.update(dbMenuDetail);
                } else {
                    rowsEdited = dao.create(dbMenuDetail);
                }
                // update and create each return the number of rows written. Anything other than
                // exactly one counts as a failure, for example 0 when the row vanished between the
                // lookup and the update.
                isSuccess = rowsEdited == 1;

            } catch (SQLException e) {
                Log.e(TAG, "Could not save MenuDetail: ", e);
            }
        } else {
            Log.e(TAG, "Could not save: subMenu or rid is null");
        }
        return isSuccess;
    }

    /**
     * Matches on all three key columns and returns the first hit. queryForFirst gives null when no
     * row matches, so a miss is not an error here.
     */
    @Nullable
    private static DbMenuDetail queryForKey(Dao<DbMenuDetail, Long> dao, String rid, int tabIndex, String title)
            throws SQLException {
        return dao.queryBuilder()
                .where()
                .eq(DbBaseModel.COLUMN_RID, new SelectArg(rid))
                .and()
                .eq(DbBaseModel.COLUMN_TAB_INDEX, new SelectArg(tabIndex))
                .and()
                .eq(DbMenuDetail.COLUMN_TITLE, new SelectArg(title))
                .queryForFirst();
    }
}
