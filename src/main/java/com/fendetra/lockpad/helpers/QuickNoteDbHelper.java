/*
 * Opens the QuickNotes database with Android's own unencrypted SQLite and creates one table whose
 * columns match the encrypted Notes table, keyed by an auto-increment _id. getCount tells how many
 * rows are stored.
 */
package com.fendetra.lockpad.helpers;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Open helper of the plain QuickNotes database, written without unlocking. Its rows are merged
 * into the encrypted notes by MainActivity.
 */
public class QuickNoteDbHelper extends SQLiteOpenHelper {

    /**
     * Public so that other code can query this table and its key column by the same names.
     */
    public static final String TABLE_NAME = "QuickNotes";
    public static final String KEY_ID = "_id";
    private static final String DATABASE_NAME = "QuickNotes.db";
    private static final int DATABASE_VERSION = 1;

    public QuickNoteDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_NAME + " (" + KEY_ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "Title TEXT, Body TEXT, Date TEXT, Star TEXT, Deleted_NOTE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Counts every row in the table through a readable handle. On a new install onCreate runs
     * first, so the count is 0.
     */
    public long getCount() {
        return DatabaseUtils.queryNumEntries(getReadableDatabase(), TABLE_NAME);
    }
}
