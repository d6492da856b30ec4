/*
 * Saves and loads link lists in SQLite through ORMLite, as one DbLinks row per link tagged with
 * rid and tabIndex. save replaces every row of that key inside a transaction: it converts each
 * LinkResponse with LinksMapper.to and stamps the key on it. get queries rows by the same key and
 * converts them back with LinksMapper.from. Both methods take their DAO from the DatabaseHelper
 * fetched once in the constructor.
 */
package com.belvinor.cache.links;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.links.response.LinkResponse;
import com.belvinor.data.mapper.LinksMapper;
import com.belvinor.data.model.DbLinks;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Caches link lists keyed by rid and tabIndex, with each link stored as its own row.
 */
public class OrmliteLinkListCache implements LinkListCache {

    private static final String TAG = OrmliteLinkListCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteLinkListCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    /**
     * Never returns null: a miss or a database error gives an empty ArrayList.
     */
    @Override
    public List<LinkResponse> get(String rid, int tabIndex) {
        List<LinkResponse> linkResponses = new ArrayList<>();

        try {
            Dao<DbLinks, Long> dbLinksDao = mDatabaseHelper.getDbLinksDao();
            // SelectArg binds rid and tabIndex as query parameters instead of putting them into
            // the SQL text. No ordering is set, so rows come in whatever order the database
            // returns them.
            List<DbLinks> dbLinksList = dbLinksDao
                    .queryBuilder()
                    .where()
                    .eq("rid", new SelectArg(rid))
                    .and()
                    .eq("tabIndex", new SelectArg(tabIndex))
                    .query();

            for (DbLinks dbLinks : dbLinksList) {
                LinkResponse linkResponse = LinksMapper.from(dbLinks);
                // Rows the mapper turns into null are skipped, so the list can be shorter than the
                // number of stored rows.
                if (linkResponse != null) {
                    linkResponses.add(linkResponse);
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, "Could not get Links: ", e);
        }

        return linkResponses;
    }

    @Override
    public boolean save(final List<LinkResponse> linkResponses, final String rid, final int tabIndex) {
        boolean isSuccess = false;

        // A null list or a null or empty rid is refused. An empty list is accepted: it deletes the
        // stored rows and stores nothing, so a later get returns an empty list.
        if (linkResponses != null && !TextUtils.isEmpty(rid)) {
            try {
                final Dao<DbLinks, Long> dao = mDatabaseHelper.getDbLinksDao();

                // The delete and the inserts run in one transaction, so a failure keeps the
                // previous list.
                isSuccess = TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Deleting first makes save a replace. Saving three links and then two
                        // under the same rid and tab leaves two rows, not five.
                        DeleteBuilder<DbLinks, Long> deleteBuilder = dao.deleteBuilder();
                        deleteBuilder
                                .where()
                                .eq("rid", new SelectArg(rid))
                                .and()
                                .eq("tabIndex", new SelectArg(tabIndex));
                        deleteBuilder.delete();

                        for (LinkResponse linkResponse : linkResponses) {
                            DbLinks dbLinks = LinksMapper.to(linkResponse);
                            if (dbLinks != null) {
                                // The key is set after mapping, so it overrides whatever the
                                // mapper put in those fields.
                                dbLinks.setRID(rid);
                                dbLinks.setTabIndex(tabIndex);
                                dao.create(dbLinks);
                            }
                        }
                        return true;
                    }
                });

            } catch (SQLException e) {
                // A SQLException from the DAO or from the transaction ends here, with isSuccess
                // still false.
                Log.e(TAG, "Could not save Links: ", e);
            }
        } else {
            Log.e(TAG, "Could not save: linkResponses or rid is null");
        }
        return isSuccess;
    }
}
