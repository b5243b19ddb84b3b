// Stand-in for SQLCipher's SQLiteDatabase, whose Android native libraries a JVM can't load: an
// SQLite database encrypted with SQLCipher's cipher and the given key, over
// io.github.willena:sqlite-jdbc. A wrong key fails to open it. Only the members the app calls.
package net.sqlcipher.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteQueryBuilder;

import net.sqlcipher.SQLException;

import java.io.File;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

public class SQLiteDatabase {

    public interface CursorFactory {
    }

    private final Connection connection;

    SQLiteDatabase(File file, String key) {
        Properties properties = new Properties();
        properties.setProperty("cipher", "sqlcipher");
        properties.setProperty("legacy", "4");
        properties.setProperty("key", key);
        try {
            connection = DriverManager.getConnection("jdbc:sqlite:" + file.getPath(), properties);
        } catch (java.sql.SQLException e) {
            throw new SQLException(e);
        }
    }

    // Loads the SQLite driver.
    public static void loadLibs(Context context) {
        try {
            // Only loads the JDBC driver class and ignores the context; SQLCipher's loadLibs loads
            // its native libraries.
            Class.forName("org.sqlite.JDBC");
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Reads every row at once into a MatrixCursor holding the JDBC values, whereas SQLCipher
     * returns a cursor backed by the database that fills its window as it is moved.
     */
    public Cursor query(String table, String[] columns, String selection, String[] selectionArgs,
                        String groupBy, String having, String orderBy) {
        String sql = SQLiteQueryBuilder.buildQueryString(false, table, columns, selection, groupBy,
                having, orderBy, null);
        try (PreparedStatement statement = prepare(sql, selectionArgs);
             ResultSet rows = statement.executeQuery()) {
            int count = rows.getMetaData().getColumnCount();
            String[] names = new String[count];
            for (int i = 0; i < count; i++) {
                names[i] = rows.getMetaData().getColumnLabel(i + 1);
            }
            MatrixCursor cursor = new MatrixCursor(names);
            while (rows.next()) {
                Object[] row = new Object[count];
                for (int i = 0; i < count; i++) {
                    row[i] = rows.getObject(i + 1);
                }
                cursor.addRow(row);
            }
            return cursor;
        } catch (java.sql.SQLException e) {
            throw new SQLException(e);
        }
    }

    // Returns the new row id, or -1 when the row could not be written.
    public long insert(String table, String nullColumnHack, ContentValues values) {
        // nullColumnHack is ignored: with no values this builds an empty column list, which SQLite
        // rejects, so -1 comes back where SQLCipher would insert a row with NULL in that column.
        List<Object> args = new ArrayList<>();
        StringBuilder names = new StringBuilder();
        StringBuilder marks = new StringBuilder();
        for (Map.Entry<String, Object> value : values.valueSet()) {
            names.append(names.length() > 0 ? "," : "").append(value.getKey());
            marks.append(marks.length() > 0 ? ",?" : "?");
            args.add(value.getValue());
        }
        try {
            execute("INSERT INTO " + table + " (" + names + ") VALUES (" + marks + ")", args.toArray());
            try (PreparedStatement statement = prepare("SELECT last_insert_rowid()", null);
                 ResultSet rows = statement.executeQuery()) {
                return rows.getLong(1);
            }
        } catch (java.sql.SQLException e) {
            return -1;
        }
    }

    public int update(String table, ContentValues values, String whereClause, String[] whereArgs) {
        List<Object> args = new ArrayList<>();
        StringBuilder sets = new StringBuilder();
        for (Map.Entry<String, Object> value : values.valueSet()) {
            sets.append(sets.length() > 0 ? "," : "").append(value.getKey()).append("=?");
            args.add(value.getValue());
        }
        if (whereArgs != null) {
            for (String whereArg : whereArgs) {
                args.add(whereArg);
            }
        }
        return run("UPDATE " + table + " SET " + sets + where(whereClause), args.toArray());
    }

    public int delete(String table, String whereClause, String[] whereArgs) {
        return run("DELETE FROM " + table + where(whereClause), whereArgs);
    }

    public void execSQL(String sql) {
        run(sql, null);
    }

    public void rawExecSQL(String sql) {
        run(sql, null);
    }

    public void close() {
        try {
            connection.close();
        } catch (java.sql.SQLException e) {
            throw new SQLException(e);
        }
    }

    int getVersion() {
        try (PreparedStatement statement = prepare("PRAGMA user_version", null);
             ResultSet rows = statement.executeQuery()) {
            return rows.getInt(1);
        } catch (java.sql.SQLException e) {
            throw new SQLException(e);
        }
    }

    private static String where(String whereClause) {
        return whereClause == null || whereClause.isEmpty() ? "" : " WHERE " + whereClause;
    }

    private int run(String sql, Object[] args) {
        try {
            return execute(sql, args);
        } catch (java.sql.SQLException e) {
            throw new SQLException(e);
        }
    }

    private int execute(String sql, Object[] args) throws java.sql.SQLException {
        try (PreparedStatement statement = prepare(sql, args)) {
            statement.execute();
            return statement.getUpdateCount();
        }
    }

    private PreparedStatement prepare(String sql, Object[] args) throws java.sql.SQLException {
        PreparedStatement statement = connection.prepareStatement(sql);
        for (int i = 0; args != null && i < args.length; i++) {
            statement.setObject(i + 1, args[i]);
        }
        return statement;
    }
}
