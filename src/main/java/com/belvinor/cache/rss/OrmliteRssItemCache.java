/*
 * Caches lists of RssItem rows in ORMLite, keyed by the triple of rid, tab index and url. get
 * converts every matching row back through RssItemMapper. save deletes all rows for the triple and
 * inserts the new list in one transaction, so a save replaces the stored list rather than
 * appending to it. Errors are logged instead of thrown.
 */
package com.belvinor.cache.rss;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.RSS.response.RssItem;
import com.belvinor.data.mapper.RssItemMapper;
import com.belvinor.data.model.DbRssItem;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class OrmliteRssItemCache implements RssItemCache {
    private static final String TAG = OrmliteRssItemCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteRssItemCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Override
    public List<RssItem> get(String url, String rid, int tabIndex) {
        // Starts as an empty list and is returned even after a database error, so callers get an
        // empty list, never null, when nothing is cached.
        List<RssItem> rssItems = new ArrayList<>();

        try {
            Dao<DbRssItem, Long> dao = mDatabaseHelper.getDbRssItemDao();

            List<DbRssItem> dbRssItems = dao.queryBuilder()
                    .where()
                    .eq("rid", rid).and()
                    .eq("tabIndex", tabIndex).and()
                    .eq("url", url)
                    .query();

            RssItem rssItem;
            // Rows that the mapper turns into null are skipped; for example, three matching rows
            // with one that cannot be mapped give a list of two.
            for (DbRssItem dbRssItem : dbRssItems) {
                rssItem = RssItemMapper.from(dbRssItem);
                if (rssItem != null) {
                    rssItems.add(rssItem);
                }
            }
        } catch (SQLException e) {
            Log.e(TAG, "Could not get RssItems: ", e);
        }

        return rssItems;
    }

    @Override
    public boolean save(final List<RssItem> rssItems, final String url, final String rid, final int tabIndex) {
        boolean saved = false;

        // An empty list is accepted: it clears the stored items for the triple, inserts nothing
        // and still returns true. A null list or an empty rid returns false without touching the
        // database.
        if (rssItems != null && !TextUtils.isEmpty(rid)) {

            try {
                final Dao<DbRssItem, Long> dao = mDatabaseHelper.getDbRssItemDao();

                // Running the delete and the inserts in one transaction means a failure partway
                // through rolls back to the old list instead of leaving it half replaced.
                saved = TransactionManager.callInTransaction(
                        dao.getConnectionSource(),
                        new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                //delete existing
                                DeleteBuilder<DbRssItem, Long> deleteBuilder = dao.deleteBuilder();

                                deleteBuilder.where()
                                        .eq("rid", rid).and()
                                        .eq("tabIndex", tabIndex).and()
                                        .eq("url", url);

                                deleteBuilder.delete();

                                //create RssItems
                                DbRssItem dbRssItem;
                                for (RssItem rssItem : rssItems) {
                                    dbRssItem = RssItemMapper.to(rssItem);
                                    // Items the mapper cannot convert are dropped rather than
                                    // failing the whole save.
                                    if (dbRssItem != null) {
                                        dbRssItem.setRID(rid);
                                        dbRssItem.setTabIndex(tabIndex);
                                        dbRssItem.setUrl(url);

                                        dao.create(dbRssItem);
                                    }
                                }

                                return true;
                            }
                        }
                );
            } catch (SQLException e) {
                Log.e(TAG, "Could not save RssItems: ", e);
            }
        } else {
            Log.e(TAG, "Could not save: rssItems or rid is null");
        }

        return saved;
    }

}
