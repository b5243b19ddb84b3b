package com.fendetra.lockpad.helpers;

import android.content.Context;

import net.sqlcipher.database.SQLiteDatabase;
import net.sqlcipher.database.SQLiteOpenHelper;

/**
 * Open helper of the encrypted notes database, NotesManager.db, keyed by the PIN. Star is '2' for a
 * starred note, and Deleted_NOTE is '2' for a note in the trash ('1' otherwise).
 */
public class DatabaseHandler extends SQLiteOpenHelper {

    /**
     * Tests look up this file name directly to see when the database exists and to compare backup
     * bytes, so renaming it needs both sides changed.
     */
    private static final String DATABASE_NAME = "NotesManager.db";
    private static final int DATABASE_VERSION = 1;

    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Star and Deleted_NOTE are TEXT, so the '1' and '2' flags compare as strings.
        db.execSQL("CREATE TABLE Notes (_id INTEGER PRIMARY KEY AUTOINCREMENT, Title TEXT, Body TEXT, "
                + "Date TEXT, Star TEXT, Deleted_NOTE TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
