/*
 * Each public method opens the writable database itself. Saving first looks up a row with the same
 * site, user, form and inbox key and deletes it, then inserts a new row holding the filter's name
 * and JSON, so a key normally keeps one row. Reading joins whereEqual conditions with AND into a
 * query and turns the JSON column of the matches back into a PFFilter. close shuts the connection,
 * and PFFilterProvider does that after each of its calls.
 */
package com.telvivo.sdk.android.data.dateProvider.filter;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.telvivo.sdk.android.data.dateProvider.PFBaseDBHelper;
import com.telvivo.sdk.android.model.submission.Filter.PFFilter;

/**
 * Stores the last used submission filter per site, user, form and inbox flag in the "filter" table
 * of the TelviVo database.
 */
public class PFFilterDBHelper extends PFBaseDBHelper {
    /**
     * Raising this version makes onUpgrade drop and recreate the table, which discards every saved
     * filter.
     */
    private static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "TelviVo";

    // Saved Filter table name
    private static final String TABLE_FILTER = "filter";

    // Saved Filter Table Columns names
    private static final String KEY_ID = "id";
    private static final String KEY_FILTER_NAME = "filterName";
    private static final String KEY_FORM_ID = "formID";
    private static final String KEY_IS_IN_BOX = "isInbox";
    private static final String KEY_JSON = "json";
    private static final String KEY_SITE_ID = "siteID";
    private static final String KEY_USER_ID = "userID";

    public PFFilterDBHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // isInbox is stored as an integer defaulting to 0, and id is an INTEGER PRIMARY KEY, so
        // SQLite assigns it on insert and it is never set by this class.
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_FILTER + "("
                + KEY_ID + " INTEGER PRIMARY KEY," + KEY_FILTER_NAME + " TEXT,"
                + KEY_FORM_ID + " TEXT," + KEY_IS_IN_BOX + " INTEGER DEFAULT 0,"
                + KEY_JSON + " TEXT," + KEY_SITE_ID + " TEXT,"
                + KEY_USER_ID + " TEXT)";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }

    // Upgrading database
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_FILTER);
        // Create tables again
        onCreate(db);
    }

    /**
     * Returns null when no row matches, so callers must handle null. The inbox query leaves out
     * formId, so for the inbox a row with any stored form ID matches.
     */
    public PFFilter getLatestUsedFilterForForm(String siteId, String userId, String formId, boolean isInbox) {
        PFFilter filter = null;

        String selectQuery = null;
        if (isInbox) {
            selectQuery = "SELECT  * FROM " + TABLE_FILTER + " WHERE "
                    + whereEqual(KEY_SITE_ID, siteId) + " AND "
                    + whereEqual(KEY_USER_ID, userId) + " AND "
                    + whereEqual(KEY_IS_IN_BOX, isInbox);
        }
        else {
            selectQuery = "SELECT  * FROM " + TABLE_FILTER + " WHERE "
                    + whereEqual(KEY_SITE_ID, siteId) + " AND "
                    + whereEqual(KEY_USER_ID, userId) + " AND "
                    + whereEqual(KEY_FORM_ID, formId) + " AND "
                    + whereEqual(KEY_IS_IN_BOX, isInbox);
        }

        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, null);

        // looping through all rows; the last matching row wins
        if (cursor != null && cursor.moveToFirst()) {
            do {
                int columnIndex = cursor.getColumnIndex(KEY_JSON);
                String json = cursor.getString(columnIndex);

                filter = PFFilter.fromJson(json);
            } while (cursor.moveToNext());
        }

        // The cursor is closed whether or not any row matched.
        if (cursor != null) {
            cursor.close();
        }

        return filter;
    }

    /**
     * The lookup and delete run before the insert, so saving twice for the same key replaces the
     * row instead of adding a second one. Returns false only when insert reports a negative row
     * ID. filter must be non-null because its name and JSON are read.
     */
    public boolean saveLatestUserFilterForFrom(PFFilter filter, String siteId, String userId, String formId, boolean isInbox) {
        SQLiteDatabase db = this.getWritableDatabase();

        PFFilter existedFilter = getLatestUsedFilterForForm(siteId, userId, formId, isInbox);
        if (existedFilter != null) {
            deleteFilter(siteId, userId, formId, isInbox);
        }

        ContentValues values = new ContentValues();
        values.put(KEY_FILTER_NAME, filter.name);
        values.put(KEY_FORM_ID, formId);
        // The flag is written as 1 or 0 to fit the INTEGER column.
        values.put(KEY_IS_IN_BOX, isInbox ? 1 : 0);
        values.put(KEY_JSON, filter.toJsonStr());
        values.put(KEY_SITE_ID, siteId);
        values.put(KEY_USER_ID, userId);

        if (db.insert(TABLE_FILTER, null, values) < 0) {
            return false;
        }
        return true;
    }

    /**
     * All four conditions must match, so only the row for this exact site, user, form and inbox
     * key is removed.
     */
    public void deleteFilter(String siteId, String userId, String formId, boolean isInbox) {
        SQLiteDatabase db = this.getWritableDatabase();
        String whereStr = whereEqual(KEY_SITE_ID, siteId) + " AND "
                + whereEqual(KEY_USER_ID, userId) + " AND "
                + whereEqual(KEY_FORM_ID, formId) + " AND "
                + whereEqual(KEY_IS_IN_BOX, isInbox);
        db.delete(TABLE_FILTER, whereStr, null);
    }

    /**
     * Closes the connection from getWritableDatabase; a later query method opens the database
     * again through getWritableDatabase.
     */
    @Override
    public void close() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.close(); // Closing database connection
    }
}
