/*
 * Stores one business ID per email address as DbBusiness rows through ORMLite. getBusinessID looks
 * up the email and returns that row's business ID. save, inside a transaction, updates the row
 * already stored for that email or creates one. SQL errors are logged and reported as null or
 * false.
 */
package com.belvinor.cache.busimessID;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.data.model.DbBusiness;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class OrmliteBusinessIDCache implements BusinessIDCache {

    private static final String TAG = OrmliteBusinessIDCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteBusinessIDCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Nullable
    @Override
    public String getBusinessID(String email) {
        // Null means either that no row exists for this email or that the query failed.
        String businessID = null;

        try {
            Dao<DbBusiness, Long> dbBusinessIDDao = mDatabaseHelper.getDbBusinessIDDao();
            DbBusiness dbBusiness = dbBusinessIDDao
                    .queryBuilder()
                    .where()
                    .eq("email", email)
                    .queryForFirst();

            if (dbBusiness != null) {
                businessID = dbBusiness.getBusinessID();
            }

        } catch (SQLException e) {
            Log.e(TAG, "Could not get ThemeInfo: ", e);
        }

        return businessID;
    }

    @Override
    public boolean save(final String email, final String rid) {
        boolean isSuccess = false;

        // Both values must be non-empty; otherwise nothing is written and false is returned.
        if (!TextUtils.isEmpty(email) && !TextUtils.isEmpty(rid)) {
            try {
                final Dao<DbBusiness, Long> businessIDDao = mDatabaseHelper.getDbBusinessIDDao();

                isSuccess = TransactionManager.callInTransaction(businessIDDao.getConnectionSource(), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        
                        DbBusiness dbBusiness = new DbBusiness(email, rid);
                        // The lookup and the write run in one transaction, so the check and the
                        // insert or update are committed together.
                        DbBusiness existingDbBusiness = businessIDDao
                                .queryBuilder()
                                .where()
                                .eq("email", email)
                                .queryForFirst();

                        if (existingDbBusiness != null) {
                            // Reusing the stored internal id makes update overwrite that email's
                            // row instead of adding a second one.
                            dbBusiness.setInternalId(existingDbBusiness.getInternalId());
                            businessIDDao.update(dbBusiness);
                        } else {
                            businessIDDao.create(dbBusiness);
                        }
                        // Unlike the AboutUs cache, this does not check the affected row count;
                        // success only means no exception was thrown.
                        return true;
                    }
                });

            } catch (SQLException e) {
                Log.e(TAG, "Could not save business ID: ", e);
            }
        } else {
            Log.e(TAG, "Could not save: email or rid is null");
        }
        return isSuccess;
    }
}
