package com.telvivo.sdk.android.data.dateProvider;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Class to manage SqlLite database creation and version management.
 */
public abstract class PFBaseDBHelper extends SQLiteOpenHelper {

    /**
     * The name, cursor factory and version are passed straight to SQLiteOpenHelper, which handles
     * creation and upgrades.
     */
    public PFBaseDBHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    protected String whereEqual(String column, String value) {
        // Double single quotes so the value cannot break out of the SQL literal
        return String.format("%s='%s'", column, value == null ? null : value.replace("'", "''"));
    }

    /**
     * Numbers need no quoting, so ("id", 42) gives id=42.
     */
    protected String whereEqual(String column, long value) {
        return String.format("%s=%d", column, value);
    }

    /**
     * Booleans are stored as 1 or 0, so ("done", true) gives done=1.
     */
    protected String whereEqual(String column, boolean value) {
        return String.format("%s=%d", column, value ? 1 : 0);
    }
}
