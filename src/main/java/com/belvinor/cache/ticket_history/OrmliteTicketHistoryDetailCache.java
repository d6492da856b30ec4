/*
 * Caches the order detail for one transaction code, keyed also by rid and tab index, as a single
 * DbTicketHistoryDetailItem row mapped through TicketHistoryDetailItemMapper. get returns the
 * first matching row as OrderInfo, and save updates that row if it exists or creates one
 * otherwise. Unlike the history cache, save uses no transaction and writes one row. Failures are
 * logged and reported as null or false.
 */
package com.belvinor.cache.ticket_history;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.ticketing.response.OrderInfo;
import com.belvinor.data.mapper.TicketHistoryDetailItemMapper;
import com.belvinor.data.model.DbTicketHistoryDetailItem;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class OrmliteTicketHistoryDetailCache implements TicketHistoryDetailCache {
    private static final String TAG = OrmliteTicketHistoryDetailCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteTicketHistoryDetailCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    /**
     * Returns null when nothing matches the three keys or when the query throws.
     */
    @Override
    public @Nullable OrderInfo get(String rid, int tabIndex, final String transactionCode) {
        OrderInfo orderInfo = null;
        try {
            Dao<DbTicketHistoryDetailItem, Long> dao = mDatabaseHelper.getDbTicketHistoryDetailDao();

            DbTicketHistoryDetailItem dbTicketHistoryDetailItem = dao
                    .queryBuilder()
                    .where()
                    .eq("rid", rid)
                    .and()
                    .eq("tabIndex", tabIndex)
                    .and()
                    .eq("COLUMN_TICKET_REFERENCE", transactionCode)
                    .queryForFirst();
            if (dbTicketHistoryDetailItem != null) {
                orderInfo = TicketHistoryDetailItemMapper.from(dbTicketHistoryDetailItem);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Could not get ticket detail: ", e);
        }
        return orderInfo;
    }

    @Override
    public boolean save(OrderInfo orderInfo, String rid, int tabIndex, final String transactionCode) {
        boolean success = false;
        // Only orderInfo and rid are checked here; transactionCode is stored as given.
        if (orderInfo == null || TextUtils.isEmpty(rid)) {
            Log.e(TAG, "Could not save ticket detail: ticketDetail or rid is null");
            return false;
        }

        try {
            Dao<DbTicketHistoryDetailItem, Long> dao = mDatabaseHelper.getDbTicketHistoryDetailDao();
            // The key fields are set on the mapped row before the lookup, so it carries rid,
            // tabIndex and the reference code whichever write path runs.
            DbTicketHistoryDetailItem dbTicketHistoryDetailItem = TicketHistoryDetailItemMapper.to(orderInfo); //DB Model
            if (dbTicketHistoryDetailItem != null) {
                dbTicketHistoryDetailItem.setRID(rid);
                dbTicketHistoryDetailItem.setTabIndex(tabIndex);
                dbTicketHistoryDetailItem.setReferenceCode(transactionCode);
            } else {
                Log.e(TAG, "Could not save ticket detail: mapped item is null");
                return false;
            }

            // Looks for a stored row under the same three keys to choose between update and
            // create.
            DbTicketHistoryDetailItem existingTicketDetail = dao
                    .queryBuilder()
                    .where()
                    .eq("rid", rid)
                    .and()
                    .eq("tabIndex", tabIndex)
                    .and()
                    .eq("COLUMN_TICKET_REFERENCE", transactionCode)
                    .queryForFirst();
            int writeResult;
            if (existingTicketDetail != null) {
                // Copying the stored internal id makes update overwrite the existing row, so
                // repeat saves for one key keep a single row.
                dbTicketHistoryDetailItem.setInternalId(existingTicketDetail.getInternalId());
                //update
                writeResult = dao.update(dbTicketHistoryDetailItem);
            } else {
                //create new
                writeResult = dao.create(dbTicketHistoryDetailItem);
            }
            // ORMLite create and update return the number of rows changed, so anything other than
            // 1 counts as failure.
            success = (writeResult == 1);
        } catch (SQLException e) {
            Log.e(TAG, "Could not save ticket detail: ", e);
        }

        return success;
    }

}
