/*
 * Records the ids of received pushes so that repeats can be detected, and removes records older
 * than one day. Every method opens the writable database and closes it before returning.
 */
package com.valvivio.push.db;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.valvivio.push.bean.PushBean;

public class PushRecordStore {

    /**
     * Also used by PushDbHelper to build the schema; the insert statement in saveIfNew spells
     * these names out literally, so changing them means changing it too.
     */
    public static String tableName = "push";
    public static String idColumn = "pushid";
    public static String timeColumn = "pushtime";

    private static PushRecordStore instance;

    private PushDbHelper dbHelper;

    private PushRecordStore(Context context) {
        dbHelper = new PushDbHelper(context);
    }

    /**
     * The first context passed creates the helper; contexts passed on later calls are ignored.
     */
    public static synchronized PushRecordStore getInstance(Context context) {
        synchronized (PushRecordStore.class) {
            if (instance == null) {
                instance = new PushRecordStore(context);
            }
        }

        return instance;
    }

    /**
     * Returns true when the id had not been seen before or is empty, and false when it has been
     * seen.
     */
    public synchronized boolean saveIfNew(PushBean pushBean) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        boolean isNew = true;
        try {
            if(!TextUtils.isEmpty(pushBean.getId())){
                Cursor pushCursor = db.query(tableName, new String[]{idColumn}, idColumn + "=?", new String[]{pushBean.getId()}, null, null, null);
                // If the id already exists, isNew becomes false and the insert below fails on the
                // primary key; that failure is swallowed, and false is returned after the finally
                // block.
                isNew = !pushCursor.moveToNext();
                pushCursor.close();
                String sql = "insert into push(pushid, pushtime) values(?,?)";
                db.execSQL(sql, new Object[]{pushBean.getId(), System.currentTimeMillis() });
                return isNew;
            }else {
                // Pushes without an id are always treated as new and are not recorded.
                return true;
            }
        }catch (Throwable ignore){
            //do nothing
        }finally {
            if (db != null) {
                db.close();
            }
        }
        return isNew;
    }

    public synchronized void deleteExpired() {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        try {
            //一天前可以视为过期了
            Long expireTime = System.currentTimeMillis() - (24 * 60 * 60 * 1000);
            db.delete(tableName, timeColumn + "<=?", new String[]{String.valueOf(expireTime)});
        }catch (Exception e){
            e.printStackTrace();
        }finally {
            if (db != null) {
                db.close();
            }
        }
    }
}
