/*
 * Stores Promotions and their PromotionInfo children in two ORMLite tables keyed by rid and
 * tabIndex. PromotionsMapper and PromotionInfoMapper convert between API objects and database
 * rows. Saving a Promotions replaces any stored set for the same pair inside one transaction. The
 * old children are deleted, then the old parent, and the new parent and its children are created
 * with a link back to the parent. A single PromotionInfo can also be upserted on its own by
 * promotion id, keeping its existing parent link. Failures are logged and reported as null or
 * false.
 */
package com.belvinor.cache.coupon;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.coupons.response.PromotionInfo;
import com.belvinor.API.network.coupons.response.Promotions;
import com.belvinor.data.mapper.PromotionInfoMapper;
import com.belvinor.data.mapper.PromotionsMapper;
import com.belvinor.data.model.DbPromotionInfo;
import com.belvinor.data.model.DbPromotions;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.misc.TransactionManager;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.concurrent.Callable;

public class OrmliteCouponCache implements CouponCache {
    private static final String TAG = OrmliteCouponCache.class.getSimpleName();

    private DatabaseHelper mDatabaseHelper;

    public OrmliteCouponCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Override
    @Nullable
    public Promotions get(final String rid, final int tabIndex) {
        // Null when no row matches or the query throws; otherwise the first matching row is mapped
        // back to a Promotions.
        Promotions promotions = null;
        try {
            Dao<DbPromotions, Long> databaseDao = mDatabaseHelper.getDbPromotionsDao();
            DbPromotions dbPromotions = databaseDao.queryBuilder().where()
                    .eq("rid", rid).and()
                    .eq("tabIndex", tabIndex).queryForFirst();
            if (dbPromotions != null) {
                promotions = PromotionsMapper.from(dbPromotions);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Could not get Promotions: ", e);
        }
        return promotions;
    }

    /**
     * The parameters are final because the anonymous Callable below reads them. The method returns
     * the Callable's result, which is true once every step completes; a null promotions or an
     * empty rid returns false at once.
     */
    @Override
    public boolean save(final Promotions promotions, final String rid, final int tabIndex) {
        boolean success = false;
        if (promotions != null && !TextUtils.isEmpty(rid)) {
            try {
                final Dao<DbPromotions, Long> promotionsDao = mDatabaseHelper.getDbPromotionsDao();
                final Dao<DbPromotionInfo, Long> promotionInfoDao = mDatabaseHelper.getDbPromotionInfoDao();
                // Running the delete-and-recreate inside callInTransaction means an exception part
                // way through rolls back the whole batch, so the old set is not removed without
                // the new one being stored; the failure then reaches the SQLException catch below.
                success = TransactionManager.callInTransaction(promotionsDao.getConnectionSource(),
                        new Callable<Boolean>() {
                            @Override
                            public Boolean call() throws Exception {
                                DbPromotions existingDbPromotions = promotionsDao.queryBuilder().where()
                                        .eq("rid", rid).and()
                                        .eq("tabIndex", tabIndex).queryForFirst();
                                if (existingDbPromotions != null) {
                                    //1. Delete all PromotionInfos from this Promotions
                                    DeleteBuilder<DbPromotionInfo, Long> deleteBuilder = promotionInfoDao.deleteBuilder();
                                    // Children are deleted before their parent because each one
                                    // references the parent row through the promotions column.
                                    deleteBuilder.where().eq("rid", rid).and()
                                            .eq("tabIndex", tabIndex).and()
                                            .eq("promotions", existingDbPromotions);
                                    deleteBuilder.delete();
                                    //2. Delete the Promotions object.
                                    promotionsDao.delete(existingDbPromotions);
                                }
                                //3. Save the Promotions
                                DbPromotions dbPromotions = PromotionsMapper.to(promotions);
                                if (dbPromotions != null) {
                                    dbPromotions.setRID(rid);
                                    dbPromotions.setTabIndex(tabIndex);
                                }
                                // The parent is created first so it has a stored identity the
                                // children can point at through setDbPromotions.
                                promotionsDao.create(dbPromotions);
                                //4. Save the PromotionInfos
                                for (DbPromotionInfo promotionInfo : dbPromotions.getDbPromotionInfoList()) {
                                    // Each child gets the same rid and tabIndex as its parent, so
                                    // the delete filter above finds it on the next save for this
                                    // pair.
                                    promotionInfo.setRID(rid);
                                    promotionInfo.setTabIndex(tabIndex);
                                    promotionInfo.setDbPromotions(dbPromotions);
                                    promotionInfoDao.create(promotionInfo);
                                }
                                return true;
                            }
                        });
            } catch (SQLException e) {
                Log.e(TAG, "Could not save Promotions: ", e);
            }
        } else {
            Log.e(TAG, "Could not save: promotions or rid is null");
        }
        return success;
    }

    @Override
    public boolean savePromotionInfo(PromotionInfo promotionInfo, String rid, int tabIndex) {
        boolean success = false;
        if (promotionInfo != null && !TextUtils.isEmpty(rid)) {
            try {
                Dao<DbPromotionInfo, Long> databaseDao = mDatabaseHelper.getDbPromotionInfoDao();
                DbPromotionInfo dbPromotionInfo = PromotionInfoMapper.to(promotionInfo);
                if (dbPromotionInfo != null) {
                    dbPromotionInfo.setRID(rid);
                    dbPromotionInfo.setTabIndex(tabIndex);
                }
                int result;
                // The match key is promotion id plus rid and tabIndex, so the same promotion under
                // another tab keeps its own row.
                DbPromotionInfo existingDbPromotionInfo = databaseDao.queryBuilder().where()
                        .eq("promotionId", promotionInfo.getPromotionID()).and()
                        .eq("rid", rid).and()
                        .eq("tabIndex", tabIndex).queryForFirst();
                if (existingDbPromotionInfo != null) {
                    // Reusing the internal id makes update overwrite the stored row. Carrying over
                    // its parent link keeps the row attached to its Promotions, which the save
                    // path above deletes by.
                    dbPromotionInfo.setInternalId(existingDbPromotionInfo.getInternalId());
                    dbPromotionInfo.setDbPromotions(existingDbPromotionInfo.getDbPromotions());
                    result = databaseDao.update(dbPromotionInfo);
                } else {
                    result = databaseDao.create(dbPromotionInfo);
                }
                // True only when update or create reports exactly one row affected.
                success = result == 1;
            } catch (SQLException e) {
                Log.e(TAG, "Could not save PromotionInfo: ", e);
            }
        } else {
            Log.e(TAG, "Could not save: promotionInfo or rid is null");
        }
        return success;
    }
}
