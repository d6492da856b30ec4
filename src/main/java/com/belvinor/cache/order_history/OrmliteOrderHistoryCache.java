/*
 * Caches an order history and its item rows per rid and tab index through ORMLite, using
 * OrderHistoryMapper to convert between the network object and a parent row that carries item
 * rows. save runs in one transaction: it removes any stored history and its items for the key,
 * then inserts the new parent followed by each item linked to it. get returns the mapped first
 * stored history for the key, or null.
 */
package com.belvinor.cache.order_history;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.order_history.response.OrderHistory;
import com.belvinor.data.mapper.OrderHistoryMapper;
import com.belvinor.data.model.DbOrderHistory;
import com.belvinor.data.model.DbOrderHistoryItem;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class OrmliteOrderHistoryCache implements OrderHistoryCache {

    private static final String TAG = OrmliteOrderHistoryCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteOrderHistoryCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Override
    @Nullable
    public OrderHistory get(String rid, int tabIndex) {
        // Null when nothing is stored for the key or the query fails; the mapper runs only on a
        // found row.
        OrderHistory orderHistoryResult = null;

        try {
            Dao<DbOrderHistory, Long> dao = mDatabaseHelper.getDbOrderHistoryDao();

            DbOrderHistory dbOrderHistory = dao.queryBuilder().
                    where().
                    eq("rid", rid).
                    and().
                    eq("tabIndex", tabIndex).
                    queryForFirst();

            if (dbOrderHistory != null) {
                orderHistoryResult = OrderHistoryMapper.from(dbOrderHistory);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "Could not get order history: ", exception);
        }

        return orderHistoryResult;
    }

    @Override
    public boolean save(final OrderHistory orderHistory, final String rid, final int tabIndex) {
        boolean saveResult = false;

        // A null history or an empty rid is refused and logged, returning false without opening a
        // transaction.
        if ((orderHistory != null) && (!TextUtils.isEmpty(rid))) {

            try {

                // Two DAOs are used because the history and its items are separate entities; the
                // transaction is opened on the history DAO's connection source.
                final Dao<DbOrderHistory, Long> orderHistoryDao = mDatabaseHelper.getDbOrderHistoryDao();

                final Dao<DbOrderHistoryItem, Long> orderHistoryItemDao = mDatabaseHelper.getDbOrderHistoryItemDao();

                // The deletes and inserts commit together, so an exception anywhere rolls back and
                // the previous history with its items stays in place.
                saveResult = TransactionManager.callInTransaction(orderHistoryDao.getConnectionSource(), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        // Only the first stored history for the key is found and cleared, in line
                        // with save storing one history per key.
                        DbOrderHistory existingDbOrderHistory = orderHistoryDao.queryBuilder().
                                where().
                                eq("rid", rid).
                                and().
                                eq("tabIndex", tabIndex).
                                queryForFirst();

                        if (existingDbOrderHistory != null) {
                            // Items are deleted before their parent, matched on the key and on the
                            // parent row itself, so no item row is left pointing at a removed
                            // history.
                            DeleteBuilder<DbOrderHistoryItem, Long> deleteBuilder = orderHistoryItemDao.deleteBuilder();
                            deleteBuilder.where().eq("rid", rid).and().eq("tabIndex", tabIndex).and().eq("order_history", existingDbOrderHistory);
                            deleteBuilder.delete();

                            orderHistoryDao.delete(existingDbOrderHistory);
                        }

                        // Mapping happens after the old rows are cleared, and rid and tabIndex are
                        // set here because the mapper receives only the history.
                        DbOrderHistory dbOrderHistory = OrderHistoryMapper.to(orderHistory);

                        if (dbOrderHistory != null) {
                            dbOrderHistory.setRID(rid);
                            dbOrderHistory.setTabIndex(tabIndex);
                        }

                        // The parent is inserted first so that each item created below can
                        // reference the stored history row.
                        orderHistoryDao.create(dbOrderHistory);

                        // Each item carried by the mapped history gets the same key and a link to
                        // its parent before its own insert; for example, a history with three
                        // items writes four rows in total.
                        for (DbOrderHistoryItem dbOrderHistoryItem : dbOrderHistory.getOrderHistoryItems()) {
                            dbOrderHistoryItem.setRID(rid);
                            dbOrderHistoryItem.setTabIndex(tabIndex);
                            dbOrderHistoryItem.setDbOrderHistory(dbOrderHistory);

                            orderHistoryItemDao.create(dbOrderHistoryItem);
                        }

                        // Reaching this point means every insert succeeded; any thrown exception
                        // leaves saveResult false through the catch below.
                        return true;
                    }
                });
            } catch (SQLException exception) {
                Log.e(TAG, "Could not save order history: ", exception);
            }
        } else {
            Log.e(TAG, "Could not save: orderHistory or rid is null");
        }

        return saveResult;
    }
}
