/*
 * Opens the "yzb_push.db" SQLite database at schema version 1, with one table keyed by push id and
 * holding an integer receive time.
 */
package com.valvivio.push.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class PushDbHelper extends SQLiteOpenHelper {

    public PushDbHelper(Context context) {
        super(context, "yzb_push.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase sqLiteDatabase, int oldVersion, int newVersion) {
        // Any version change drops the table and recreates it empty, discarding every stored
        // record; errors are only printed.
        if (oldVersion != newVersion) {
            try {
                sqLiteDatabase.execSQL("DROP TABLE IF EXISTS " + PushRecordStore.tableName + ";");
                createTable(sqLiteDatabase);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    private void createTable(SQLiteDatabase db) {
        String sql = "CREATE TABLE IF NOT EXISTS " + PushRecordStore.tableName + " ("
                + PushRecordStore.idColumn + " TEXT PRIMARY Key, "
                + PushRecordStore.timeColumn + " INTEGER );";

        db.execSQL(sql);
    }
}
