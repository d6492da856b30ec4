/*
 * Caches one article detail response per url, rid and tab index in the local database, with its
 * gallery images in a separate table linked back to the response row. get looks up the first
 * matching row and maps it back through WPArticleDetailResponseMapper, returning null on a miss or
 * a database error. save works inside one transaction. It removes any existing response for the
 * same key together with its images, inserts the newly mapped response, and then inserts each
 * gallery image pointing at it.
 */
package com.belvinor.cache.wordpress;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.wordpress.response.WPArticleDetailResponse;
import com.belvinor.data.mapper.WPArticleDetailResponseMapper;
import com.belvinor.data.model.DbWPArticleDetailResponse;
import com.belvinor.data.model.DbWPImage;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class OrmliteWPArticleDetailResponseCache implements WPArticleDetailResponseCache {

    private static final String TAG = OrmliteWPArticleDetailResponseCache.class.getSimpleName();
    private DatabaseHelper mDatabaseHelper;

    public OrmliteWPArticleDetailResponseCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Nullable
    @Override
    public WPArticleDetailResponse get(String url, String rid, int tabIndex) {
        // This stays null when no row matches or the query throws, which the @Nullable contract
        // passes on to callers.
        WPArticleDetailResponse wpArticleDetailResponse = null;

        try {
            Dao<DbWPArticleDetailResponse, Long> dao = mDatabaseHelper.getDbWPArticleDetailResponseDao();

            // queryForFirst takes a single row. save keeps the key to one row by deleting before
            // it inserts.
            DbWPArticleDetailResponse dbArticleDetailResponse = dao.queryBuilder()
                    .where()
                    .eq("rid", rid).and().eq("tabIndex", tabIndex).and().eq("url", url)
                    .queryForFirst();

            if (dbArticleDetailResponse != null) {
                wpArticleDetailResponse = WPArticleDetailResponseMapper.from(dbArticleDetailResponse);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Could not get WPArticleDetailResponse: ", e);
        }

        return wpArticleDetailResponse;
    }

    @Override
    public boolean save(final WPArticleDetailResponse wpArticleDetailResponse, final String url, final String rid, final int tabIndex) {
        boolean success = false;

        // Only a null response or a null or empty rid stops the save and returns false. The url is
        // not checked here.
        if (wpArticleDetailResponse == null || TextUtils.isEmpty(rid)) {
            Log.e(TAG, "Could not save: wpArticleDetailResponse or rid is null");
        } else {
            try {
                final Dao<DbWPArticleDetailResponse, Long> wpArticleDetailResponseDao = mDatabaseHelper.getDbWPArticleDetailResponseDao();
                final Dao<DbWPImage, Long> wpImageDao = mDatabaseHelper.getDbWPImageDao();

                success = TransactionManager.callInTransaction(wpArticleDetailResponseDao.getConnectionSource(), new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        // The existing row is fetched as an object because images reference it
                        // through the articleDetailResponse column.
                        DbWPArticleDetailResponse existingDbWPArticleDetailResponse = wpArticleDetailResponseDao.queryBuilder()
                                .where()
                                .eq("rid", rid).and().eq("tabIndex", tabIndex).and().eq("url", url)
                                .queryForFirst();

                        if (existingDbWPArticleDetailResponse != null) {
                            // Images are removed before their parent so that no image row points
                            // at a deleted response.
                            DeleteBuilder<DbWPImage, Long> articleDeleteBuilder = wpImageDao.deleteBuilder();
                            articleDeleteBuilder.where()
                                    .eq("rid", rid).and().eq("tabIndex", tabIndex).and().eq("articleDetailResponse", existingDbWPArticleDetailResponse);
                            articleDeleteBuilder.delete();

                            wpArticleDetailResponseDao.delete(existingDbWPArticleDetailResponse);
                        }

                        DbWPArticleDetailResponse dbWPArticleDetailResponse = WPArticleDetailResponseMapper.to(wpArticleDetailResponse);

                        if (dbWPArticleDetailResponse != null) {
                            dbWPArticleDetailResponse.setRID(rid);
                            dbWPArticleDetailResponse.setTabIndex(tabIndex);
                            dbWPArticleDetailResponse.setUrl(url);
                        }

                        // The response row is stored before the image loop so each image can link
                        // to a row that exists.
                        wpArticleDetailResponseDao.create(dbWPArticleDetailResponse);

                        // The images come from the mapped object. Each one gets the same rid, tab
                        // index and parent, so the delete above finds it on the next save for this
                        // key.
                        for (DbWPImage dbWPImage : dbWPArticleDetailResponse.getGalleryImages()) {
                            dbWPImage.setRID(rid);
                            dbWPImage.setTabIndex(tabIndex);
                            dbWPImage.setDbWPArticleDetailResponse(dbWPArticleDetailResponse);
                            wpImageDao.create(dbWPImage);
                        }

                        // This return is the only way success becomes true. A throw anywhere above
                        // rolls back the whole replace and lands in the catch below.
                        return true;
                    }
                });
            } catch (SQLException e) {
                Log.e(TAG, "Could not save WPArticleDetailResponse: ", e);
            }
        }

        return success;
    }
}
