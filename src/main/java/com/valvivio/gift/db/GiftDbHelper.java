/*
 * Opens the gift database and creates or rebuilds its single gift table from the column names held
 * in GiftDao. Any version change, upward or downward, drops the table with all its rows and
 * creates it again, so stored gifts are lost whenever the version passed to the superclass
 * changes.
 */
package com.valvivio.gift.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class GiftDbHelper extends SQLiteOpenHelper {


    GiftDbHelper(Context context) {
        // Version 7 is compared with the stored version on open; a difference calls onUpgrade or
        // onDowngrade.
        super(context, "", null, 7);
    }

    @Override
    public void onCreate(SQLiteDatabase sqLiteDatabase) {
        createTable(sqLiteDatabase);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping and recreating discards every stored gift; an exception here is only printed.
        if (oldVersion != newVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + "gift;");
                createTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion != newVersion) {
            try {
                db.execSQL("DROP TABLE IF EXISTS " + "gift;");
                createTable(db);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * IF NOT EXISTS lets this run when the table is already present. The column order here differs
     * from appendValues, which works because inserts name their columns and cursorToGift reads by
     * name.
     */
    private void createTable(SQLiteDatabase sqLiteDatabase) {
        sqLiteDatabase.execSQL("CREATE TABLE IF NOT EXISTS "
                + "gift"
                + " ("
                + GiftDao.giftIdColumn + " INTEGER PRIMARY Key, "
                + GiftDao.giftAmountColumn + " INTEGER, "
                + GiftDao.nameColumn + " TEXT, "
                + GiftDao.goldCoinColumn + " INTEGER, "
                + GiftDao.diamondColumn + " INTEGER, "
                + GiftDao.categoryColumn + " INTEGER, "
                + GiftDao.typeColumn + " INTEGER, "
                + GiftDao.childTypeColumn + " INTEGER, "
                + GiftDao.isBurstsColumn + " INTEGER, "
                + GiftDao.coverColumn + " TEXT, "
                + GiftDao.filePathColumn + " TEXT, "
                + GiftDao.durationColumn + " INTEGER, "
                + GiftDao.numberColumn + " TEXT, "
                + GiftDao.tabUrlColumn + " TEXT, "
                + GiftDao.isFoldColumn + " INTEGER, "
                + GiftDao.guardDurationColumn + " INTEGER, "
                + GiftDao.monochromeColumn + " TEXT, "
                + GiftDao.thirdIdColumn + " TEXT,"
                + "priority INTEGER,"
                + "combonum INTEGER,"
                 + GiftDao.animationTypeColumn + " INTEGER"
                + " );");
    }
}
