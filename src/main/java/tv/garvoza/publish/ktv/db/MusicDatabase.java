/*
 * Stores downloaded accompaniment tracks in one SQLite table keyed by track id, with one row per
 * MusicBean. getInstance hands out a single process-wide helper. save, getMusic, getAll and delete
 * are synchronized on that helper. The two readers turn rows back into beans through read, which
 * maps the same ten columns that save writes. Saving an id that already exists replaces the whole
 * row instead of failing.
 */
package tv.garvoza.publish.ktv.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.publish.bean.MusicBean;

/**
 * 已下载的伴奏
 */
public class MusicDatabase extends SQLiteOpenHelper {
    private static final String DB_NAME = "ktv_music.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "music";

    /**
     * Created lazily by getInstance and kept for the life of the process; it is built from the
     * application context, so it does not keep the caller's Activity alive.
     */
    private static MusicDatabase instance;

    public static synchronized MusicDatabase getInstance(Context context) {
        if (instance == null) {
            instance = new MusicDatabase(context.getApplicationContext());
        }
        return instance;
    }

    private MusicDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (id INTEGER PRIMARY KEY, name TEXT, singer TEXT, "
                + "desc TEXT, download_url TEXT, totalsize INTEGER, filepath TEXT, isdownover INTEGER, "
                + "musicpath TEXT, lrcpath TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Any version change discards every stored row and rebuilds the table empty; downloaded
        // entries are not migrated.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE);
        onCreate(db);
    }

    public synchronized void save(MusicBean music) {
        ContentValues values = new ContentValues();
        values.put("id", music.getId());
        values.put("name", music.getName());
        values.put("singer", music.getSinger());
        values.put("desc", music.getDesc());
        values.put("download_url", music.getDownload_url());
        values.put("totalsize", music.getTotalsize());
        values.put("filepath", music.getFilepath());
        values.put("isdownover", music.getIsdownover());
        values.put("musicpath", music.getMusicpath());
        values.put("lrcpath", music.getLrcpath());
        // With CONFLICT_REPLACE, a second save with the same id deletes the old row and inserts
        // this one, so every column takes the new bean's values, nulls included.
        getWritableDatabase().insertWithOnConflict(TABLE, null, values, SQLiteDatabase.CONFLICT_REPLACE);
    }

    public synchronized MusicBean getMusic(long id) {
        Cursor cursor = getReadableDatabase().query(TABLE, null, "id = ?",
                new String[]{String.valueOf(id)}, null, null, null);
        try {
            // Returns null when no row has this id; the finally block closes the cursor on both
            // paths.
            return cursor.moveToFirst() ? read(cursor) : null;
        } finally {
            cursor.close();
        }
    }

    public synchronized List<MusicBean> getAll() {
        List<MusicBean> list = new ArrayList<>();
        // Rows come back ordered by the name column; an empty table yields an empty list, not
        // null.
        Cursor cursor = getReadableDatabase().query(TABLE, null, null, null, null, null, "name");
        try {
            while (cursor.moveToNext()) {
                list.add(read(cursor));
            }
        } finally {
            cursor.close();
        }
        return list;
    }

    public synchronized void delete(long id) {
        getWritableDatabase().delete(TABLE, "id = ?", new String[]{String.valueOf(id)});
    }

    /**
     * Each column index is looked up by name, so column order does not matter; all ten columns
     * must be present, which the null projection in both queries provides.
     */
    private static MusicBean read(Cursor cursor) {
        MusicBean music = new MusicBean();
        music.setId(cursor.getLong(cursor.getColumnIndex("id")));
        music.setName(cursor.getString(cursor.getColumnIndex("name")));
        music.setSinger(cursor.getString(cursor.getColumnIndex("singer")));
        music.setDesc(cursor.getString(cursor.getColumnIndex("desc")));
        music.setDownload_url(cursor.getString(cursor.getColumnIndex("download_url")));
        music.setTotalsize(cursor.getLong(cursor.getColumnIndex("totalsize")));
        music.setFilepath(cursor.getString(cursor.getColumnIndex("filepath")));
        music.setIsdownover(cursor.getInt(cursor.getColumnIndex("isdownover")));
        music.setMusicpath(cursor.getString(cursor.getColumnIndex("musicpath")));
        music.setLrcpath(cursor.getString(cursor.getColumnIndex("lrcpath")));
        return music;
    }
}
