// Stand-in for the maker's database setup (com.ubestkid.db, not available here). Opens/creates the app's
// SQLite database; its table "download" keeps the tasks of the com.ubestkid.download stand-in.
package com.ubestkid.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBConfig {
    private static SQLiteDatabase database;

    public static void init(Context context, String dbName, boolean debug) {
        database = new SQLiteOpenHelper(context, dbName, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE download (key TEXT PRIMARY KEY, url TEXT, dir TEXT, name TEXT,"
                        + " category TEXT, extra TEXT, extra_class TEXT, status INTEGER, percent INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        }.getWritableDatabase();
        // Tasks an earlier process left waiting (1) or running (2) have no thread now: they are paused (3).
        database.execSQL("UPDATE download SET status = 3 WHERE status IN (1, 2)");
        if (debug) Log.d("DBConfig", "opened " + database.getPath());
    }

    public static SQLiteDatabase getDatabase() {
        return database;
    }
}
