/*
 * Keeps a local search history in the search_history table through HistoryDbHelper. saveHistory
 * looks a name up with findHistory, then either inserts it with the current time or refreshes that
 * time, and getRecentHistory reads back the three newest names. Each method that touches the
 * database opens its own handle and closes it when done, and first recreates the helper from the
 * passed context if the field is null.
 */
package com.yixia.live.history;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.yixia.live.bean.HistoryRecommendExpertBean;

import java.util.ArrayList;
import java.util.List;

public class HistoryDao {
	/**
	 * 数据库帮助类
	 */
	private HistoryDbHelper dbHelper;

	public HistoryDao(Context context) {
		dbHelper = new HistoryDbHelper(context);
	}

	/**
	 * Reads rows newest first by creattime and returns at most three names, each tagged with
	 * history_type 4.
	 */
	public List<HistoryRecommendExpertBean> getRecentHistory(Context context,
			long time) {
		if (dbHelper == null) {
			dbHelper = new HistoryDbHelper(context);
		}

		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery(
				"select * from  search_history order by creattime DESC",
				null);
		List<HistoryRecommendExpertBean> list = new ArrayList<HistoryRecommendExpertBean>();
		try {
			while (cursor.moveToNext()) {
				// The size check runs before each add. With five rows, the first three are added
				// and the fourth iteration returns; with fewer than three rows the loop ends and
				// returns them all.
				if (list.size() >= 3) {
					return list;
				}
				int id = cursor.getInt(0);
				String name = cursor.getString(1);
				long createtime = cursor.getLong(2);
				HistoryRecommendExpertBean bean = new HistoryRecommendExpertBean();
				bean.setName(name);
				bean.history_type = 4;//搜索历史
				list.add(bean);
			}
			return list;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null)
				cursor.close();
		}
		// Reached only after an exception, returning whatever names were collected before it.
		return list;
	}

	/**
	 * Returns a bean for the first stored row whose name equals the given name, or null when none
	 * matches or the query throws.
	 */
	public HistoryRecommendExpertBean findHistory(Context context,
			HistoryRecommendExpertBean bean) {
		if (dbHelper == null) {
			dbHelper = new HistoryDbHelper(context);
		}
		SQLiteDatabase database = dbHelper.getReadableDatabase();
		Cursor cursor = database.rawQuery("select * from search_history where searchname=?", new String[] { bean.getName() });
		List<HistoryRecommendExpertBean> list = new ArrayList<>();
		try {
			while (cursor.moveToNext()) {
				int id = cursor.getInt(0);
				String name = cursor.getString(1);
				long createtime = cursor.getInt(2);
				// The equals check repeats the SQL condition, and break keeps only the first match
				// even if the name is stored more than once.
				if(name.equals(bean.getName())){
					HistoryRecommendExpertBean bb = new HistoryRecommendExpertBean();
					bb.setName(name);
					bb.history_type = 4;//搜索历史
					list.add(bb);
					break;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (database != null)
				database.close();
			if (cursor != null)
				cursor.close();
		}
		return list != null && list.size() > 0 ? list.get(0) : null;
	}

	public void insertHistory(Context context, HistoryRecommendExpertBean bean) {
		if (dbHelper == null) {
			dbHelper = new HistoryDbHelper(context);
		}
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			// Stores the time in milliseconds; any exception is caught and ignored.
			database.execSQL("insert into search_history(searchname, creattime) values(?,?)", new Object[]{bean.getName(), System.currentTimeMillis()});
		} catch (Exception e) {
		}finally {
			if(database != null){
				database.close();
			}
		}
	}

	public void updateHistory(Context context, HistoryRecommendExpertBean bean) {
		if (dbHelper == null) {
			dbHelper = new HistoryDbHelper(context);
		}
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		try {
			// Refreshes creattime on every row with this name, which moves that name to the top of
			// getRecentHistory.
			database.execSQL("update search_history set creattime=? where searchname=?", new Object[]{ System.currentTimeMillis(),bean.getName()});
		} catch (Exception e) {
		}finally {
			if(database != null){
				database.close();
			}
		}
	}

	public void saveHistory(Context context, HistoryRecommendExpertBean bean) {
		// isExists is true when findHistory found nothing, so a new name is inserted and a known
		// one only has its time refreshed. Saving the same name twice leaves one row with the
		// later time.
		boolean isExists = findHistory(context, bean) == null;
		if (isExists) {
			insertHistory(context, bean);
		} else {
			updateHistory(context, bean);
		}
	}
	
	public void clearHistory(Context context){
		if (dbHelper == null) {
			dbHelper = new HistoryDbHelper(context);
		}
		SQLiteDatabase database = dbHelper.getWritableDatabase();
		// A null where clause and null arguments delete every row in the table.
		database.delete("search_history", null, null);
		if(database!=null){
			database.close();
		}
	}
}
