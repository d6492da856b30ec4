/*
 * Persists one RSSInfo per rid and tab index in an ORMLite SQLite database, with its Rss entries
 * kept in a second table that links back to the parent row. get looks up the parent row and
 * converts it with RSSInfoMapper. save replaces any stored parent and its children inside one
 * transaction, then writes the new ones. Both methods use the DatabaseHelper obtained in the
 * constructor, and database errors are logged rather than thrown.
 */
package com.belvinor.cache.rss;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.RSS.response.RSSInfo;
import com.belvinor.data.mapper.RSSInfoMapper;
import com.belvinor.data.model.DbRSSInfo;
import com.belvinor.data.model.DbRss;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class OrmliteRSSInfoCache implements RSSInfoCache {
    private static final String TAG = OrmliteRSSInfoCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteRSSInfoCache(Context context) {
        // OpenHelperManager hands out a shared, reference-counted DatabaseHelper for the context,
        // and every DAO used below comes from it.
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Override
    @Nullable
    public RSSInfo get(String rid, int tabIndex) {
        RSSInfo rssInfo = null;

        try {
            Dao<DbRSSInfo, Long> dao = mDatabaseHelper.getDbRSSInfoDao();

            // queryForFirst returns null when no row matches both rid and tabIndex, so a missing
            // entry yields null rather than an exception.
            DbRSSInfo dbRssInfo = dao.queryBuilder()
                    .where()
                    .eq("rid", rid).and()
                    .eq("tabIndex", tabIndex)
                    .queryForFirst();

            if (dbRssInfo != null) {
                rssInfo = RSSInfoMapper.from(dbRssInfo);
            }
        } catch (SQLException e) {
            // A database error is logged and get returns null, the same result as a miss.
            Log.e(TAG, "Could not get RSSInfo: ", e);
        }

        return rssInfo;
    }

    @Override
    public boolean save(final RSSInfo rssInfo, final String rid, final int tabIndex) {
        boolean saved = false;

        // A null rssInfo or a null or empty rid is rejected before any database work, and save
        // returns false.
        if (rssInfo != null && !TextUtils.isEmpty(rid)) {
            try {
                final Dao<DbRSSInfo, Long> rssInfoDao = mDatabaseHelper.getDbRSSInfoDao();
                final Dao<DbRss, Long> rssDao = mDatabaseHelper.getDbRssDao();

                // callInTransaction commits when the callable returns and rolls back if it throws,
                // so the delete of the old rows and the insert of the new ones take effect
                // together or not at all; a thrown error surfaces as the SQLException caught
                // below.
                saved = TransactionManager.callInTransaction(
                        rssInfoDao.getConnectionSource(),
                        new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                //find existing
                                DbRSSInfo existingDbRssInfo = rssInfoDao.queryBuilder()
                                        .where()
                                        .eq("rid", rid).and()
                                        .eq("tabIndex", tabIndex)
                                        .queryForFirst();

                                if (existingDbRssInfo != null) {
                                    //delete rssList
                                    DeleteBuilder<DbRss, Long> deleteBuilder =
                                            rssDao.deleteBuilder();
                                    // Children are removed before their parent, matched on rid,
                                    // tabIndex and the parent row itself, so no Rss row is left
                                    // pointing at a deleted parent.
                                    deleteBuilder.where()
                                            .eq("rid", rid).and()
                                            .eq("tabIndex", tabIndex).and()
                                            .eq("rssInfo", existingDbRssInfo);
                                    deleteBuilder.delete();

                                    //delete info
                                    rssInfoDao.delete(existingDbRssInfo);
                                }

                                //create rssInfo
                                DbRSSInfo dbRSSInfo = RSSInfoMapper.to(rssInfo);
                                if (dbRSSInfo != null) {
                                    // rid and tabIndex are set on the new parent so the lookup in
                                    // get finds it.
                                    dbRSSInfo.setRID(rid);
                                    dbRSSInfo.setTabIndex(tabIndex);
                                }
                                // The parent is inserted before its children so that it exists
                                // when each child is linked to it.
                                rssInfoDao.create(dbRSSInfo);

                                //create rssList
                                for (DbRss dbRss : dbRSSInfo.getRssList()) {
                                    dbRss.setRID(rid);
                                    dbRss.setTabIndex(tabIndex);
                                    // Each child gets the parent's rid and tabIndex plus a
                                    // reference to the parent, which are the columns the delete
                                    // step filters on during the next save.
                                    dbRss.setDbRSSInfo(dbRSSInfo);

                                    rssDao.create(dbRss);
                                }

                                return true;
                            }
                        }
                );
            } catch (SQLException e) {
                Log.e(TAG, "Could not save RSSInfo: ", e);
            }
        } else {
            Log.e(TAG, "Could not save: rssInfo or rid is null");
        }

        return saved;
    }

}
