/*
 * Caches a list of notifications per rid and tab index through ORMLite, mapping each entry to and
 * from a database row with NotificationMapper. save replaces the whole list for a key inside one
 * transaction, and get reads every row stored under the key back as notifications. Failures are
 * logged and reported as false or as an empty list.
 */
package com.belvinor.cache.notification;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.notification_history.response.Notification;
import com.belvinor.data.mapper.NotificationMapper;
import com.belvinor.data.model.DbNotification;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class OrmliteNotificationCache implements NotificationCache {
    private static final String TAG = OrmliteNotificationCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteNotificationCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Override
    public List<Notification> get(String rid, int tabIndex) {
        // Starts empty so that a miss or a SQL error yields an empty list rather than null.
        List<Notification> notificationList = new ArrayList<Notification>();

        try {
            Dao<DbNotification, Long> dao = mDatabaseHelper.getDbNotificationDao();

            // query returns every matching row, unlike the single-row lookups of the other caches;
            // no ordering is requested here.
            List<DbNotification> dbNotificationList = dao.queryBuilder().
                    where().
                    eq("rid", rid).
                    and().
                    eq("tabIndex", tabIndex).
                    query();

            for (DbNotification dbNotification : dbNotificationList) {
                Notification notification = NotificationMapper.from(dbNotification);

                // Rows the mapper cannot convert are skipped, so the list can be shorter than the
                // number of stored rows.
                if (notification != null) {
                    notificationList.add(notification);
                }
            }
        } catch (SQLException exception) {
            Log.e(TAG, "Could not get Notification: ", exception);
        }

        return notificationList;
    }

    @Override
    public boolean save(final List<Notification> notifications, final String rid, final int tabIndex) {
        boolean saveResult = false;

        // A null list is rejected, but an empty list passes and simply clears the stored entries
        // for the key.
        if ((notifications != null) && (!TextUtils.isEmpty(rid))) {

            try {
                final Dao<DbNotification, Long> dao = mDatabaseHelper.getDbNotificationDao();

                // Running the delete and the inserts in one transaction means a failure part way
                // rolls back to the previous list instead of leaving a partial one.
                saveResult = TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Every existing row for the key is removed first so the new list replaces
                        // rather than appends; for example, saving two notifications over three
                        // stored ones leaves exactly two.
                        DeleteBuilder<DbNotification, Long> deleteBuilder = dao.deleteBuilder();
                        deleteBuilder.where().eq("rid", rid).and().eq("tabIndex", tabIndex);
                        deleteBuilder.delete();

                        for (Notification notification : notifications) {
                            DbNotification dbNotification = NotificationMapper.to(notification);

                            // Notifications that the mapper turns into null are dropped without a
                            // log entry.
                            if (dbNotification != null) {
                                dbNotification.setRID(rid);
                                dbNotification.setTabIndex(tabIndex);
                                dao.create(dbNotification);
                            }
                        }

                        // True is returned only once every create has completed; a thrown
                        // exception skips this and leaves saveResult false.
                        return true;
                    }
                });
            } catch (SQLException exception) {
                Log.e(TAG, "Could not save Notification: ", exception);
            }
        } else {
            Log.e(TAG, "Could not save: notifications or rid is null");
        }

        return saveResult;
    }
}
