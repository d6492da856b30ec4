/*
 * Stores ticket lists in the local ORMLite database under a rid and tab index, and reads them
 * back. get runs a filtered query and converts each row to a Ticket through TicketsMapper. save
 * replaces every row for the same key inside one transaction. Both methods use the DatabaseHelper
 * fetched in the constructor, and both log database errors instead of throwing them.
 */
package com.belvinor.cache.tickets;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.ticketing.response.Ticket;
import com.belvinor.data.mapper.TicketsMapper;
import com.belvinor.data.model.DbTicket;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class OrmliteTicketCache implements TicketsCache {

    private static final String TAG = OrmliteTicketCache.class.getSimpleName();
    private DatabaseHelper mDatabaseHelper;

    public OrmliteTicketCache(Context context) {
        // The helper is fetched once here, and every DAO used below comes from it.
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Override
    public List<Ticket> get(String rid, int tabIndex) {
        // The list starts empty, so callers get an empty list rather than null when nothing
        // matches or the query throws.
        final List<Ticket> ticketList = new ArrayList<>();

        try {
            Dao<DbTicket, Long> dao = mDatabaseHelper.getDbTicketDao();
            List<DbTicket> dbTicketList = dao.queryBuilder()
                    .where()
                    .eq("rid", rid).and().eq("tabIndex", tabIndex)
                    .query();

            for (DbTicket dbTicket : dbTicketList) {
                Ticket ticket = TicketsMapper.from(dbTicket);

                // Rows the mapper cannot convert are skipped, so the result can be shorter than
                // the number of matching rows.
                if (ticket != null) {
                    ticketList.add(ticket);
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, "Could not get Ticket list: ", e);
        }

        return ticketList;
    }

    @Override
    public boolean save(final List<Ticket> ticketList, final String rid, final int tabIndex) {
        boolean success = false;

        // A null list or a null or empty rid stops here and returns false. An empty list still
        // passes, and clearing the key's rows then leaves it with no tickets.
        if (ticketList == null || TextUtils.isEmpty(rid)) {
            Log.e(TAG, "Could not save: ticketList or rid is null");
        } else {
            try {
                final Dao<DbTicket, Long> dao = mDatabaseHelper.getDbTicketDao();

                // The delete and the inserts share one transaction. If any create throws, the
                // delete is rolled back too, the old rows remain and the catch below leaves
                // success false.
                success = TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        DeleteBuilder<DbTicket, Long> deleteBuilder = dao.deleteBuilder();
                        deleteBuilder.where().eq("rid", rid).and().eq("tabIndex", tabIndex);
                        deleteBuilder.delete();

                        for (Ticket ticket : ticketList) {
                            DbTicket dbTicket = TicketsMapper.to(ticket);

                            if (dbTicket != null) {
                                // The key is set after mapping so the stored rows match the rid
                                // and tabIndex filter that get uses.
                                dbTicket.setRID(rid);
                                dbTicket.setTabIndex(tabIndex);
                                dao.create(dbTicket);
                            }
                        }

                        return true;
                    }
                });
            } catch (SQLException e) {
                Log.e(TAG, "Could not save ticket list: ", e);
            }
        }

        return success;
    }

}
