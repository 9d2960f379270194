/*
 * Creates and migrates the local SQLite store behind the chat content provider. It holds member
 * profiles, per-user friend relations with unread counters, and messages, plus two read-only views
 * that join member profiles into relations and into messages. A fresh install runs the five CREATE
 * statements held in the fields below. A file at version 1 or 2 is altered in place by guarded
 * ALTER TABLE steps, while a version-3 file, or any downgrade, is wiped and rebuilt. isFieldExist
 * lets each migration step run against a table that already has the column without failing.
 */
package com.yixia.privatechat.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.yixia.privatechat.database.IMPrivate.YxMember;
import com.yixia.privatechat.database.IMPrivate.YxMemberRealtionView;
import com.yixia.privatechat.database.IMPrivate.YxMemberRelation;
import com.yixia.privatechat.database.IMPrivate.YxMessage;
import com.yixia.privatechat.database.IMPrivate.YxMessageView;

/**
 * Opens "ValviVioIM.db" at schema version 4 and builds three tables plus two join views over them.
 * The views list their columns explicitly, so any column added to a table also needs its view
 * dropped and created again.
 */
public class DataBaseHelper  extends SQLiteOpenHelper {
	/**
	 * Member table keyed on memberid alone, so it holds one row per memberid. The key column name
	 * is written literally here rather than through YxMember.MEMBERID, which the views join on, so
	 * the two must keep the same text. The declared type LONG is not one SQLite maps to INTEGER,
	 * so the key gets NUMERIC affinity and is not an alias of the rowid.
	 */
	private String yx_member = "CREATE TABLE '"
			+ YxMember.TABLE
			+ "' ( 'memberid' LONG NOT NULL PRIMARY KEY, '"
			+ YxMember.NICKNAME
			+ "' TEXT DEFAULT 0, '"
			+ YxMember.SEX
			+ "' integer DEFAULT 0, '"
			+ YxMember.AVATAR
			+ "' TEXT, '"
			+ YxMember.LEVEL
			+ "' integer DEFAULT 0, '"
			+ YxMember.VTYPE
			+ "' integer DEFAULT 0, '"
			+ YxMember.SYSACCOUNTID
			+ "' TEXT,'"
			+ YxMember.ISSYSACCOUNT
			+ "' integer DEFAULT 0,'"
			+ YxMember.LASTVISITORTIME + "' integer DEFAULT 0" + ");\n";
	/**
	 * Relations are keyed on the pair (memberid, friendid), so a second insert of the same pair
	 * fails. tmprelation defaults to -1, and unreadmessagecount starts at 0; IMPrivate.update
	 * raises that counter through its addone marker.
	 */
	private String yx_member_relation = "CREATE TABLE '"
			+ YxMemberRelation.TABLE
			+ "' ( '"
			+ YxMemberRelation.MEMBERID
			+ "' LONG NOT NULL DEFAULT 0, '"
			+ YxMemberRelation.FRIENDID
			+ "' LONG NOT NULL DEFAULT 0, '"
			+ YxMemberRelation.RELATION
			+ "' LONG DEFAULT 0,'"
			+ YxMemberRelation.TMPRELATION
			+ "' integer DEFAULT -1, '"
			+ YxMemberRelation.UPDATETIME
			+ "' integer, '"
			+ YxMemberRelation.UNREADMESSAGECOUNT
			+ "' integer DEFAULT 0, '"
			+ YxMemberRelation.LASTDISPLAYTEXT
			+ "' TEXT,PRIMARY KEY('memberid','friendid')"
			+ ");\n";

	/**
	 * Messages get an autoincrement id, so ids of deleted rows are not handed out again.
	 * loginmemberid is filled in by IMPrivate.insert rather than by the caller.
	 */
	private String yx_message = "CREATE TABLE '" + YxMessage.TABLE
			+ "' ( '" + YxMessage.MESSAGEID
			+ "' integer primary key autoincrement, '" + YxMessage.SENDMEMBERID
			+ "' LONG, '" + YxMessage.FRIENDIDMEMBERID + "' LONG, '"
			+ YxMessage.LOGINMEMBERID + "' LONG, '" + YxMessage.SENDSTATUS
			+ "' integer, '" + YxMessage.READSTATUS
			+ "' integer DEFAULT 0, '" + YxMessage.MESSAGETYPE
			+ "' integer, '" + YxMessage.MESSAGE + "' TEXT, '"
			+ YxMessage.WARNING + "' TEXT, '" + YxMessage.PROGRESS
			+ "' integer, '" + YxMessage.JUMP
			+ "' TEXT,'" + YxMessage.ACKID
			+ "' TEXT, '" + YxMessage.CREATETIME + "' LONG);\n";

	/**
	 * Relation view: one row per relation whose friendid has a matching member row, carrying that
	 * friend's profile fields. The comma join with a WHERE acts as an inner join, so a relation
	 * inserted before its friend's member row stays invisible here until that member row exists.
	 * lastvisitortime is not selected, so readers of this view cannot see it.
	 */
	private String yx_member_realtion_view = "CREATE VIEW '"
			+ YxMemberRealtionView.TABLE + "' AS SELECT " + YxMemberRelation.TABLE
			+ "." + YxMemberRelation.MEMBERID + ", " + YxMemberRelation.TABLE
			+ "." + YxMemberRelation.FRIENDID + ", " + YxMemberRelation.TABLE
			+ "." + YxMemberRelation.RELATION + ", " + YxMemberRelation.TABLE
			+ "." + YxMemberRelation.TMPRELATION + ", " + YxMemberRelation.TABLE
			+ "." + YxMemberRelation.UPDATETIME + ", " + YxMemberRelation.TABLE
			+ "." + YxMemberRelation.UNREADMESSAGECOUNT + ", "
			+ YxMemberRelation.TABLE + "." + YxMemberRelation.LASTDISPLAYTEXT
			+ ", " + YxMember.TABLE + "." + YxMember.NICKNAME + ", "
			+ YxMember.TABLE + "." + YxMember.SEX + ", " + YxMember.TABLE + "."
			+ YxMember.AVATAR + ", " + YxMember.TABLE + "." + YxMember.LEVEL
			+ ", " + YxMember.TABLE + "." + YxMember.VTYPE + ", "
			+ YxMember.TABLE + "." + YxMember.SYSACCOUNTID + ", "
			+ YxMember.TABLE + "." + YxMember.ISSYSACCOUNT + " FROM "
			+ YxMemberRelation.TABLE + ", " + YxMember.TABLE
			+ " WHERE " + YxMember.TABLE + "." + YxMember.MEMBERID + " ="
			+ YxMemberRelation.TABLE + "." + YxMemberRelation.FRIENDID + ";\n";
	/**
	 * Message view: each message joined to the member row whose memberid equals its
	 * friendidmemberid. The bare memberid in the WHERE resolves to yx_member because yx_message
	 * has no column of that name; adding one to yx_message would make it ambiguous. Messages
	 * without a matching member row are left out. updateThree builds the same statement as a
	 * separate copy.
	 */
	private String yx_message_view = "CREATE VIEW '" + YxMessageView.TABLE
			+ "' AS SELECT " + YxMessage.TABLE + "." + YxMessage.MESSAGEID
			+ ", " + YxMessage.TABLE + "." + YxMessage.SENDMEMBERID + ", "
			+ YxMessage.TABLE + "." + YxMessage.FRIENDIDMEMBERID + ", "
			+ YxMessage.TABLE + "." + YxMessage.LOGINMEMBERID + ", "
			+ YxMessage.TABLE + "." + YxMessage.SENDSTATUS + ", "
			+ YxMessage.TABLE + "." + YxMessage.READSTATUS + ", "
			+ YxMessage.TABLE + "." + YxMessage.MESSAGETYPE + ", "
			+ YxMessage.TABLE + "." + YxMessage.MESSAGE + ", " + YxMessage.TABLE
			+ "." + YxMessage.WARNING + ", " + YxMessage.TABLE + "."	+ YxMessage.JUMP + ", "
			+ YxMessage.TABLE + "." + YxMessage.PROGRESS + ", " + YxMessage.TABLE
			+ "." + YxMessage.CREATETIME + ", " + YxMessage.TABLE + "."
			+ YxMessage.ACKID + ", " + YxMember.TABLE + "." + YxMember.NICKNAME
			+ ", " + YxMember.TABLE + "." + YxMember.SEX + ", " + YxMember.TABLE
			+ "." + YxMember.AVATAR + ", " + YxMember.TABLE + "." + YxMember.LEVEL + ", "
			+ YxMember.TABLE + "." + YxMember.SYSACCOUNTID + ", "
			+ YxMember.TABLE + "." + YxMember.ISSYSACCOUNT + ", "
			+ YxMember.TABLE + "." + YxMember.VTYPE
			+ " FROM " + YxMessage.TABLE
			+ ", " + YxMember.TABLE + " WHERE "
			+ YxMember.MEMBERID + " = " + YxMessage.TABLE + "."
			+ YxMessage.FRIENDIDMEMBERID + ";\n";

	Context context;

	/**
	 * Uses a null cursor factory, so the platform default applies. Version 4 is compared with the
	 * file's stored version when getReadableDatabase or getWritableDatabase first opens it, which
	 * decides between onCreate, onUpgrade and onDowngrade.
	 */
	public DataBaseHelper(Context context) {
		super(context, "ValviVioIM.db", null, 4);
		this.context = context;
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(yx_member);
		db.execSQL(yx_member_relation);
		db.execSQL(yx_message);
		// The views come after the tables because their SELECTs name all three tables.
		db.execSQL(yx_member_realtion_view);
		db.execSQL(yx_message_view);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// A version-3 database is not migrated in place. onDowngrade drops both views and all
		// three tables and recreates them, so every stored member, relation and message is lost.
		// Returning here keeps the ALTER steps below from running against the fresh schema.
		if (oldVersion == 3) {
			onDowngrade(db, oldVersion, newVersion);
			return;
		}
		// The steps are cumulative: version 1 runs updateTwo then updateThree, and version 2 runs
		// only updateThree; both then get the last-visitor-time member column.
		if (oldVersion < 2) {
			updateTwo(db);
		}
		if (oldVersion < 3) {
			updateThree(db);
		}
		// Guarded by isFieldExist so that a table that already has the column does not fail with a
		// duplicate-column error. Rows that exist at that point take the default 0.
		if (oldVersion < 4 && !isFieldExist(db, YxMember.TABLE, YxMember.LASTVISITORTIME)) {
			db.execSQL("ALTER TABLE " + YxMember.TABLE + " ADD " + YxMember.LASTVISITORTIME + " integer DEFAULT 0 ");
		}
	}

	/**
	 * Version 1 to 2 step: adds the warning column and rebuilds the message view to select it. The
	 * view built here still lacks jump, ackid and the system-account fields. onUpgrade always runs
	 * updateThree after this, which drops and replaces the view.
	 */
	private void updateTwo(SQLiteDatabase db){
		// 1.添加warning字段
		if (!isFieldExist(db, YxMessage.TABLE, YxMessage.WARNING)) {
			// No default is given, so rows stored before this step hold NULL in warning.
			db.execSQL("ALTER TABLE " + YxMessage.TABLE + " ADD " + YxMessage.WARNING + " text ");
		}

		// 2.修改 yx_message_view
		db.execSQL("DROP VIEW " + YxMessageView.TABLE);
		// The old view is dropped first because CREATE VIEW fails when the name is already taken.
		// This column list ends at vtype.
		db.execSQL("CREATE VIEW '" + YxMessageView.TABLE
				+ "' AS SELECT " + YxMessage.TABLE + "." + YxMessage.MESSAGEID
				+ ", " + YxMessage.TABLE + "." + YxMessage.SENDMEMBERID + ", "
				+ YxMessage.TABLE + "." + YxMessage.FRIENDIDMEMBERID + ", "
				+ YxMessage.TABLE + "." + YxMessage.LOGINMEMBERID + ", "
				+ YxMessage.TABLE + "." + YxMessage.SENDSTATUS + ", "
				+ YxMessage.TABLE + "." + YxMessage.READSTATUS + ", "
				+ YxMessage.TABLE + "." + YxMessage.MESSAGETYPE + ", "
				+ YxMessage.TABLE + "." + YxMessage.MESSAGE + ", " + YxMessage.TABLE
				+ "." + YxMessage.WARNING + ", " + YxMessage.TABLE + "."
				+ YxMessage.PROGRESS + ", " + YxMessage.TABLE
				+ "." + YxMessage.CREATETIME + ", " + YxMember.TABLE + "."
				+ YxMember.NICKNAME + ", " + YxMember.TABLE + "." + YxMember.SEX
				+ ", " + YxMember.TABLE + "." + YxMember.AVATAR + ", "
				+ YxMember.TABLE + "." + YxMember.LEVEL + ", " + YxMember.TABLE
				+ "." + YxMember.VTYPE + " FROM " + YxMessage.TABLE
				+ ", " + YxMember.TABLE + " WHERE " + YxMember.MEMBERID + " = "
				+ YxMessage.TABLE + "." + YxMessage.FRIENDIDMEMBERID + ";\n");
	}

	/**
	 * Version 2 to 3 step: adds jump and ackid to messages and the two system-account columns to
	 * members, each only if missing. It then rebuilds both views to the same definitions onCreate
	 * uses.
	 */
	private void updateThree(SQLiteDatabase db){
//		message add two column
		if (!isFieldExist(db, YxMessage.TABLE, YxMessage.JUMP)) {
			db.execSQL("ALTER TABLE " + YxMessage.TABLE + " ADD " + YxMessage.JUMP + " TEXT ");
		}
		if (!isFieldExist(db, YxMessage.TABLE, YxMessage.ACKID)) {
			db.execSQL("ALTER TABLE " + YxMessage.TABLE + " ADD " + YxMessage.ACKID + " TEXT ");
		}

//		member add two column
		if (!isFieldExist(db, YxMember.TABLE, YxMember.SYSACCOUNTID)) {
			db.execSQL("ALTER TABLE " + YxMember.TABLE + " ADD " + YxMember.SYSACCOUNTID + " TEXT ");
		}
		if (!isFieldExist(db, YxMember.TABLE, YxMember.ISSYSACCOUNT)) {
			// Added with no default, so member rows stored before this step hold NULL in
			// issysaccount.
			db.execSQL("ALTER TABLE " + YxMember.TABLE + " ADD " + YxMember.ISSYSACCOUNT + " TEXT ");
		}

		// Both views are dropped before either is recreated, since CREATE VIEW fails on an
		// existing name.
		db.execSQL("DROP VIEW " + YxMessageView.TABLE);
		db.execSQL("DROP VIEW " + YxMemberRealtionView.TABLE);
		// Same text as the yx_message_view field, so upgraded and freshly created databases expose
		// identical message-view columns.
		db.execSQL("CREATE VIEW '" + YxMessageView.TABLE
				+ "' AS SELECT " + YxMessage.TABLE + "." + YxMessage.MESSAGEID
				+ ", " + YxMessage.TABLE + "." + YxMessage.SENDMEMBERID + ", "
				+ YxMessage.TABLE + "." + YxMessage.FRIENDIDMEMBERID + ", "
				+ YxMessage.TABLE + "." + YxMessage.LOGINMEMBERID + ", "
				+ YxMessage.TABLE + "." + YxMessage.SENDSTATUS + ", "
				+ YxMessage.TABLE + "." + YxMessage.READSTATUS + ", "
				+ YxMessage.TABLE + "." + YxMessage.MESSAGETYPE + ", "
				+ YxMessage.TABLE + "." + YxMessage.MESSAGE + ", " + YxMessage.TABLE
				+ "." + YxMessage.WARNING + ", " + YxMessage.TABLE + "."	+ YxMessage.JUMP + ", "
				+ YxMessage.TABLE + "." + YxMessage.PROGRESS + ", " + YxMessage.TABLE
				+ "." + YxMessage.CREATETIME + ", " + YxMessage.TABLE + "."
				+ YxMessage.ACKID + ", " + YxMember.TABLE + "."	+ YxMember.NICKNAME + ", "
				+ YxMember.TABLE + "." + YxMember.SEX + ", " + YxMember.TABLE
				+ "." + YxMember.AVATAR + ", " + YxMember.TABLE + "." + YxMember.LEVEL + ", "
				+ YxMember.TABLE + "." + YxMember.SYSACCOUNTID + ", "
				+ YxMember.TABLE + "." + YxMember.ISSYSACCOUNT + ", "
				+ YxMember.TABLE + "." + YxMember.VTYPE
				+ " FROM " + YxMessage.TABLE
				+ ", " + YxMember.TABLE + " WHERE "
				+ YxMember.MEMBERID + " = " + YxMessage.TABLE + "."
				+ YxMessage.FRIENDIDMEMBERID + ";\n");

		// Same text as the yx_member_realtion_view field.
		db.execSQL("CREATE VIEW '" + YxMemberRealtionView.TABLE
				+ "' AS SELECT " + YxMemberRelation.TABLE
				+ "." + YxMemberRelation.MEMBERID + ", " + YxMemberRelation.TABLE
				+ "." + YxMemberRelation.FRIENDID + ", " + YxMemberRelation.TABLE
				+ "." + YxMemberRelation.RELATION + ", " + YxMemberRelation.TABLE
				+ "." + YxMemberRelation.TMPRELATION + ", " + YxMemberRelation.TABLE
				+ "." + YxMemberRelation.UPDATETIME + ", " + YxMemberRelation.TABLE
				+ "." + YxMemberRelation.UNREADMESSAGECOUNT + ", "
				+ YxMemberRelation.TABLE + "." + YxMemberRelation.LASTDISPLAYTEXT
				+ ", " + YxMember.TABLE + "." + YxMember.NICKNAME + ", "
				+ YxMember.TABLE + "." + YxMember.SEX + ", " + YxMember.TABLE + "."
				+ YxMember.AVATAR + ", " + YxMember.TABLE + "." + YxMember.LEVEL
				+ ", " + YxMember.TABLE + "." + YxMember.VTYPE + ", "
				+ YxMember.TABLE + "." + YxMember.SYSACCOUNTID + ", "
				+ YxMember.TABLE + "." + YxMember.ISSYSACCOUNT + " FROM "
				+ YxMemberRelation.TABLE + ", " + YxMember.TABLE
				+ " WHERE " + YxMember.TABLE + "." + YxMember.MEMBERID + " ="
				+ YxMemberRelation.TABLE + "." + YxMemberRelation.FRIENDID + ";\n");
	}

	@Override
	public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// SQLiteOpenHelper calls this when the file's version is above 4, and onUpgrade calls it
		// for version 3. In both cases all rows are discarded and onCreate builds the current
		// schema. Views are dropped before the tables they select from.
		db.execSQL("DROP VIEW " + YxMessageView.TABLE);
		db.execSQL("DROP VIEW " + YxMemberRealtionView.TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + YxMessage.TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + YxMember.TABLE);
		db.execSQL("DROP TABLE IF EXISTS " + YxMemberRelation.TABLE);
		onCreate(db);
	}

	/**
	 * 判断字段是否存在
	 */
	private boolean isFieldExist(SQLiteDatabase db, String tableName, String fieldName) {
		// Reads the table's stored CREATE statement from sqlite_master. SQLite rewrites that text
		// when ALTER TABLE ADD runs, so columns added by earlier steps show up in it too.
		String findSql = String.format("select sql from sqlite_master where type = 'table' and name = '%s'", tableName);
		Cursor cursor = db.rawQuery(findSql, null);
		String tableCreateSql = null;
		if (cursor != null) {
			try {
				if (cursor.moveToFirst()) {
					tableCreateSql = cursor.getString(cursor.getColumnIndex("sql"));
				}
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
		if (cursor != null) {
			cursor.close();
		}
		// A table that is not in sqlite_master reports every column as absent.
		if (tableCreateSql == null) {
			return false;
		}
		// Plain substring test over the whole statement, so a name found anywhere in it counts as
		// present, even inside a longer identifier or the table name. For example, checking
		// "message" against yx_message returns true from the table name alone.
		return tableCreateSql.contains(fieldName);
	}
}
