/*
 * Caches two kinds of stamp data in ORMLite: one BranchesResponse per rid and tab index, with its
 * stamp branches in a child table, and single StampsInfo records keyed by branch id, device id,
 * rid and tab index. The branches pair is replaced inside a transaction: find the old parent,
 * delete its children and then the parent, and insert the new parent followed by its children.
 * saveStamp instead updates or creates a single row without a transaction, reusing the matching
 * row's internal id when one exists. Reads return null on a miss or a database error.
 */
package com.belvinor.cache.stamp;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.stamps.response.BranchesResponse;
import com.belvinor.API.network.stamps.response.StampsInfo;
import com.belvinor.data.mapper.BranchesResponseMapper;
import com.belvinor.data.mapper.StampsInfoMapper;
import com.belvinor.data.model.DbBranchesResponse;
import com.belvinor.data.model.DbStamp;
import com.belvinor.data.model.DbStampBranch;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class OrmliteStampCache implements StampCache {
    private static final String TAG = OrmliteStampCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteStampCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Override
    @Nullable
    public BranchesResponse get(String rid, int tabIndex) {
        BranchesResponse branchesResponse = null;

        try {
            Dao<DbBranchesResponse, Long> dao = mDatabaseHelper.getDbBranchesResponseDao();

            // queryForFirst yields null when no row matches, which gives get its null result when
            // nothing is cached.
            DbBranchesResponse dbBranchesResponse = dao.queryBuilder()
                    .where()
                    .eq("rid", rid).and()
                    .eq("tabIndex", tabIndex)
                    .queryForFirst();

            if (dbBranchesResponse != null) {
                branchesResponse = BranchesResponseMapper.from(dbBranchesResponse);
            }
        } catch (SQLException e) {
            // A database error is logged and get returns null, the same as a miss.
            Log.e(TAG, "Could not get BranchesResponse: ", e);
        }

        return branchesResponse;
    }

    @Override
    public boolean save(final BranchesResponse branchesResponse, final String rid, final int tabIndex) {
        boolean saved = false;

        // A null response or an empty rid is refused and logged, and save returns false.
        if (branchesResponse != null && !TextUtils.isEmpty(rid)) {
            try {
                final Dao<DbBranchesResponse, Long> branchesResponseDao =
                        mDatabaseHelper.getDbBranchesResponseDao();
                final Dao<DbStampBranch, Long> stampBranchDao =
                        mDatabaseHelper.getDbStampBranchDao();

                // The transaction makes the delete of the old response and branches and the insert
                // of the new ones atomic; if any step throws, ORMLite rolls back and the error
                // reaches the catch below.
                saved = TransactionManager.callInTransaction(
                        branchesResponseDao.getConnectionSource(),
                        new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                //find existing
                                DbBranchesResponse existingDbBranchesResponse = branchesResponseDao.queryBuilder()
                                        .where()
                                        .eq("rid", rid).and()
                                        .eq("tabIndex", tabIndex)
                                        .queryForFirst();

                                if (existingDbBranchesResponse != null) {
                                    //delete stampBranches
                                    DeleteBuilder<DbStampBranch, Long> deleteBuilder =
                                            stampBranchDao.deleteBuilder();
                                    // Branch rows are deleted before their parent, filtered by
                                    // rid, tabIndex and the parent reference.
                                    deleteBuilder.where()
                                            .eq("rid", rid).and()
                                            .eq("tabIndex", tabIndex).and()
                                            .eq("branchesResponse", existingDbBranchesResponse);
                                    deleteBuilder.delete();

                                    //delete response
                                    branchesResponseDao.delete(existingDbBranchesResponse);
                                }

                                //create response
                                DbBranchesResponse dbBranchesResponse =
                                        BranchesResponseMapper.to(branchesResponse);
                                if (dbBranchesResponse != null) {
                                    dbBranchesResponse.setRID(rid);
                                    dbBranchesResponse.setTabIndex(tabIndex);
                                }
                                // The parent is written first so that each branch refers to a
                                // stored row.
                                branchesResponseDao.create(dbBranchesResponse);

                                //create stampBranches
                                for (DbStampBranch dbStampBranch : dbBranchesResponse.getDbStampBranches()) {
                                    dbStampBranch.setRID(rid);
                                    dbStampBranch.setTabIndex(tabIndex);
                                    // Each branch copies rid and tabIndex from the save call and
                                    // points at the new parent, matching what the delete step
                                    // filters on next time.
                                    dbStampBranch.setDbBranchesResponse(dbBranchesResponse);

                                    stampBranchDao.create(dbStampBranch);
                                }

                                return true;
                            }
                        }
                );
            } catch (SQLException e) {
                Log.e(TAG, "Could not save BranchesResponse: ", e);
            }
        } else {
            Log.e(TAG, "Could not save: branchesResponse or rid is null");
        }

        return saved;
    }

    @Override
    @Nullable
    public StampsInfo getStamp(String branchID, String deviceID, String rid, int tabIndex) {
        StampsInfo stampsInfo = null;

        try {
            Dao<DbStamp, Long> dao = mDatabaseHelper.getDbStampDao();

            // All four columns must match, so the same branch and device under a different tab
            // index is a separate row.
            DbStamp dbStamp = dao.queryBuilder()
                    .where()
                    .eq("branchId", branchID).and()
                    .eq("deviceId", deviceID).and()
                    .eq("rid", rid).and()
                    .eq("tabIndex", tabIndex)
                    .queryForFirst();

            if (dbStamp != null) {
                stampsInfo = StampsInfoMapper.from(dbStamp);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Could not get StampsInfo: ", e);
        }

        return stampsInfo;
    }

    @Override
    public boolean saveStamp(StampsInfo stampsInfo, String rid, int tabIndex) {
        boolean saved = false;

        // A null stampsInfo or an empty rid skips the database and returns false.
        if (stampsInfo != null && !TextUtils.isEmpty(rid)) {
            try {
                Dao<DbStamp, Long> dao = mDatabaseHelper.getDbStampDao();

                DbStamp dbStamp = StampsInfoMapper.to(stampsInfo);
                if (dbStamp != null) {
                    dbStamp.setRID(rid);
                    dbStamp.setTabIndex(tabIndex);
                }

                //find existing
                DbStamp existingDbStamp = dao.queryBuilder()
                        .where()
                        .eq("branchId", stampsInfo.getBranchID()).and()
                        .eq("deviceId", stampsInfo.getDeviceID()).and()
                        .eq("rid", rid).and()
                        .eq("tabIndex", tabIndex)
                        .queryForFirst();

                int changedLines;
                if (existingDbStamp != null) {
                    //update
                    dbStamp.setInternalId(existingDbStamp.getInternalId());
                    changedLines = dao.update(dbStamp);
                } else {
                    //create
                    changedLines = dao.create(dbStamp);
                }

                // Success means exactly one row was written: an update or create that changes one
                // row gives 1 and returns true, while 0 returns false.
                saved = changedLines == 1;
            } catch (SQLException e) {
                // Any database error is logged and saveStamp returns false.
                Log.e(TAG, "Could not save StampsInfo: ", e);
            }
        } else {
            Log.e(TAG, "Could not save: stampsInfo or rid is null");
        }
        
        return saved;
    }

}
