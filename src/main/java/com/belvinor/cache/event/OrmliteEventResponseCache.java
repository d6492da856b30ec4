/*
 * Caches event responses in an ORMLite table where each row carries the rid and tab index it was
 * saved under. Reading returns every row matching that pair, mapped through EventResponseMapper.
 * The list save replaces all of the pair's rows inside one transaction. The single-entry save
 * updates or creates one row matched by rid, tab index and news id. All methods share the
 * DatabaseHelper obtained in the constructor.
 */
package com.belvinor.cache.event;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.event.response.EventResponse;
import com.belvinor.data.mapper.EventResponseMapper;
import com.belvinor.data.model.DbEventResponse;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class OrmliteEventResponseCache implements EventResponseCache {
    private static final String TAG = OrmliteEventResponseCache.class.getSimpleName();
    private DatabaseHelper mDatabaseHelper;

	public OrmliteEventResponseCache(Context context) {
		mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
	}
	
	@Override
	public List<EventResponse> get(String rid, int tabIndex) {
		// The list is created before the query, so an error or no matching rows still yields an
		// empty list rather than null.
		List<EventResponse> eventResponses = new ArrayList<>();
		try {
			Dao<DbEventResponse, Long> eventResponseDao = mDatabaseHelper.getDbEventResponseDao();
			List<DbEventResponse> dbEventResponses = eventResponseDao.queryBuilder().where().eq("rid", rid).and().eq("tabIndex", tabIndex).query();
			for (DbEventResponse dbEventResponse : dbEventResponses) {
				EventResponse response = EventResponseMapper.from(dbEventResponse);
				// Rows that the mapper turns into null are dropped, so the result can be shorter
				// than the row count.
				if (response != null) {
					eventResponses.add(response);
				}
			}
		} catch (SQLException e) {
			Log.e(TAG, "Could not get EventResponses: ", e);
		}
		
		return eventResponses;
	}

	@Override
	public boolean save(final List<EventResponse> eventResponses, final String rid, final int tabIndex) {
		if (eventResponses == null || TextUtils.isEmpty(rid)) {
			Log.e(TAG, "Could not save: eventResponses or rid is null");
			return false;
        }
		
		try {
			final Dao<DbEventResponse, Long> eventResponseDao = mDatabaseHelper.getDbEventResponseDao();
			// The delete and the inserts run in one transaction, so if any statement throws, it is
			// rolled back, the old rows for this pair remain, and the exception reaches the catch
			// below.
			return TransactionManager.callInTransaction(eventResponseDao.getConnectionSource(), new Callable<Boolean>() {

				@Override
				public Boolean call() throws Exception {
					DeleteBuilder<DbEventResponse, Long> deleteBuilder = eventResponseDao.deleteBuilder();
					deleteBuilder.where().eq("rid", rid).and().eq("tabIndex", tabIndex);
					// Clearing first means that saving an empty list leaves no rows for the pair,
					// and saving the same list twice does not duplicate rows.
					deleteBuilder.delete();
					for (EventResponse eventResponse : eventResponses) {
						DbEventResponse dbEventResponse = EventResponseMapper.to(eventResponse);
						// Entries the mapper cannot convert are skipped, yet the call still
						// returns true.
						if (dbEventResponse != null) {
                            dbEventResponse.setRID(rid);
                            dbEventResponse.setTabIndex(tabIndex);
							eventResponseDao.create(dbEventResponse);
						}
					}
					
					return true;
				}
				
			});
		} catch (SQLException e) {
			Log.e(TAG, "Could not save EventResponses: ", e);
		}
		
		return false;
	}

	@Override
	public boolean save(EventResponse eventResponse, String rid, int tabIndex, String newsID) {
		// An empty rid fails like a null one, and newsID is not checked.
		if (eventResponse == null || TextUtils.isEmpty(rid)) {
            return false;
        }
		
		try {
			Dao<DbEventResponse, Long> eventResponseDao = mDatabaseHelper.getDbEventResponseDao();
			DbEventResponse dbEventResponse = EventResponseMapper.to(eventResponse);
			if (dbEventResponse != null) {
                dbEventResponse.setRID(rid);
                dbEventResponse.setTabIndex(tabIndex);
			} else {
				return false;
			}
			
			// The lookup also matches on the news id, so entries with different news ids under the
			// same rid and tab index are kept apart.
			DbEventResponse existingEventResponse = eventResponseDao.queryBuilder().where().eq("rid", rid).and().eq("tabIndex", tabIndex).and().eq("COLUMN_NEWS_ID", newsID).queryForFirst();
			int ret;
			if (existingEventResponse != null) {
                // Reusing the stored internal id points update at the matched row.
                dbEventResponse.setInternalId(existingEventResponse.getInternalId());
                // keep the synopsis already stored for this entry
                dbEventResponse.setSynopsis(existingEventResponse.getSynopsis());
                ret = eventResponseDao.update(dbEventResponse);
			} else {
				ret = eventResponseDao.create(dbEventResponse);
			}
			
			// True only when exactly one row was written; an SQLException also ends in false,
			// without logging.
			if (ret == 1) {
				return true;
			}
		} catch (SQLException ignored) {
		}
		
		return false;
	}

}
