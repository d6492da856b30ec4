/*
 * Stores completed order details keyed by rid, tab index and order number through ORMLite,
 * converting with OrderCompleteMapper. get and save use the same three-column filter, so save
 * updates a matching row when one exists and inserts otherwise, and get reads that row back.
 * Errors are logged; get then returns null and save returns false.
 */
package com.belvinor.cache.order_history;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.order_history.response.OrderComplete;
import com.belvinor.data.mapper.OrderCompleteMapper;
import com.belvinor.data.model.DbOrderComplete;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class OrmliteOrderCompleteCache implements OrderCompleteCache {

    private static final String TAG = OrmliteOrderCompleteCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteOrderCompleteCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Override
    @Nullable
    public OrderComplete get(String rid, int tabIndex, String orderNumber) {
        // Null on a miss or a SQL error; the mapper is called only when a row was found.
        OrderComplete orderCompleteResult = null;

        try {
            Dao<DbOrderComplete, Long> dao = mDatabaseHelper.getDbOrderCompleteDao();

            // The order number is a third key column, so each order under a rid and tab has its
            // own row.
            DbOrderComplete dbOrderComplete = dao.queryBuilder().
                    where().
                    eq("rid", rid).
                    and().
                    eq("tabIndex", tabIndex).
                    and().
                    eq("COLUMN_ORDER_NUMBER", orderNumber).
                    queryForFirst();

            if (dbOrderComplete != null) {
                orderCompleteResult = OrderCompleteMapper.from(dbOrderComplete);
            }
        } catch (SQLException exception) {
            Log.e(TAG, "Could not get order complete details: ", exception);
        }

        return orderCompleteResult;
    }

    @Override
    public boolean save(OrderComplete orderComplete, String rid, int tabIndex, String orderNumber) {
        boolean saveResult = false;

        // Only the response and rid are validated; orderNumber goes into the query and the row as
        // given.
        if ((orderComplete != null) && (!TextUtils.isEmpty(rid))) {

            try {
                Dao<DbOrderComplete, Long> dao = mDatabaseHelper.getDbOrderCompleteDao();

                // A null mapping ends the save early with false before any query, so the update
                // path below always has a row to write.
                DbOrderComplete dbOrderComplete = OrderCompleteMapper.to(orderComplete);

                if (dbOrderComplete != null) {
                    dbOrderComplete.setRID(rid);
                    dbOrderComplete.setTabIndex(tabIndex);
                    dbOrderComplete.setOrderNumber(orderNumber);
                } else {
                    Log.e(TAG, "Could not save order complete: mapped order complete is null");
                    return false;
                }

                // Finds the row already stored under the full three-part key, or null when there
                // is none.
                DbOrderComplete existingDbOrderCompleteList = dao.queryBuilder().
                        where().
                        eq("rid", rid).
                        and().
                        eq("tabIndex", tabIndex).
                        and().
                        eq("COLUMN_ORDER_NUMBER", orderNumber).
                        queryForFirst();

                int result;
                if (existingDbOrderCompleteList != null) {
                    // Reusing the stored internal id turns the write into an overwrite of that
                    // row; with no match, create adds a new row, so repeated saves of the same
                    // order keep a single row.
                    dbOrderComplete.setInternalId(existingDbOrderCompleteList.getInternalId());
                    result = dao.update(dbOrderComplete);
                } else {
                    result = dao.create(dbOrderComplete);
                }

                // Exactly one written row counts as success; for example, a first save creates one
                // row, create returns 1, and save reports true.
                if (result == 1) {
                    saveResult = true;
                }
            } catch (SQLException exception) {
                Log.e(TAG, "Could not save order complete: ", exception);
            }
        } else {
            Log.e(TAG, "Could not save orderComplete: orderComplete or rid is null");
        }

        return saveResult;
    }
}
