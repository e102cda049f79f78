/*
 * Keeps the app's SQLite database of geofence rows behind one cached helper tied to the
 * application context. Callers get it from getDBAdapterInstance and must call openDataBase before
 * selectRecordsFromDBList, which reads through the handle that openDataBase stores. createDataBase
 * only makes sure the file and table exist, since the first open runs onCreate.
 */
package com.talvania.theshavebarnj;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

/**
 * The app's local database, which holds the geofence rows.
 */
public class DBAdapter extends SQLiteOpenHelper {

    private static final String DB_NAME = "theshavebarnj.db";
    /**
     * Positional inserts, like the tests' six-value INSERT, rely on this column order.
     * deleteStatus is 0 unless a value is given.
     */
    private static final String CREATE_GEO_DETAIL_TABLE = "CREATE TABLE IF NOT EXISTS geoDetailTable ("
            + "name TEXT, message TEXT, latitude REAL, longitude REAL, radius INTEGER, "
            + "deleteStatus INTEGER NOT NULL DEFAULT 0)";

    private static DBAdapter instance;
    private final Context context;
    private SQLiteDatabase database;

    private DBAdapter(Context context) {
        // Version 1 with an empty onUpgrade, so raising the version would leave the existing table
        // unchanged.
        super(context, DB_NAME, null, 1);
        this.context = context;
    }

    public static synchronized DBAdapter getDBAdapterInstance(Context context) {
        Context appContext = context.getApplicationContext();
        // A helper built for a different application context is replaced rather than reused, so
        // the cached one always belongs to the current application.
        if (instance == null || instance.context != appContext) {
            instance = new DBAdapter(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_GEO_DETAIL_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void createDataBase() {
        getWritableDatabase();
    }

    public void openDataBase() {
        database = getWritableDatabase();
    }

    /** Every row of the query, each as its columns' text in select order. */
    public ArrayList<ArrayList<String>> selectRecordsFromDBList(String sql, String[] selectionArgs) {
        ArrayList<ArrayList<String>> rows = new ArrayList<>();
        // selectionArgs may be null when the SQL has no ? placeholders.
        Cursor cursor = database.rawQuery(sql, selectionArgs);
        try {
            while (cursor.moveToNext()) {
                ArrayList<String> row = new ArrayList<>();
                for (int i = 0; i < cursor.getColumnCount(); i++) {
                    // Each column is read as text, so a REAL such as 51.5 comes back as "51.5" and
                    // an SQL NULL comes back as null.
                    row.add(cursor.getString(i));
                }
                rows.add(row);
            }
        } finally {
            cursor.close();
        }
        // A query with no rows gives an empty list, not null.
        return rows;
    }
}
