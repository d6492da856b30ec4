/*
 * Caches BannerInfo in two ORMLite tables: a DbBannerInfo parent row keyed by rid and tabIndex,
 * and DbBanner child rows that carry the same key plus a reference to their parent. get reads only
 * the parent row and hands it to BannerInfoMapper. save works inside one transaction: it deletes
 * any stored parent and its children, then inserts the mapped parent followed by each of its
 * banners. Failures are logged and reported as null or false.
 */
package com.belvinor.cache.banner;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.banner.response.BannerInfo;
import com.belvinor.data.mapper.BannerInfoMapper;
import com.belvinor.data.model.DbBanner;
import com.belvinor.data.model.DbBannerInfo;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class OrmliteBannerInfoCache implements BannerInfoCache {

    private static final String TAG = OrmliteBannerInfoCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;
 
    public OrmliteBannerInfoCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Nullable
    @Override
    public com.belvinor.API.network.banner.response.BannerInfo get(String rid, int tabIndex) {
        // Stays null when no parent row matches or when the query throws an SQLException.
        BannerInfo bannerInfo = null;
        try {
            Dao<DbBannerInfo, Long> dbBannerInfoDao = mDatabaseHelper.getDbBannerInfoDao();
            DbBannerInfo dbBannerInfo = dbBannerInfoDao
                    .queryBuilder()
                    .where()
                    .eq("rid", rid)
                    .and()
                    .eq("tabIndex", tabIndex)
                    .queryForFirst();

            if (dbBannerInfo != null) {
                bannerInfo = BannerInfoMapper.from(dbBannerInfo);
            }

        } catch (SQLException e) {
            Log.e(TAG, "Could not get BannerInfo: ", e);
        }

        return bannerInfo;
    }

    @Override
    public boolean save(final BannerInfo bannerInfo, final String rid, final int tabIndex) {
        boolean isSuccess = false;

        if (bannerInfo != null && !TextUtils.isEmpty(rid)) {
            try {
                final Dao<DbBannerInfo, Long> bannerInfoDao = mDatabaseHelper.getDbBannerInfoDao();
                final Dao<DbBanner, Long> bannerDao = mDatabaseHelper.getDbBannerDao();

                // The transaction is opened on the BannerInfo DAO's connection source; any
                // exception from call() rolls it back and surfaces here as an SQLException.
                isSuccess = TransactionManager.callInTransaction(bannerInfoDao.getConnectionSource(), new Callable<Boolean>() {
                    @Override
                    public Boolean call() throws Exception {

                        DbBannerInfo existingDbBannerInfo = bannerInfoDao
                                .queryBuilder()
                                .where()
                                .eq("rid", rid)
                                .and()
                                .eq("tabIndex", tabIndex)
                                .queryForFirst();

                        // The extra bannerInfo condition limits the deletion to children of the
                        // row being replaced; removing children before the parent keeps any banner
                        // from pointing at a deleted row.
                        if (existingDbBannerInfo != null) {
                            // Delete BannerInfo's banners first
                            DeleteBuilder<DbBanner, Long> deleteBuilder = bannerDao.deleteBuilder();
                            deleteBuilder
                                    .where()
                                    .eq("rid", rid)
                                    .and()
                                    .eq("tabIndex", tabIndex)
                                    .and()
                                    .eq("bannerInfo", existingDbBannerInfo);
                            deleteBuilder.delete();

                            // Delete BannerInfo
                            bannerInfoDao.delete(existingDbBannerInfo);
                        }

                        DbBannerInfo dbBannerInfo = BannerInfoMapper.to(bannerInfo);

                        if (dbBannerInfo != null) {
                            dbBannerInfo.setRID(rid);
                            dbBannerInfo.setTabIndex(tabIndex);
                        }

                        // The parent is created before its banners so that each banner's reference
                        // targets a stored row.
                        bannerInfoDao.create(dbBannerInfo);

                        // For each banner in the new BannerInfo object
                        for (DbBanner dbBanner : dbBannerInfo.getBanners()) {
                            dbBanner.setRID(rid);
                            dbBanner.setTabIndex(tabIndex);
                            dbBanner.setDbBannerInfo(dbBannerInfo);

                            // Save banner
                            bannerDao.create(dbBanner);
                        }
                        // Returning true only signals that no exception occurred; the counts of
                        // created rows are not checked.
                        return true;
                    }
                });

            } catch (SQLException e) {
                Log.e(TAG, "Could not save BannerInfo: ", e);
            }
        } else {
            Log.e(TAG, "Could not save: bannerInfo or rid is null");
        }
        // False unless the transaction finished normally.
        return isSuccess;
    }
}
