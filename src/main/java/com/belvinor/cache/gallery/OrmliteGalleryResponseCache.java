/*
 * Persists a GalleryInfoResponse and its DbPhoto rows in SQLite through ORMLite, keyed by rid, tab
 * index and album ID. get queries DbGalleryResponse on all three keys and converts the first hit
 * with GalleryResponseMapper.from, returning null on a miss or on an error. save runs in one
 * transaction. It deletes the earlier parent row for the keys, removing the photos that reference
 * it first. It then maps the new response with GalleryResponseMapper.to, stamps rid and tab index
 * on the parent and on every photo, and inserts the parent before the photos. Failures are logged
 * and turned into a null or false result.
 */
package com.belvinor.cache.gallery;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.gallery.response.GalleryInfoResponse;
import com.belvinor.data.mapper.GalleryResponseMapper;
import com.belvinor.data.model.DbGalleryResponse;
import com.belvinor.data.model.DbPhoto;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class OrmliteGalleryResponseCache implements GalleryResponseCache {
    private static final String TAG = OrmliteGalleryResponseCache.class.getSimpleName();

    /**
     * Supplies the gallery and photo DAOs; obtained once and shared by get and save.
     */
    private DatabaseHelper mDatabaseHelper;

    public OrmliteGalleryResponseCache(Context context) {
        // The DatabaseHelper comes from ORMLite's OpenHelperManager, so this cache uses the same
        // managed helper as others created the same way.
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }


    @Override
    public GalleryInfoResponse get(String rid, int tabIndex, String albumID) {
        // Left null if nothing matches or the query throws; callers cannot tell those two cases
        // apart.
        GalleryInfoResponse galleryInfoResponse = null;

        try {
            final Dao<DbGalleryResponse, Long> galleryResponseDao = mDatabaseHelper.getDbGalleryDao();

            // All three keys must match, e.g. rid "r", tab 0, album "A" and rid "r", tab 1, album
            // "A" are separate entries; only the first matching row is read.
            final DbGalleryResponse dbGalleryResponse = galleryResponseDao.queryBuilder().where().eq("rid", rid)
                                                                                                 .and().eq("tabIndex", tabIndex)
                                                                                                 .and().eq("COLUMN_ALBUM_ID", albumID)
                                                                                                 .queryForFirst();

            if (dbGalleryResponse != null) {
                galleryInfoResponse = GalleryResponseMapper.from(dbGalleryResponse);
            }
        }
        catch (SQLException e) {
            Log.e(TAG, "Could not get gallery: ", e);
        }

        return galleryInfoResponse;
    }


    @Override
    public boolean save(final GalleryInfoResponse galleryInfoResponse, final String rid, final int tabIndex, final String albumID) {
        // Set to true only by a transaction that completes; any early exit or caught exception
        // leaves false.
        boolean result = false;

        // Rejects a null response and a null or empty rid; albumID is not checked and goes into
        // the queries as given.
        if(galleryInfoResponse == null || TextUtils.isEmpty(rid)){
            Log.e(TAG, "Could not save: freestyleInfo or rid is null");
            return result;
        }

        try {
            final Dao<DbGalleryResponse, Long> galleryResponseDao = mDatabaseHelper.getDbGalleryDao();
            final Dao<DbPhoto, Long> photoDao = mDatabaseHelper.getDbPhotoDao();

            // The whole replace runs inside callInTransaction, so an exception in any step rolls
            // back the deletes as well and the old gallery entry survives.
            result = TransactionManager.callInTransaction(galleryResponseDao.getConnectionSource(),
                                                          new Callable<Boolean>() {
                                                            @Override
                                                            public Boolean call() throws Exception {

                                                                // Looks up the current entry for the same three keys
                                                                // so that save replaces it instead of adding a
                                                                // second one.
                                                                final DbGalleryResponse existingDbGalleryResponse = galleryResponseDao.queryBuilder().where().eq("rid", rid)
                                                                                                                                                     .and().eq("tabIndex", tabIndex)
                                                                                                                                                     .and().eq("COLUMN_ALBUM_ID", albumID)
                                                                                                                                                     .queryForFirst();

                                                                // Photos are deleted before their parent. They are
                                                                // matched on rid, tabIndex and the galleryResponse
                                                                // reference, and the parent reference is what ties
                                                                // them to this album.
                                                                if (existingDbGalleryResponse != null) {
                                                                    final DeleteBuilder<DbPhoto, Long> deleteBuilder = photoDao.deleteBuilder();
                                                                    deleteBuilder.where().eq("rid", rid)
                                                                                         .and().eq("tabIndex", tabIndex)
                                                                                         .and().eq("galleryResponse", existingDbGalleryResponse);
                                                                    deleteBuilder.delete();

                                                                    galleryResponseDao.delete(existingDbGalleryResponse);
                                                                }

                                                                // The mapped response holds its photos in its photo
                                                                // list, which the loop below inserts.
                                                                final DbGalleryResponse dbGalleryResponse = GalleryResponseMapper.to(galleryInfoResponse);
                                                                if (dbGalleryResponse != null) {
                                                                    dbGalleryResponse.setRID(rid);
                                                                    dbGalleryResponse.setTabIndex(tabIndex);
                                                                }

                                                                // The parent row is created first because each photo
                                                                // is linked to it through setDbGalleryResponse.
                                                                galleryResponseDao.create(dbGalleryResponse);

                                                                // Every photo receives the parent's rid and tabIndex
                                                                // and a link to the parent; the album ID is not set
                                                                // on photos, which rely on the parent link for it.
                                                                for(DbPhoto photo : dbGalleryResponse.getPhotoList()) {
                                                                    photo.setRID(rid);
                                                                    photo.setTabIndex(tabIndex);
                                                                    photo.setDbGalleryResponse(dbGalleryResponse);

                                                                    photoDao.create(photo);
                                                                }
                                                                // Reached only after the parent and all photos have
                                                                // been inserted.
                                                                return true;
                                                            }
                                                        });
        }
        catch (SQLException e) {
            // A failed transaction is logged and save returns false.
            Log.e(TAG, "Could not save gallery: ", e);
        }

        return result;
    }
}
