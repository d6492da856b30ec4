/*
 * Persists a guestbook PostInfo and its DbPost rows in SQLite through ORMLite, keyed by rid and
 * tab index. get reads the first DbPostInfo row for both keys and converts it with
 * PostInfoMapper.from. save wraps a full replace in one transaction. It deletes any earlier parent
 * row for the keys, clearing the posts that reference it first. It then maps the new PostInfo with
 * PostInfoMapper.to, copies rid and tab index onto the parent and each post, and inserts the
 * parent before the posts. Errors are logged and surface as a null or false result.
 */
package com.belvinor.cache.guestbook;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.guestbook.response.PostInfo;
import com.belvinor.data.mapper.PostInfoMapper;
import com.belvinor.data.model.DbPost;
import com.belvinor.data.model.DbPostInfo;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class OrmlitePostInfoCache implements PostInfoCache {
    private static final String TAG = OrmlitePostInfoCache.class.getSimpleName();

    /**
     * Provides the post-info and post DAOs; obtained once in the constructor and reused by each
     * call.
     */
    private DatabaseHelper mDatabaseHelper;

    public OrmlitePostInfoCache(Context context) {
        // OpenHelperManager returns ORMLite's managed DatabaseHelper, so this cache shares the
        // helper with others obtained the same way.
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }


    @Override
    public @Nullable PostInfo get(String rid, int tabIndex) {
        // Remains null for a miss or a failed query, so both look the same to the caller.
        PostInfo postInfo = null;

        try {
            final Dao<DbPostInfo, Long> postInfoDao =  mDatabaseHelper.getDbPostInfoDao();

            // Matches on both rid and tabIndex; when several rows qualify, only the first is
            // returned.
            final DbPostInfo dbPostInfo =  postInfoDao.queryBuilder().where().eq("rid", rid)
                                                          .and().eq("tabIndex", tabIndex)
                                                          .queryForFirst();

            if (dbPostInfo != null) {
                postInfo = PostInfoMapper.from(dbPostInfo);
            }
        }
        catch (SQLException e) {
            Log.e(TAG, "Could not get PostInfo: ", e);
        }

        return postInfo;
    }


    @Override
    public boolean save(final PostInfo postInfo, final String rid, final int tabIndex) {
        // Only a completed transaction sets this to true; validation failures and SQLExceptions
        // return false.
        boolean result = false;

        // TextUtils.isEmpty covers both null and "" for rid, so neither is ever used as a key.
        if(postInfo == null || TextUtils.isEmpty(rid)){
            Log.e(TAG, "Could not save: postInfo or rid is null");
            return result;
        }

        try {
            final Dao<DbPostInfo, Long> postInfoDao =  mDatabaseHelper.getDbPostInfoDao();
            final Dao<DbPost, Long> postDao =  mDatabaseHelper.getDbPostDao();

            // Running the delete-then-insert inside callInTransaction means an exception in any
            // step undoes the deletes too, leaving the earlier cached posts in place.
            result = TransactionManager.callInTransaction(postInfoDao.getConnectionSource(),
                                                          new Callable<Boolean>() {
                                                            @Override
                                                            public Boolean call() throws Exception {

                                                                // Finds the existing entry for this rid and tab so
                                                                // it can be replaced rather than duplicated.
                                                                final DbPostInfo existingDbPostInfo = postInfoDao.queryBuilder().where().eq("rid", rid)
                                                                                                                              .and().eq("tabIndex", tabIndex)
                                                                                                                              .queryForFirst();

                                                                // Posts go first, matched on rid, tabIndex and their
                                                                // postInfo reference, so none remains pointing at
                                                                // the parent about to be deleted.
                                                                if (existingDbPostInfo != null) {
                                                                    final DeleteBuilder<DbPost, Long> deleteBuilder = postDao.deleteBuilder();
                                                                    deleteBuilder.where().eq("rid", rid)
                                                                                         .and().eq("tabIndex", tabIndex)
                                                                                         .and().eq("postInfo", existingDbPostInfo);
                                                                    deleteBuilder.delete();

                                                                    postInfoDao.delete(existingDbPostInfo);
                                                                }

                                                                final DbPostInfo dbPostInfo = PostInfoMapper.to(postInfo);
                                                                if (dbPostInfo != null) {
                                                                    dbPostInfo.setRID(rid);
                                                                    dbPostInfo.setTabIndex(tabIndex);
                                                                }

                                                                // The parent is inserted before its posts, because
                                                                // each post refers to it through setDbPostInfo.
                                                                postInfoDao.create(dbPostInfo);

                                                                // Stamping each post with the parent's keys is what
                                                                // lets the delete step find these posts on the next
                                                                // save for the same rid and tab.
                                                                for(DbPost post : dbPostInfo.getPosts()) {
                                                                    post.setRID(rid);
                                                                    post.setTabIndex(tabIndex);
                                                                    post.setDbPostInfo(dbPostInfo);

                                                                    postDao.create(post);
                                                                }
                                                                return true;
                                                            }
                                                        });
        }
        catch (SQLException e) {
            // The failed transaction is logged and save returns false.
            Log.e(TAG, "Could not save PostInfo: ", e);
        }

        return result;
    }
}
