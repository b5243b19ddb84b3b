// Stand-in for SQLCipher's SQLiteOpenHelper: opens the encrypted database (see SQLiteDatabase
// here) in the app's databases folder with the given key, creating or upgrading its tables.
package net.sqlcipher.database;

import android.content.Context;

import java.io.File;

public abstract class SQLiteOpenHelper {

    private final Context context;
    private final String name;
    private final int version;

    public SQLiteOpenHelper(Context context, String name, SQLiteDatabase.CursorFactory factory,
                            int version) {
        this.context = context;
        this.name = name;
        this.version = version;
    }

    public SQLiteDatabase getWritableDatabase(String password) {
        File file = context.getDatabasePath(name);
        file.getParentFile().mkdirs();
        SQLiteDatabase db = new SQLiteDatabase(file, password);
        int current = db.getVersion();
        if (current != version) {
            // No transaction wraps create or upgrade, unlike SQLCipher, so a failure midway leaves
            // partial changes.
            if (current == 0) {
                onCreate(db);
            } else {
                onUpgrade(db, current, version);
            }
            db.execSQL("PRAGMA user_version = " + version);
        }
        return db;
    }

    public abstract void onCreate(SQLiteDatabase db);

    public abstract void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion);
}
