/*
 * Stores gift records in one SQLite table named gift and reads them back as GiftBean objects.
 * Writes build complete SQL text through buildInsertSql or buildInsertOrReplaceSql plus
 * appendValues, wrapping text fields with quote, then run it on a database opened from
 * GiftDbHelper. Reads run SELECT queries and turn each row into a bean with cursorToGift. Every
 * query and write opens its own database handle, closes it before returning, and runs under the
 * instance lock; writes also lock on the class. The column-name fields are shared with
 * GiftDbHelper, which creates the table from them.
 */
package com.valvivio.gift.db;

import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.support.annotation.NonNull;
import android.util.SparseArray;

import com.valvivio.gift.bean.GiftBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class GiftDao {
    /**
     * Column names read both by GiftDbHelper when it creates the table and by cursorToGift, so
     * renaming one changes the schema and the row mapping together; priority and combonum are
     * written as literals instead.
     */
    static String giftIdColumn = "giftid";
    static String giftAmountColumn = "giftamount";
    static String nameColumn = "name";
    static String goldCoinColumn = "goldcoin";
    static String diamondColumn = "diamond";
    static String categoryColumn = "category";
    public static String typeColumn = "type";
    static String childTypeColumn = "child_type";
    static String isBurstsColumn = "isbursts";
    static String coverColumn = "cover";
    static String filePathColumn = "file_path";
    static String durationColumn = "duration";
    static String isFoldColumn = "isfold";
    static String animationTypeColumn = "animationtype";
    static String numberColumn = "number";
    static String tabUrlColumn = "taburl";
    static String thirdIdColumn = "thirdid";
    static String guardDurationColumn = "guard_duration";
    static String monochromeColumn = "monochrome";
    private static GiftDao instance;

    private GiftDbHelper dbHelper;

    private GiftDao(Context context) {
        dbHelper = new GiftDbHelper(context);
    }

    /**
     * Lazily creates the shared instance; only the Context from the first call reaches the helper,
     * and later Context arguments are ignored.
     */
    public static synchronized GiftDao getInstance(Context context) {
        if (instance == null) {
            instance = new GiftDao(context);
        }
        return instance;
    }

    /**
     * Removes every row of gift outside any transaction; a failure is only printed, so the caller
     * gets no signal.
     */
    public synchronized void clearAll() {
        SQLiteDatabase database = null;
        // writes are also serialized on the class
        synchronized (GiftDao.class) {
            try {
                database = dbHelper.getWritableDatabase();
                if (database.isOpen()) {
                    database.execSQL("DELETE FROM " + "gift;");
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    try {
                        database.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    public synchronized void insertAll(List<GiftBean> giftBeen) {
        // A null or empty list returns before any database is opened.
        if (giftBeen == null || giftBeen.size() == 0) return;

        SQLiteDatabase database = null;
        synchronized (GiftDao.class) {
            try {
                database = dbHelper.getWritableDatabase();
                if (database != null && database.isOpen()) {
                    // The whole batch is one transaction: if any statement throws, for example an
                    // INSERT whose giftid already exists and breaks the primary key, the catch
                    // skips setTransactionSuccessful and endTransaction rolls back every row of
                    // the list.
                    database.beginTransaction();
                    for (GiftBean giftBean : giftBeen) {
                        database.execSQL(buildInsertSql(giftBean));
                    }
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    try {
                        // Commits only if the transaction was marked successful, otherwise rolls
                        // back; the nested finally still closes the database if this throws.
                        database.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (database != null) {
                            try {
                                database.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    public synchronized void insertOrReplaceAll(List<GiftBean> giftBeen) {
        if (giftBeen == null || giftBeen.size() == 0) return;

        SQLiteDatabase database = null;
        synchronized (GiftDao.class) {
            try {
                database = dbHelper.getWritableDatabase();
                if (database != null && database.isOpen()) {
                    database.beginTransaction();
                    for (GiftBean giftBean : giftBeen) {
                        // INSERT OR REPLACE deletes any existing row with the same giftid and
                        // inserts the new one, so a column missing from the appendValues list,
                        // such as file_path, takes its default value in the replaced row.
                        database.execSQL(buildInsertOrReplaceSql(giftBean));
                    }
                    database.setTransactionSuccessful();
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    try {
                        database.endTransaction();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        if (database != null) {
                            try {
                                database.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Maps every row by giftid; since giftid is the primary key each key holds one bean. The
     * result is never null: empty when the database is not open, and holding the rows read so far
     * if the query fails partway.
     */
    public synchronized SparseArray<GiftBean> getGiftsById() {
        SparseArray<GiftBean> sparseArray = new SparseArray<>();

        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (database == null || !database.isOpen()) return sparseArray;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM " + "gift", new String[]{});
            while (cursor.moveToNext()) {
                GiftBean giftBean = cursorToGift(cursor);
                sparseArray.put(giftBean.getGiftid(), giftBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return sparseArray;
    }

    /**
     * All three getters hand the same argument to queryByType and so return the same rows.
     */
    public List<GiftBean> getAllGifts() {
        return queryByType("");
    }

    public List<GiftBean> getGifts() {
        return queryByType("");
    }

    public List<GiftBean> getGiftList() {
        return queryByType("");
    }


    /**
     * Binds type to the single placeholder from typeQuerySql; the list is never null and is empty
     * on failure.
     */
    private synchronized List<GiftBean> queryByType(String type) {
        List<GiftBean> list = new ArrayList<>();
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (database == null || !database.isOpen()) return list;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery(typeQuerySql(), new String[]{type});
            while (cursor.moveToNext()) {
                list.add(cursorToGift(cursor));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            database.close();
        }
        return list;
    }

    /**
     * Returns null when no row matches, when the database is not open, or when the query throws.
     */
    public synchronized GiftBean getGiftById(int giftid) {
        GiftBean giftBean = null;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        if (database == null || !database.isOpen()) return giftBean;

        Cursor cursor = null;
        try {
            cursor = database.rawQuery("SELECT * FROM gift WHERE " + giftIdColumn + " = ?", new String[]{String.valueOf(giftid)});
            // giftid is the primary key, so at most one row can match and only that first row is
            // read.
            if (cursor.moveToNext()) {
                giftBean = cursorToGift(cursor);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
            try {
                database.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return giftBean;
    }

    private String typeQuerySql() {
        StringBuilder builder = new StringBuilder();
        builder.append("SELECT * FROM ").append("gift").append(" WHERE ");
        builder.append(typeColumn).append(" = ?");
        builder.append(";");
        return builder.toString();
    }

    @NonNull
    private String buildInsertSql(@NonNull GiftBean bean) {
        // Starts a plain INSERT, which fails for an existing giftid; appendValues adds the column
        // and value lists.
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT INTO ").append("gift").append("(");
        return appendValues(builder, bean);
    }

    @NonNull
    private String buildInsertOrReplaceSql(@NonNull GiftBean bean) {
        StringBuilder builder = new StringBuilder();
        builder.append("INSERT OR REPLACE INTO ").append("gift").append("(");
        return appendValues(builder, bean);
    }

    /**
     * Quotes a value as an SQL string literal; null is written as the text "null".
     */
    @NonNull
    private static String quote(Object value) {
        return DatabaseUtils.sqlEscapeString(String.valueOf(value));
    }

    @NonNull
    private String appendValues(@NonNull StringBuilder builder, @NonNull GiftBean bean) {
        builder.append(giftIdColumn).append(",");
        builder.append(giftAmountColumn).append(",");
        builder.append(nameColumn).append(",");
        builder.append(goldCoinColumn).append(",");
        builder.append(diamondColumn).append(",");
        builder.append(categoryColumn).append(",");
        builder.append(typeColumn).append(",");
        builder.append(childTypeColumn).append(",");
        builder.append(durationColumn).append(",");
        builder.append(isBurstsColumn).append(",");
        builder.append(coverColumn).append(",");
        builder.append(isFoldColumn).append(",");
        builder.append(animationTypeColumn).append(",");
        builder.append(numberColumn).append(",");
        builder.append(tabUrlColumn).append(",");
        builder.append(guardDurationColumn).append(",");
        builder.append(monochromeColumn).append(",");
        builder.append("priority" ).append(",");
        builder.append("combonum" ).append(",");
        builder.append(thirdIdColumn).append(")");
        builder.append(" VALUES (");
        builder.append(bean.getGiftid()).append(",");
        builder.append(bean.getGiftamount()).append(",");
        builder.append(quote(bean.getName())).append(",");
        builder.append(bean.getGoldcoin()).append(",");
        builder.append(bean.getDiamond()).append(",");
        builder.append(bean.getCategory()).append(",");
        builder.append(bean.getType()).append(",");
        builder.append(bean.getChildtype()).append(",");
        // The duration column takes getAnimationtime and guard_duration takes getDuration;
        // cursorToGift reads them back into setAnimationtime and setDuration, so a round trip
        // keeps each bean field in place.
        builder.append(bean.getAnimationtime()).append(",");// durationColumn
        builder.append(bean.getIsbursts()).append(",");
        builder.append(quote(bean.getCover())).append(",");
        builder.append(bean.getIsfold()).append(",");
        builder.append(bean.getAnimationtype()).append(",");
        builder.append(quote(bean.getNumber())).append(",");
        builder.append(quote(bean.getTaburl())).append(",");
        builder.append(bean.getDuration()).append(",");
        builder.append(quote(bean.getMonochrome())).append(",");
        builder.append(bean.getPriority()).append(",");
        builder.append(bean.getCombonum()).append(",");
        builder.append(quote(bean.getThirdid()));
        builder.append(");");
        return builder.toString();
    }

    /**
     * Sets file_path for one gift; if no row has that giftid nothing changes. The fixed locale
     * makes %d formatting independent of the device default.
     */
    public synchronized void updateFilePath(int gifid, String filePath) {
        SQLiteDatabase database = null;
        synchronized (GiftDao.class) {
            try {
                database = dbHelper.getWritableDatabase();
                if (database != null && database.isOpen()) {
                    database.execSQL(String.format(Locale.CHINA, "UPDATE %s SET %s = %s WHERE %s = %d",
                            "gift", filePathColumn, quote(filePath), giftIdColumn, gifid));
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (database != null) {
                    try {
                        database.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    @NonNull
    private GiftBean cursorToGift(@NonNull Cursor cursor) {
        GiftBean giftBean = new GiftBean();
        giftBean.setGiftid(cursor.getInt(cursor.getColumnIndex(giftIdColumn)));
        giftBean.setGiftamount(cursor.getInt(cursor.getColumnIndex(giftAmountColumn)));
        giftBean.setName(cursor.getString(cursor.getColumnIndex(nameColumn)));
        giftBean.setGoldcoin(cursor.getInt(cursor.getColumnIndex(goldCoinColumn)));
        giftBean.setDiamond(cursor.getLong(cursor.getColumnIndex(diamondColumn)));
        giftBean.setCategory(cursor.getInt(cursor.getColumnIndex(categoryColumn)));
        giftBean.setType(cursor.getInt(cursor.getColumnIndex(typeColumn)));
        giftBean.setChildtype(cursor.getInt(cursor.getColumnIndex(childTypeColumn)));
        giftBean.setWebpurl(cursor.getString(cursor.getColumnIndex(filePathColumn)));
        giftBean.setAnimationtime(cursor.getInt(cursor.getColumnIndex(durationColumn)));
        giftBean.setIsbursts(cursor.getInt(cursor.getColumnIndex(isBurstsColumn)));
        giftBean.setCover(cursor.getString(cursor.getColumnIndex(coverColumn)));
        giftBean.setIsfold(cursor.getInt(cursor.getColumnIndex(isFoldColumn)));
        giftBean.setAnimationtype(cursor.getInt(cursor.getColumnIndex(animationTypeColumn)));
        giftBean.setNumber(cursor.getString(cursor.getColumnIndex(numberColumn)));
        giftBean.setTaburl(cursor.getString(cursor.getColumnIndex(tabUrlColumn)));
        giftBean.setDuration(cursor.getInt(cursor.getColumnIndex(guardDurationColumn)));
        giftBean.setMonochrome(cursor.getString(cursor.getColumnIndex(monochromeColumn)));
        giftBean.setPriority(cursor.getInt(cursor.getColumnIndex("priority")));
        giftBean.setCombonum(cursor.getInt(cursor.getColumnIndex("combonum")));
        giftBean.setThirdid(cursor.getString(cursor.getColumnIndex(thirdIdColumn)));
        giftBean.setIsChecked(0);
        return giftBean;
    }
}
