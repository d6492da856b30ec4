/*
 * Caches ticket history lists in a local ORMLite database, keyed by rid and tab index. Each
 * TicketHistoryTransaction maps through TicketHistoryMapper to a DbTicketHistory row, whose
 * tickets and sold tickets are stored as DbTicketHistoryItem rows in one table, told apart by
 * which parent link is set. save swaps the whole list for a key inside one transaction, while get
 * rebuilds the list from the stored rows. SQL errors are logged, not thrown.
 */
package com.belvinor.cache.ticket_history;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.ticketing.response.TicketHistoryTransaction;
import com.belvinor.data.mapper.TicketHistoryMapper;
import com.belvinor.data.model.DbTicketHistory;
import com.belvinor.data.model.DbTicketHistoryItem;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class OrmliteTicketHistoryCache implements TicketHistoryCache {
    private static final String TAG = OrmliteTicketHistoryCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteTicketHistoryCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    /**
     * Returns a list in every case shown: it is empty when nothing is stored, when the query
     * fails, or when every row maps to null. Rows whose mapping returns null are dropped.
     */
    @Override
    public @Nullable List<TicketHistoryTransaction> get(String rid, int tabIndex) {
        List<TicketHistoryTransaction> ticketList = new ArrayList<>();
        try {
            Dao<DbTicketHistory, Long> dao = mDatabaseHelper.getDbTicketHistoryDao();

            List<DbTicketHistory> dbTicketHistories = dao
                    .queryBuilder()
                    .where()
                    .eq("rid", rid)
                    .and()
                    .eq("tabIndex", tabIndex)
                    .query();
            if (dbTicketHistories != null) {
                for (DbTicketHistory dbTicketHistory : dbTicketHistories) {
                    TicketHistoryTransaction ticket = TicketHistoryMapper.from(dbTicketHistory);
                    if (ticket != null) {
                        ticketList.add(ticket);
                    }
                }
            }
        } catch (SQLException e) {
            Log.e(TAG, "Could not get ticket history: ", e);
        }
        return ticketList;
    }

    /**
     * A null list or empty rid is rejected, but an empty list is accepted and just clears what is
     * stored for rid and tabIndex.
     */
    @Override
    public boolean save(List<TicketHistoryTransaction> ticketHistoryTransactionList, String rid, int tabIndex) {
        boolean success = false;
        if (ticketHistoryTransactionList == null || TextUtils.isEmpty(rid)) {
            Log.e(TAG, "Could not save: ticket history or rid is null");
            return false;
        }

        try {
            final Dao<DbTicketHistory, Long> ticketHistoryDao = mDatabaseHelper.getDbTicketHistoryDao();
            final Dao<DbTicketHistoryItem, Long> ticketHistoryItemDao = mDatabaseHelper.getDbTicketHistoryItemDao();

            // Deletion and insertion run in one transaction, so if any step throws, the old list
            // stays and false is returned after the logged error.
            success = TransactionManager.callInTransaction(ticketHistoryDao.getConnectionSource(),
                            new Callable<Boolean>() {
            @Override
            public Boolean call() throws Exception {
                List<DbTicketHistory> existingDbTicketHistoryList = ticketHistoryDao
                        .queryBuilder()
                        .where()
                        .eq("rid", rid)
                        .and()
                        .eq("tabIndex", tabIndex)
                        .query();

                // Each existing history row is removed along with its item rows, items first so
                // none is left pointing at a deleted parent.
                for (DbTicketHistory dbTicketHistory : existingDbTicketHistoryList) {
                    DeleteBuilder<DbTicketHistoryItem, Long> deleteBuilder = ticketHistoryItemDao.deleteBuilder();
                    // The filter combines rid, tabIndex and both parent link columns, since an
                    // item can hang off its history either as a ticket or as a sold ticket.
                    deleteBuilder
                            .where()
                            .eq("rid", rid)
                            .and()
                            .eq("tabIndex", tabIndex)
                            .and()
                            .eq("ticketHistory", dbTicketHistory)
                            .or()
                            .eq("ticketHistoryAsSoldItem", dbTicketHistory);
                    deleteBuilder.delete();

                    //And finally delete TicketHistory
                    ticketHistoryDao.delete(dbTicketHistory);
                }

                for (TicketHistoryTransaction ticketHistoryTransaction : ticketHistoryTransactionList) {
                    DbTicketHistory dbTicketHistory = TicketHistoryMapper.to(ticketHistoryTransaction); //DB Model
                    // Transactions that map to null are skipped rather than failing the save.
                    if (dbTicketHistory != null) {
                        dbTicketHistory.setRID(rid);
                        dbTicketHistory.setTabIndex(tabIndex);

                        // The parent is created before its items so each item can reference the
                        // stored history row.
                        ticketHistoryDao.create(dbTicketHistory);

                        for (DbTicketHistoryItem ticketItem : dbTicketHistory.getTickets()) {
                            ticketItem.setRID(rid);
                            ticketItem.setTabIndex(tabIndex);
                            ticketItem.setDbTicketHistory(dbTicketHistory);

                            ticketHistoryItemDao.create(ticketItem);
                        }

                        // Sold tickets go to the same item table but use the sold-item link, which
                        // lets the delete step above find them through that column.
                        for (DbTicketHistoryItem ticketItemAsSoldItem : dbTicketHistory.getSoldTickets()) {
                            ticketItemAsSoldItem.setRID(rid);
                            ticketItemAsSoldItem.setTabIndex(tabIndex);
                            ticketItemAsSoldItem.setDbTicketHistoryAsSoldItem(dbTicketHistory);

                            ticketHistoryItemDao.create(ticketItemAsSoldItem);
                        }
                    }
                }

                return true;
            }
            });

        } catch (SQLException e) {
            Log.e(TAG, "Could not save TicketHistoryInfo: ", e);
        }

        return success;
    }

}
