/*
 * Stores ecommerce product lists in an ORMLite table keyed by the rid and tabIndex columns, with
 * the list type saved as tabIndex. Both methods take the DAO from a DatabaseHelper obtained once
 * in the constructor through OpenHelperManager. Conversion between network and database objects
 * goes through EcommerceInfoMapper in each direction. Saving updates the first row matching the
 * pair or creates a new one. Failures are logged and reported as null or false instead of being
 * thrown.
 */
package com.belvinor.cache.ecommerce_info;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.ecommerce.response.EcommerceProductListInfo;
import com.belvinor.data.mapper.EcommerceInfoMapper;
import com.belvinor.data.model.DbEcommerceInfo;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.sql.SQLException;

public class OrmliteEcommerceInfoCache implements EcommerceInfoCache {
    private static final String TAG = OrmliteEcommerceInfoCache.class.getSimpleName();
    private DatabaseHelper mDatabaseHelper;

	public OrmliteEcommerceInfoCache(Context context) {
		mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
	}

	@Override
	@Nullable
	public EcommerceProductListInfo get(String rid, int listType) {
		try {
			Dao<DbEcommerceInfo, Long> ecommerceInfoDao = mDatabaseHelper.getDbEcommerceInfoDao();
			// queryForFirst returns the first row matching both rid and tabIndex, or null when
			// none does.
			DbEcommerceInfo dbEcommerceInfo = ecommerceInfoDao.queryBuilder().where().eq("rid", rid).and().eq("tabIndex", listType).queryForFirst();
			if (dbEcommerceInfo != null) {
				return EcommerceInfoMapper.from(dbEcommerceInfo);
			}
		} catch (SQLException e) {
			Log.e(TAG, "Could not get ecommerce details: ", e);
		}
		
		// A missing row and a failed query both end here, so callers cannot tell a miss from a
		// database error.
		return null;
	}

	@Override
	public boolean save(EcommerceProductListInfo ecommerceInfo, String rid, int listType) {
		// TextUtils.isEmpty rejects an empty rid as well as a null one.
		if (ecommerceInfo == null || TextUtils.isEmpty(rid)) {
			Log.e(TAG, "Could not save ecommerce info: ecommerceInfo or rid is null");
			return false;
        }
		
		try {
			Dao<DbEcommerceInfo, Long> ecommerceInfoDao = mDatabaseHelper.getDbEcommerceInfoDao();
			DbEcommerceInfo dbEcommerceInfo = EcommerceInfoMapper.to(ecommerceInfo);
			if (dbEcommerceInfo != null) {
                // The key columns come from the arguments, so the row is keyed to the caller's rid
                // and list type.
                dbEcommerceInfo.setRID(rid);
                dbEcommerceInfo.setTabIndex(listType);
			} else {
				Log.e(TAG, "Could not save ecommerce info: mapping returned null");
				return false;
			}
			
			DbEcommerceInfo existingEcommerceInfo = ecommerceInfoDao.queryBuilder().where().eq("rid", rid).and().eq("tabIndex", listType).queryForFirst();
			int ret;
			if (existingEcommerceInfo != null) {
                // Copying the stored internal id onto the new object lets update overwrite the
                // matched row instead of adding a second one for the same pair.
                dbEcommerceInfo.setInternalId(existingEcommerceInfo.getInternalId());
                ret = ecommerceInfoDao.update(dbEcommerceInfo);
			} else {
				ret = ecommerceInfoDao.create(dbEcommerceInfo);
			}
			
			// Both update and create return the number of rows changed, so anything other than
			// exactly 1 counts as failure.
			if (ret == 1) {
				return true;
			}
		} catch (SQLException e) {
			Log.e(TAG, "Could not save ecommerce info: ", e);
		}
		
		return false;
	}

}
