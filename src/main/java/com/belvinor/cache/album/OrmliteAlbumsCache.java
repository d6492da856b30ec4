/*
 * Stores album lists through ORMLite as DbAlbums rows tagged with rid and tabIndex, converting
 * each entry with AlbumsMapper. save replaces the whole set for a pair inside one transaction, and
 * get reads that set back. Errors are logged; get then returns an empty list and save returns
 * false.
 */
package com.belvinor.cache.album;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.albums.response.Album;
import com.belvinor.data.mapper.AlbumsMapper;
import com.belvinor.data.model.DbAlbums;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class OrmliteAlbumsCache implements AlbumsCache {

    private static final String TAG = OrmliteAlbumsCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteAlbumsCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Override
    public List<Album> get(String rid, int tabIndex) {
        // The list is created before the query, so callers get an empty, non-null list on a miss
        // or an SQL error.
        List<Album> albumList = new ArrayList<>();

        try {
            Dao<DbAlbums, Long> dbLinkDao = mDatabaseHelper.getDbAlbumDao();
            List<DbAlbums> dbAlbumList =
                    dbLinkDao
                            .queryBuilder()
                            .where()
                            .eq("rid", rid)
                            .and()
                            .eq("tabIndex", tabIndex)
                            .query();

            // Rows come back in whatever order the query returns, because no ordering is
            // requested; rows that the mapper turns into null are dropped.
            for (DbAlbums dbLinks : dbAlbumList) {
                Album album = AlbumsMapper.from(dbLinks);

                if (album != null) {
                    albumList.add(album);
                }
            }

        } catch (SQLException e) {
            Log.e(TAG, "Could not get Albums: ", e);
        }

        return albumList;
    }

    @Override
    public boolean save(final List<Album> albumList, final String rid, final int tabIndex) {
        if (albumList != null && !TextUtils.isEmpty(rid)) {
            try {
                final Dao<DbAlbums, Long> dao = mDatabaseHelper.getDbAlbumDao();

                // Running the delete and the inserts in one transaction means a failed insert
                // rolls back the delete too, which leaves the previous albums in place.
                return TransactionManager.callInTransaction(dao.getConnectionSource(), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {
                        DeleteBuilder<DbAlbums, Long> deleteBuilder = dao.deleteBuilder();
                        deleteBuilder
                                .where()
                                .eq("rid", rid)
                                .and()
                                .eq("tabIndex", tabIndex);
                        // Every old row for the pair is removed first, so an empty list clears the
                        // pair and still returns true; for example, saving two albums over five
                        // stored ones leaves two rows if both map.
                        deleteBuilder.delete();

                        for (Album album : albumList) {
                            DbAlbums dbAlbums = AlbumsMapper.to(album);
                            // Albums the mapper cannot convert are skipped without failing the
                            // save.
                            if (dbAlbums != null) {
                                dbAlbums.setRID(rid);
                                dbAlbums.setTabIndex(tabIndex);
                                dao.create(dbAlbums);
                            }
                        }
                        return true;
                    }
                });

            } catch (SQLException e) {
                Log.e(TAG, "Could not save Links: ", e);
            }
        } else {
            Log.e(TAG, "Could not save: linkResponses or rid is null");
        }
        // Reached only after invalid input or a caught SQLException.
        return false;
    }
}
