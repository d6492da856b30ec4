/*
 * Persists a FreestyleInfo and its child DbFreestyle rows in SQLite through ORMLite, keyed by the
 * pair of rid and tab index. get reads the first DbFreestyleInfo row matching both keys and
 * converts it with FreestyleInfoMapper.from. save works in one transaction: it deletes any earlier
 * parent row for the same keys, deleting the children that point at it first. It then maps the new
 * object with FreestyleInfoMapper.to, stamps rid and tab index on the parent and on each child,
 * and inserts the parent before its children. Both methods use the DatabaseHelper obtained in the
 * constructor and report failures by logging instead of throwing.
 */
package com.belvinor.cache.freestyle;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.freestyle.response.FreestyleInfo;
import com.belvinor.data.mapper.FreestyleInfoMapper;
import com.belvinor.data.model.DbFreestyle;
import com.belvinor.data.model.DbFreestyleInfo;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class OrmliteFreestyleInfoCache implements FreestyleInfoCache {
    private static final String TAG = OrmliteFreestyleInfoCache.class.getSimpleName();

    /**
     * Source of both DAOs used here; fetched once in the constructor and reused by every get and
     * save.
     */
    private DatabaseHelper mDatabaseHelper;

    public OrmliteFreestyleInfoCache(Context context) {
        // ORMLite's OpenHelperManager hands back the DatabaseHelper it manages, so caches built
        // this way work against the same database.
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }


    @Override
    public @Nullable FreestyleInfo get(String rid, int tabIndex) {
        // Stays null when no row matches or the query throws, so a caller gets the same null for a
        // cache miss and for a database error.
        FreestyleInfo freestyleInfo = null;

        try {
            final Dao<DbFreestyleInfo, Long> freestyleInfoDao =  mDatabaseHelper.getDbFreestyleInfoDao();

            // Both columns must match, e.g. rid "a" with tab 1 ignores rows stored for tab 0 or 2;
            // if several rows match, queryForFirst returns only the first.
            final DbFreestyleInfo dbFreestyleInfo =  freestyleInfoDao.queryBuilder().where().eq("rid", rid)
                                                          .and().eq("tabIndex", tabIndex)
                                                          .queryForFirst();

            if (dbFreestyleInfo != null) {
                freestyleInfo = FreestyleInfoMapper.from(dbFreestyleInfo);
            }
        }
        catch (SQLException e) {
            Log.e(TAG, "Could not get FreestyleInfo: ", e);
        }

        return freestyleInfo;
    }


    @Override
    public boolean save(final FreestyleInfo freestyleInfo, final String rid, final int tabIndex) {
        // Becomes true only when the transaction callable returns true; the early return and a
        // caught SQLException both leave it false.
        boolean result = false;

        // TextUtils.isEmpty rejects both a null and an empty rid, so a blank key is never written.
        if(freestyleInfo == null || TextUtils.isEmpty(rid)){
            Log.e(TAG, "Could not save: freestyleInfo or rid is null");
            return result;
        }

        try {
            final Dao<DbFreestyleInfo, Long> freestyleInfoDao =  mDatabaseHelper.getDbFreestyleInfoDao();
            final Dao<DbFreestyle, Long> freestyleDao =  mDatabaseHelper.getDbFreestyleDao();

            // callInTransaction commits only when the callable returns normally; an exception from
            // any delete or create rolls everything back, so the previous entry is kept if the
            // replacement fails.
            result = TransactionManager.callInTransaction(freestyleInfoDao.getConnectionSource(),
                                                          new Callable<Boolean>() {
                                                            @Override
                                                            public Boolean call() throws Exception {

                                                                // Finds the previous entry for these keys so that
                                                                // save replaces it and does not leave two parents
                                                                // for one rid and tab.
                                                                final DbFreestyleInfo existingDbFreestyleInfo = freestyleInfoDao.queryBuilder().where().eq("rid", rid)
                                                                                                                              .and().eq("tabIndex", tabIndex)
                                                                                                                              .queryForFirst();

                                                                // Children are removed before their parent, matched
                                                                // on rid, tabIndex and the freestyleInfo reference,
                                                                // so no DbFreestyle row is left pointing at a
                                                                // deleted parent.
                                                                if (existingDbFreestyleInfo != null) {
                                                                    final DeleteBuilder<DbFreestyle, Long> deleteBuilder = freestyleDao.deleteBuilder();
                                                                    deleteBuilder.where().eq("rid", rid)
                                                                                         .and().eq("tabIndex", tabIndex)
                                                                                         .and().eq("freestyleInfo", existingDbFreestyleInfo);
                                                                    deleteBuilder.delete();

                                                                    freestyleInfoDao.delete(existingDbFreestyleInfo);
                                                                }

                                                                // The mapped parent carries the child DbFreestyle
                                                                // objects in its asset list, which the loop below
                                                                // writes out.
                                                                final DbFreestyleInfo dbFreestyleInfo = FreestyleInfoMapper.to(freestyleInfo);
                                                                if (dbFreestyleInfo != null) {
                                                                    dbFreestyleInfo.setRID(rid);
                                                                    dbFreestyleInfo.setTabIndex(tabIndex);
                                                                }

                                                                // The parent is inserted before the children, which
                                                                // refer to it through setDbFreestyleInfo.
                                                                freestyleInfoDao.create(dbFreestyleInfo);

                                                                // Each child gets the parent's rid and tabIndex,
                                                                // which lets the delete step above find it on the
                                                                // next save for the same keys.
                                                                for(DbFreestyle post : dbFreestyleInfo.getAssetList()) {
                                                                    post.setRID(rid);
                                                                    post.setTabIndex(tabIndex);
                                                                    post.setDbFreestyleInfo(dbFreestyleInfo);

                                                                    freestyleDao.create(post);
                                                                }
                                                                // Reached only after every insert has succeeded, and
                                                                // becomes the value save returns.
                                                                return true;
                                                            }
                                                        });
        }
        catch (SQLException e) {
            // The transaction's failure is logged and save returns false.
            Log.e(TAG, "Could not save FreestyleInfo: ", e);
        }

        return result;
    }
}
