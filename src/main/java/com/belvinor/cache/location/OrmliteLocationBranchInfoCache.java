/*
 * Caches one LocationBranchInfo per rid and tabIndex in SQLite through ORMLite. save works in one
 * transaction. It finds the first stored info row for the key and deletes that row's branches and
 * then the row itself. It then converts the new object with LocationBranchInfoMapper.to and
 * creates the info row, followed by one row per branch, each stamped with the key and pointed at
 * the new info row. get reads the first info row for the key and converts it with
 * LocationBranchInfoMapper.from.
 */
package com.belvinor.cache.location;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.location.response.LocationBranchInfo;
import com.belvinor.data.mapper.LocationBranchInfoMapper;
import com.belvinor.data.model.DbLocationBranch;
import com.belvinor.data.model.DbLocationBranchInfo;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.concurrent.Callable;

/**
 * Stores one branch info row and one row per branch. Each row is tagged with rid and tabIndex, and
 * each branch row is linked to its branch info row.
 */
public class OrmliteLocationBranchInfoCache implements LocationBranchInfoCache {

    private static final String TAG = OrmliteLocationBranchInfoCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteLocationBranchInfoCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Nullable
    @Override
    public LocationBranchInfo get(String rid, int tabIndex) {
        // Stays null both on a miss and on a database error, so a caller cannot tell the two
        // apart.
        LocationBranchInfo locationBranchInfo = null;
        try {
            Dao<DbLocationBranchInfo, Long> dao = mDatabaseHelper.getDbLocationBranchInfoDao();
            // queryForFirst takes a single row even if several share the key. save removes the
            // first stored row for the key before it creates a new one.
            DbLocationBranchInfo dbLocationBranchInfo = dao
                    .queryBuilder()
                    .where()
                    .eq("rid", new SelectArg(rid))
                    .and()
                    .eq("tabIndex", new SelectArg(tabIndex))
                    .queryForFirst();

            if (dbLocationBranchInfo != null) {
                locationBranchInfo = LocationBranchInfoMapper.from(dbLocationBranchInfo);
            }

        } catch (SQLException e) {
            Log.e(TAG, "Could not get LocationBranchInfo: ", e);
        }

        return locationBranchInfo;
    }

    @Override
    public boolean save(final LocationBranchInfo locationBranchInfo, final String rid, final int tabIndex) {
        boolean isSuccess = false;

        // A null info or a null or empty rid is refused with false before the database is touched.
        if (locationBranchInfo != null && !TextUtils.isEmpty(rid)) {
            try {
                final Dao<DbLocationBranchInfo, Long> branchInfoDao = mDatabaseHelper.getDbLocationBranchInfoDao();
                final Dao<DbLocationBranch, Long> branchDao = mDatabaseHelper.getDbLocationBranchDao();

                // All deletes and inserts share one transaction, so a failure keeps the stored
                // info and branches.
                isSuccess = TransactionManager.callInTransaction(branchInfoDao.getConnectionSource(), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // On the first save for a key this finds nothing, and the delete step is
                        // skipped.
                        DbLocationBranchInfo existingDbLocationBranchInfo = branchInfoDao
                                .queryBuilder()
                                .where()
                                .eq("rid", new SelectArg(rid))
                                .and()
                                .eq("tabIndex", new SelectArg(tabIndex))
                                .queryForFirst();

                        if (existingDbLocationBranchInfo != null) {
                            // Branches go before their parent row.
                            DeleteBuilder<DbLocationBranch, Long> deleteBuilder = branchDao.deleteBuilder();
                            // The filter also matches on the parent row. Only branches of that
                            // stored info are removed, not other branch rows that merely share rid
                            // and tabIndex.
                            deleteBuilder
                                    .where()
                                    .eq("rid", new SelectArg(rid))
                                    .and()
                                    .eq("tabIndex", new SelectArg(tabIndex))
                                    .and()
                                    .eq(DbLocationBranch.COLUMN_LOCATION_BRANCH_INFO, new SelectArg(existingDbLocationBranchInfo));
                            deleteBuilder.delete();

                            branchInfoDao.delete(existingDbLocationBranchInfo);
                        }

                        // The mapper builds the parent row together with its branch list; the key
                        // is then set on the parent.
                        DbLocationBranchInfo dbLocationBranchInfo = LocationBranchInfoMapper.to(locationBranchInfo);
                        dbLocationBranchInfo.setRID(rid);
                        dbLocationBranchInfo.setTabIndex(tabIndex);

                        // The parent row is created first so each branch can be linked to it.
                        branchInfoDao.create(dbLocationBranchInfo);

                        // Branches are taken from the mapped row, not from locationBranchInfo
                        // directly. An empty branch list stores the info row alone. Each branch
                        // gets the key and the newly created parent as its link.
                        for (DbLocationBranch dbLocationBranch : dbLocationBranchInfo.getBranches()) {
                            dbLocationBranch.setRID(rid);
                            dbLocationBranch.setTabIndex(tabIndex);
                            dbLocationBranch.setDbLocationBranchInfo(dbLocationBranchInfo);
                            branchDao.create(dbLocationBranch);
                        }
                        // Returning true lets the transaction commit. A SQLException from any step
                        // rolls back both the deletes and the inserts, reaches the catch below,
                        // and leaves isSuccess false.
                        return true;
                    }
                });

            } catch (SQLException e) {
                Log.e(TAG, "Could not save LocationBranchInfo: ", e);
            }
        } else {
            Log.e(TAG, "Could not save: locationBranchInfo or rid is null");
        }
        return isSuccess;
    }
}
