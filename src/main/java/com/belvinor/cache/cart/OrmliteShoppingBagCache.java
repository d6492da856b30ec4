/*
 * Persists a ShoppingBag and a MenuOrderSettings for each rid and tabIndex pair as Jackson JSON
 * text in two ORMLite tables. Each save serializes the object with indented output and looks up
 * the row already stored for the same pair. It then either updates that row in place or creates a
 * new one. Each get reads the first matching row back and deserializes it, ignoring JSON
 * properties the target class does not declare. All four methods share one DatabaseHelper obtained
 * in the constructor, and they turn database or JSON failures into a logged null or false instead
 * of throwing.
 */
package com.belvinor.cache.cart;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;

import com.belvinor.API.network.menu.response.MenuOrderSettings;
import com.belvinor.data.model.DbJSONMenuOrderSettings;
import com.belvinor.data.model.DbJSONShoppingBag;
import com.belvinor.data.sqlite.DatabaseHelper;
import com.belvinor.model.ShoppingBag;
import com.fasterxml.jackson.core.JsonParseException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.JsonMappingException;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.fasterxml.jackson.databind.SerializationFeature;
import com.j256.ormlite.android.apptools.OpenHelperManager;
import com.j256.ormlite.dao.Dao;

import java.io.IOException;
import java.io.StringWriter;
import java.sql.SQLException;

public class OrmliteShoppingBagCache implements ShoppingBagCache {
    private static final String TAG = OrmliteShoppingBagCache.class.getSimpleName();

    /**
     * Helper from OpenHelperManager that supplies both DAOs; it is set once in the constructor and
     * used by every method.
     */
    private DatabaseHelper mDatabaseHelper;

    public OrmliteShoppingBagCache(Context context) {
        mDatabaseHelper = OpenHelperManager.getHelper(context, DatabaseHelper.class);
    }

    @Override
    @Nullable
    public ShoppingBag get(String rid, int tabIndex) {
        // Stays null in three cases: no row matches, the stored JSON is null or empty, or any step
        // below throws.
        ShoppingBag shoppingBag = null;
        try {
            Dao<DbJSONShoppingBag, Long> databaseDao = mDatabaseHelper.getDbJSONShoppingBagDao();
            // queryForFirst returns only the first match; save updates the matched row instead of
            // adding a second one for the same pair.
            DbJSONShoppingBag dbJSONShoppingBag = databaseDao.queryBuilder().where()
                    .eq("rid", rid).and()
                    .eq("tabIndex", tabIndex).queryForFirst();
            if (dbJSONShoppingBag != null && !TextUtils.isEmpty(dbJSONShoppingBag.getJsonString())) {
                String jsonString = dbJSONShoppingBag.getJsonString();
                ObjectMapper objectMapper = new ObjectMapper();
                // Disabled so JSON holding fields that ShoppingBag does not declare still loads
                // instead of throwing JsonMappingException.
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                shoppingBag = objectMapper.readValue(jsonString, ShoppingBag.class);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Could not get ShoppingBag: ", e);
        } catch (JsonParseException e) {
            Log.e(TAG, "Could not get ShoppingBag: ", e);
        } catch (JsonMappingException e) {
            Log.e(TAG, "Could not get ShoppingBag: ", e);
        } catch (IOException e) {
            // JsonParseException and JsonMappingException both extend IOException, so this broader
            // catch must stay after them; all three log the same message.
            Log.e(TAG, "Could not get ShoppingBag: ", e);
        }
        return shoppingBag;
    }

    @Override
    public boolean save(ShoppingBag shoppingBag, String rid, int tabIndex) {
        boolean success = false;
        // Rejects a null bag, and a null or empty rid, returning false without touching the
        // database.
        if (shoppingBag != null && !TextUtils.isEmpty(rid)) {
            try {
                StringWriter stringWriter = new StringWriter();
                ObjectMapper objectMapper = new ObjectMapper();
                // Indentation only changes whitespace in the stored text; get parses it the same
                // either way.
                objectMapper.configure(SerializationFeature.INDENT_OUTPUT, true);
                objectMapper.writeValue(stringWriter, shoppingBag);
                String jsonString = stringWriter.toString();
                Dao<DbJSONShoppingBag, Long> databaseDao = mDatabaseHelper.getDbJSONShoppingBagDao();
                DbJSONShoppingBag dbJSONShoppingBag = new DbJSONShoppingBag();
                dbJSONShoppingBag.setJsonString(jsonString);
                dbJSONShoppingBag.setRID(rid);
                dbJSONShoppingBag.setTabIndex(tabIndex);
                int result;
                // Looks up the row already stored for this rid and tabIndex to decide between
                // update and create.
                DbJSONShoppingBag existingDbJSONShoppingBag = databaseDao.queryBuilder().where()
                        .eq("rid", rid).and()
                        .eq("tabIndex", tabIndex).queryForFirst();
                if (existingDbJSONShoppingBag != null) {
                    // update matches rows by this id, so copying it makes the new JSON overwrite
                    // the stored row. For example, if row id 7 holds rid "r1" and tab 0, saving
                    // for "r1", 0 updates id 7.
                    dbJSONShoppingBag.setInternalId(existingDbJSONShoppingBag.getInternalId());
                    result = databaseDao.update(dbJSONShoppingBag);
                } else {
                    result = databaseDao.create(dbJSONShoppingBag);
                }
                // update and create both return the number of rows affected, so true means exactly
                // one row was written.
                success = result == 1;
            } catch (IOException e) {
                Log.e(TAG, "Could not save ShoppingBag: ", e);
            } catch (SQLException e) {
                Log.e(TAG, "Could not save ShoppingBag: ", e);
            }
        } else {
            Log.e(TAG, "Could not save: shoppingBag or rid is null");
        }
        return success;
    }

    /**
     * Same read path as get, run against the MenuOrderSettings table and class; it returns null
     * when no row matches, the JSON is empty, or anything fails.
     */
    @Override
    @Nullable
    public MenuOrderSettings getMenuOrderSettings(String rid, int tabIndex) {
        MenuOrderSettings menuOrderSettings = null;
        try {
            Dao<DbJSONMenuOrderSettings, Long> databaseDao = mDatabaseHelper.getDbJSONMenuOrderSettingsDao();
            DbJSONMenuOrderSettings dbJSONMenuOrderSettings = databaseDao.queryBuilder().where()
                    .eq("rid", rid).and()
                    .eq("tabIndex", tabIndex).queryForFirst();
            if (dbJSONMenuOrderSettings != null && !TextUtils.isEmpty(dbJSONMenuOrderSettings.getJsonString())) {
                String jsonString = dbJSONMenuOrderSettings.getJsonString();
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);
                menuOrderSettings = objectMapper.readValue(jsonString, MenuOrderSettings.class);
            }
        } catch (SQLException e) {
            Log.e(TAG, "Could not get MenuOrderSettings: ", e);
        } catch (JsonParseException e) {
            Log.e(TAG, "Could not get MenuOrderSettings: ", e);
        } catch (JsonMappingException e) {
            Log.e(TAG, "Could not get MenuOrderSettings: ", e);
        } catch (IOException e) {
            Log.e(TAG, "Could not get MenuOrderSettings: ", e);
        }
        return menuOrderSettings;
    }

    /**
     * Same upsert as save: serialize, find the row for rid and tabIndex, reuse its internal id for
     * an update or else create a row, and report true only when one row changed.
     */
    @Override
    public boolean saveMenuOrderSettings(MenuOrderSettings menuOrderSettings, String rid, int tabIndex) {
        boolean success = false;
        if (menuOrderSettings != null && !TextUtils.isEmpty(rid)) {
            try {
                StringWriter stringWriter = new StringWriter();
                ObjectMapper objectMapper = new ObjectMapper();
                objectMapper.configure(SerializationFeature.INDENT_OUTPUT, true);
                objectMapper.writeValue(stringWriter, menuOrderSettings);
                String jsonString = stringWriter.toString();
                Dao<DbJSONMenuOrderSettings, Long> databaseDao = mDatabaseHelper.getDbJSONMenuOrderSettingsDao();
                DbJSONMenuOrderSettings dbJSONMenuOrderSettings = new DbJSONMenuOrderSettings();
                dbJSONMenuOrderSettings.setJsonString(jsonString);
                dbJSONMenuOrderSettings.setRID(rid);
                dbJSONMenuOrderSettings.setTabIndex(tabIndex);
                int result;
                DbJSONMenuOrderSettings existingDbJSONMenuOrderSettings = databaseDao.queryBuilder().where()
                        .eq("rid", rid).and()
                        .eq("tabIndex", tabIndex).queryForFirst();
                if (existingDbJSONMenuOrderSettings != null) {
                    // Keeps the stored row's id so update replaces that row's settings instead of
                    // missing it.
                    dbJSONMenuOrderSettings.setInternalId(existingDbJSONMenuOrderSettings.getInternalId());
                    result = databaseDao.update(dbJSONMenuOrderSettings);
                } else {
                    result = databaseDao.create(dbJSONMenuOrderSettings);
                }
                success = result == 1;
            } catch (IOException e) {
                Log.e(TAG, "Could not save MenuOrderSettings: ", e);
            } catch (SQLException e) {
                Log.e(TAG, "Could not save MenuOrderSettings: ", e);
            }
        } else {
            Log.e(TAG, "Could not save: menuOrderSettings or rid is null");
        }
        return success;
    }
}
