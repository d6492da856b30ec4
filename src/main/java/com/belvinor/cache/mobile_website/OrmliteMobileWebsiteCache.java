/*
 * Persists one mobile website response per rid and tab index in a SQLite table through ORMLite,
 * converting between the network response and its database row with MobileWebsiteMapper. Both
 * methods look the row up with the same rid and tabIndex filter, so save overwrites an entry
 * already cached under that key and get reads it back. SQL errors are logged rather than thrown.
 */
package com.belvinor.cache.mobile_website;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.mobile_website.response.MobileWebsiteResponse;
import com.belvinor.data.mapper.MobileWebsiteMapper;
import com.belvinor.data.model.DbMobileWebsite;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class OrmliteMobileWebsiteCache implements MobileWebsiteCache {

    private static final String TAG = OrmliteMobileWebsiteCache.class.getSimpleName();

    /**
     * Database helper obtained once at construction and used by both methods to get the DAO for
     * each call.
     */
    private DatabaseHelper mDatabaseHelper;

    public OrmliteMobileWebsiteCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Override
    @Nullable
    public MobileWebsiteResponse get(String rid, int tabIndex) {
        // Stays null when no row matches, when the mapper yields null, or when the query throws,
        // so callers must treat null as a cache miss.
        MobileWebsiteResponse mobileWebsiteResponseResult = null;

        try {
            Dao<DbMobileWebsite, Long> dao = mDatabaseHelper.getDbMobileWebsiteDao();

            // queryForFirst returns the first matching row or null; save updates an existing match
            // instead of adding a second one.
            DbMobileWebsite dbMobileWebsite = dao.queryBuilder().
                    where().
                    eq("rid", rid).
                    and().
                    eq("tabIndex", tabIndex).
                    queryForFirst();

            MobileWebsiteResponse mobileWebsiteResponse = MobileWebsiteMapper.from(dbMobileWebsite);

            if (mobileWebsiteResponse != null) {
                mobileWebsiteResponseResult = mobileWebsiteResponse;
            }

        } catch (SQLException exception) {
            Log.e(TAG, "Could not get MobileWebsite: ", exception);
        }

        return mobileWebsiteResponseResult;
    }

    @Override
    public boolean save(MobileWebsiteResponse mobileWebsiteResponse, String rid, int tabIndex) {
        // Becomes true only when the database reports exactly one written row.
        boolean saveResult = false;

        // A null response or an empty or null rid is rejected before the database is touched,
        // since rid is half of the lookup key.
        if ((mobileWebsiteResponse != null) && (!TextUtils.isEmpty(rid))) {

            try {
                Dao<DbMobileWebsite, Long> dao = mDatabaseHelper.getDbMobileWebsiteDao();

                DbMobileWebsite dbMobileWebsite = MobileWebsiteMapper.to(mobileWebsiteResponse);

                if (dbMobileWebsite != null) {
                    // The mapper receives only the response, so the key columns are stamped on the
                    // mapped row here.
                    dbMobileWebsite.setRID(rid);
                    dbMobileWebsite.setTabIndex(tabIndex);
                }

                // Looks up the row already stored under the same key to choose between update and
                // insert.
                DbMobileWebsite existingDbMobileWebsite = dao.queryBuilder().
                        where().
                        eq("rid", rid).
                        and().
                        eq("tabIndex", tabIndex).
                        queryForFirst();

                int result;
                if (existingDbMobileWebsite != null) {
                    // Copying the stored internal id makes update target that existing row; for
                    // example, a row with id 7 under rid "abc" and tab 2 is overwritten, update
                    // returns 1, and save returns true.
                    dbMobileWebsite.setInternalId(existingDbMobileWebsite.getInternalId());
                    result = dao.update(dbMobileWebsite);
                } else {
                    result = dao.create(dbMobileWebsite);
                }

                // create and update return the number of rows written; any other count, such as 0,
                // leaves the result false.
                if (result == 1) {
                    saveResult = true;
                }
            } catch (SQLException exception) {
                Log.e(TAG, "Could not save Mobile website: ", exception);
            }
        } else {
            Log.e(TAG, "Could not save: notifications or rid is null");
        }

        return saveResult;
    }
}
