/*
 * Persists AboutUsResponse objects through ORMLite, treating each rid and tabIndex pair as the key
 * of a single DbAboutUs row. AboutUsResponseMapper converts between responses and rows. save
 * stamps the key onto the mapped row, then updates the matching stored row or creates a new one.
 * SQL failures are logged and come back as null or false rather than being thrown.
 */
package com.belvinor.cache.about;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.about_us.response.AboutUsResponse;
import com.belvinor.data.mapper.AboutUsResponseMapper;
import com.belvinor.data.model.DbAboutUs;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class OrmliteAboutUsResponseCache implements AboutUsResponseCache {

    private static final String TAG = OrmliteAboutUsResponseCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteAboutUsResponseCache(Context context) {
        // The helper supplies the DAO for every query; both methods fetch the DAO on each call
        // instead of holding it.
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Nullable
    @Override
    public AboutUsResponse get(String rid, int tabIndex) {
        AboutUsResponse aboutUsResponse = null;
        try {
            Dao<DbAboutUs, Long> dbAboutUsDao = mDatabaseHelper.getDbAboutUsDao();
            DbAboutUs dbAboutUs = dbAboutUsDao
                    .queryBuilder()
                    .where()
                    .eq("rid", rid)
                    .and()
                    .eq("tabIndex", tabIndex)
                    .queryForFirst();

            // queryForFirst yields null when no row matches the pair, so a cache miss and a logged
            // SQL error both return null.
            if (dbAboutUs != null) {
                aboutUsResponse = AboutUsResponseMapper.from(dbAboutUs);
            }

        } catch (SQLException e) {
            Log.e(TAG, "Could not get AboutUs: ", e);
        }

        return aboutUsResponse;
    }

    @Override
    public boolean save(AboutUsResponse aboutUsResponse, String rid, int tabIndex) {
        boolean isSuccess = false;

        // An empty rid is rejected just like a null one: nothing is written and false is returned.
        if (aboutUsResponse != null && !TextUtils.isEmpty(rid)) {
            try {
                Dao<DbAboutUs, Long> dbAboutUsDao = mDatabaseHelper.getDbAboutUsDao();

                DbAboutUs dbAboutUs = AboutUsResponseMapper.to(aboutUsResponse);

                if (dbAboutUs != null) {
                    // The key comes from the arguments, not from the response, so the same
                    // response can be stored under different tabs.
                    dbAboutUs.setRID(rid);
                    dbAboutUs.setTabIndex(tabIndex);
                }

                DbAboutUs AboutUsTest = dbAboutUsDao
                        .queryBuilder()
                        .where()
                        .eq("rid", rid)
                        .and()
                        .eq("tabIndex", tabIndex)
                        .queryForFirst();

                int rowsEdited = 0;

                // Copying the stored row's internal id makes update overwrite that row; for
                // example, an existing row with id 7 is updated in place and update returns 1.
                if (AboutUsTest != null) {
                    dbAboutUs.setInternalId(AboutUsTest.getInternalId());
                    rowsEdited = dbAboutUsDao.update(dbAboutUs);
                } else {
                    rowsEdited = dbAboutUsDao.create(dbAboutUs);
                }

                // Success requires exactly one affected row, whether from update or from create.
                if (rowsEdited == 1) {
                    isSuccess = true;
                }

            } catch (SQLException e) {
                Log.e(TAG, "Could not save AboutUs: ", e);
            }
        } else {
            Log.e(TAG, "Could not save AboutUs: aboutUs or rid is null");
        }

        return isSuccess;
    }
}
