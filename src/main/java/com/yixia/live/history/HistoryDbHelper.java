/*
 * Opens history.db at schema version 1 and creates the search_history table the first time the
 * database is opened.
 */
package com.yixia.live.history;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class HistoryDbHelper extends SQLiteOpenHelper {
	
	static private String DATABASE_NAME = "history.db";
	private static final int DATABASE_VERSION = 1;
	
	public HistoryDbHelper(Context context) {
		super(context,DATABASE_NAME,null,DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		// SQLite fills in searchid, while HistoryDao writes searchname and a millisecond timestamp
		// into creattime.
		db.execSQL("CREATE Table search_history (searchid integer primary key autoincrement, searchname varchar,creattime long)");
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
	}

}
