/*
 * Caches an articles response per category, rid and tab index in the local database, storing its
 * articles and categories as child rows that point back to the response row. get reads the first
 * matching response and maps it through WPArticlesResponseMapper, giving null on a miss or an
 * error. save replaces the stored response for the response's own category id in one transaction.
 * It deletes the old children and then the parent, inserts the mapped parent, and then inserts
 * every article and category linked to it. Errors are logged and reported as a false return
 * instead of being thrown.
 */
package com.belvinor.cache.wordpress;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.wordpress.response.WPArticlesResponse;
import com.belvinor.data.mapper.WPArticlesResponseMapper;
import com.belvinor.data.model.DbWPArticle;
import com.belvinor.data.model.DbWPArticlesResponse;
import com.belvinor.data.model.DbWPCategory;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class OrmliteWPArticlesResponseCache implements WPArticlesResponseCache {

    private static final String TAG = OrmliteWPArticlesResponseCache.class.getSimpleName();
    private DatabaseHelper mDatabaseHelper;

    public OrmliteWPArticlesResponseCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Nullable
    @Override
    public WPArticlesResponse get(String categoryId, String rid, int tabIndex) {
        // This stays null when no row matches or the query throws, as the @Nullable contract
        // allows.
        WPArticlesResponse wpArticlesResponse = null;

        try {
            Dao<DbWPArticlesResponse, Long> dao = mDatabaseHelper.getDbWPArticlesResponseDao();

            DbWPArticlesResponse dbWPArticlesResponse = dao.queryBuilder()
                    .where()
                    .eq("rid", rid).and().eq("tabIndex", tabIndex).and().eq("categoryId", categoryId)
                    .queryForFirst();

            if (dbWPArticlesResponse != null) {
                wpArticlesResponse = WPArticlesResponseMapper.from(dbWPArticlesResponse);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Could not get WPArticlesResponse: ", e);
        }

        return wpArticlesResponse;
    }

    @Override
    public boolean save(final WPArticlesResponse wpArticlesResponse, final String rid, final int tabIndex) {
        boolean success = false;

        // A null response or a null or empty rid returns false without touching the database.
        if (wpArticlesResponse == null || TextUtils.isEmpty(rid)) {
            Log.e(TAG, "Could not save: wpArticlesResponse or rid is null");
        } else {
            try {
                final Dao<DbWPArticlesResponse, Long> wpArticlesResponseDao = mDatabaseHelper.getDbWPArticlesResponseDao();
                final Dao<DbWPArticle, Long> postDao = mDatabaseHelper.getDbWPArticleDao();
                final Dao<DbWPCategory, Long> categoryDao = mDatabaseHelper.getDbWPCategoryDao();

                success = TransactionManager.callInTransaction(wpArticlesResponseDao.getConnectionSource(), new Callable<Boolean>() {

                    @Override
                    public Boolean call() throws Exception {
                        // The lookup key takes the category id from the response itself through
                        // getCid, because save has no categoryId parameter.
                        DbWPArticlesResponse existingDbWPArticlesResponse = wpArticlesResponseDao.queryBuilder()
                                .where()
                                .eq("rid", rid).and().eq("tabIndex", tabIndex).and().eq("categoryId", wpArticlesResponse.getCid())
                                .queryForFirst();

                        if (existingDbWPArticlesResponse != null) {
                            // Children are deleted before their parent. Articles and categories
                            // are matched by rid, tab index and the existing parent row object.
                            DeleteBuilder<DbWPArticle, Long> articleDeleteBuilder = postDao.deleteBuilder();
                            articleDeleteBuilder.where()
                                    .eq("rid", rid).and().eq("tabIndex", tabIndex).and().eq("wpArticlesResponse", existingDbWPArticlesResponse);
                            articleDeleteBuilder.delete();

                            DeleteBuilder<DbWPCategory, Long> categoryDeleteBuilder = categoryDao.deleteBuilder();
                            categoryDeleteBuilder.where()
                                    .eq("rid", rid).and().eq("tabIndex", tabIndex).and().eq("wpArticlesResponse", existingDbWPArticlesResponse);
                            categoryDeleteBuilder.delete();

                            // The parent is deleted only after both child tables, so both child
                            // deletes can still match on a stored row.
                            wpArticlesResponseDao.delete(existingDbWPArticlesResponse);
                        }

                        DbWPArticlesResponse dbWPArticlesResponse = WPArticlesResponseMapper.to(wpArticlesResponse);

                        if (dbWPArticlesResponse != null) {
                            dbWPArticlesResponse.setRID(rid);
                            dbWPArticlesResponse.setTabIndex(tabIndex);
                        }

                        // The parent is inserted before the loops so each child's back reference
                        // points to a stored row.
                        wpArticlesResponseDao.create(dbWPArticlesResponse);

                        // Each article gets the same rid and tab index as its parent, so the
                        // delete above finds it on the next save for that key.
                        for (DbWPArticle dbWPArticle : dbWPArticlesResponse.getArticles()) {
                            dbWPArticle.setRID(rid);
                            dbWPArticle.setTabIndex(tabIndex);
                            dbWPArticle.setDbWPArticlesResponse(dbWPArticlesResponse);
                            postDao.create(dbWPArticle);
                        }

                        // Categories follow the same pattern as articles, and an empty list simply
                        // inserts none.
                        for (DbWPCategory dbWPCategory : dbWPArticlesResponse.getCategories()) {
                            dbWPCategory.setRID(rid);
                            dbWPCategory.setTabIndex(tabIndex);
                            dbWPCategory.setDbWPArticlesResponse(dbWPArticlesResponse);
                            categoryDao.create(dbWPCategory);
                        }

                        // Any exception from a delete or a create skips this return, rolls back
                        // the transaction and reaches the catch, so success stays false.
                        return true;
                    }
                });
            } catch (SQLException e) {
                Log.e(TAG, "Could not save WPArticlesResponse: ", e);
            }
        }

        return success;
    }
}
