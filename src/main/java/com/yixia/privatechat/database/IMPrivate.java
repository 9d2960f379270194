/*
 * Exposes the chat database through a ContentProvider under one authority. Each path that equals a
 * table or view name maps to that object, and there are no per-row id paths. Reads work on all
 * five paths, while insert, update and delete act only on the three tables. Writes never notify
 * the URI they were made on; they signal the two view URIs instead, either directly or through a
 * Handler that merges a burst of writes into a single delayed notification. Callers steer this
 * with marker keys placed in the ContentValues, which are stripped before the row is written.
 */
package com.yixia.privatechat.database;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.BaseColumns;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.util.LogUtil2;

public class IMPrivate extends ContentProvider {

	/**
	 * Match codes returned by mUriMatcher, one per registered path; ALL_MEMBER_VIEW_LIST stands
	 * for the member-relation view.
	 */
	private static final int ALL_MEMBER_LIST = 1;
	private static final int ALL_MESSAGE_LIST = 2;
	private static final int ALL_RELATION_LIST = 3;
	private static final int ALL_MEMBER_VIEW_LIST = 4;
	private static final int ALL_MESSAGE_VIEW_LIST = 5;
	private static final int SQL = 5;
	/**
	 * MIME prefixes used by getType, set in the constructor; getType appends the table or view
	 * name.
	 */
	private final String vndOne;
	private final String vndMultiple;
	/**
	 * Base of every nested CONTENT_URI; each nested class appends its table or view name as the
	 * single path segment.
	 */
	public static final Uri CONTENT_URI = Uri
			.parse("content://com.yixia.zhansha.chat/");
	
	/**
	 * Marker key a caller can add to insert or update values to get an immediate change
	 * notification instead of the delayed one. It is removed before the values reach SQLite, so it
	 * is never written as a column.
	 */
	public static final String UPDATE_SCREEN_NOW = "update_screen_now";
	/**
	 * Marker key for relation updates. When present, after the normal update, the unread counter
	 * of the relation rows for the friendid in the same values is raised by one.
	 */
	public static final String UNREADADDONE = "addone";
	
	/**
	 * Message codes for handler: 0 notifies the relation view URI and 1 the message view URI.
	 * DELAY_TIME is the merging delay in milliseconds. All three are public and non-final, so
	 * other code can change them at run time.
	 */
	public static int UPDATE_FRIEND_LIST = 0;
	public static int UPDATE_MESSAGE_LIST = 1;
	public static int DELAY_TIME = 1000;

	public static final String AUTHORITY = "com.yixia.zhansha.chat";

	/**
	 * Unregistered paths match as -1 and fall into the default branches of the switches below.
	 */
	private static final UriMatcher mUriMatcher = new UriMatcher(-1);
	
	/**
	 * Created in onCreate; each operation checks it for null and opens the database through it on
	 * demand.
	 */
	DataBaseHelper dataBaseHelper;

	/**
	 * Turns the two message codes into notifyChange calls on the view URIs. Writers keep at most
	 * one delayed message of each code queued, so all writes within DELAY_TIME of the first
	 * produce a single notification. For example, message inserts at 0, 200 and 700 ms notify
	 * once, at 1000 ms.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			if (msg.what==UPDATE_FRIEND_LIST) {
				getContext().getContentResolver().notifyChange(
						YxMemberRealtionView.CONTENT_URI, null);
			} else if (msg.what==UPDATE_MESSAGE_LIST) {
				getContext().getContentResolver().notifyChange(
						YxMessageView.CONTENT_URI, null);
			}
		}
	};

	static {
		// Each table and view name is registered as a plain single-segment path with no id or
		// wildcard pattern, so a URI with an appended row id does not match.
		mUriMatcher
				.addURI(AUTHORITY, YxMember.TABLE, ALL_MEMBER_LIST);
		mUriMatcher
				.addURI(AUTHORITY, YxMessage.TABLE, ALL_MESSAGE_LIST);
		mUriMatcher.addURI(AUTHORITY, YxMemberRelation.TABLE,
				ALL_RELATION_LIST);
		mUriMatcher.addURI(AUTHORITY, YxMemberRealtionView.TABLE,
				ALL_MEMBER_VIEW_LIST);
		mUriMatcher.addURI(AUTHORITY, YxMessageView.TABLE,
				ALL_MESSAGE_VIEW_LIST);
	}
	/**
	 * 构造函数
	 */
	public IMPrivate() {
		vndOne = "vnd.android.cursor.item/vnd.im.";
		vndMultiple = "vnd.android.cursor.dir/vnd.im.";
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#onCreate()
	 */
	@Override
	public boolean onCreate() {
		// SQLiteOpenHelper's constructor does not open the file. Schema creation or migration
		// therefore runs on the first getReadableDatabase or getWritableDatabase call, not here.
		dataBaseHelper = new DataBaseHelper(getContext());
		if (dataBaseHelper != null) {
			return true;
		}
		return false;
	}

	@Override
	public String getType(Uri uri) {
		String type;
		// Table paths report the directory type and view paths the item type; for example, the
		// member path yields vnd.android.cursor.dir/vnd.im.yx_member. Any other URI throws.
		switch (mUriMatcher.match(uri)) {
		case ALL_MEMBER_LIST:
			type = vndMultiple + YxMember.TABLE;
			break;
		case ALL_MESSAGE_LIST:
			type = vndMultiple + YxMessage.TABLE;
			break;
		case ALL_RELATION_LIST:
			type = vndMultiple + YxMemberRelation.TABLE;
			break;
		case ALL_MEMBER_VIEW_LIST:
			type = vndOne + YxMemberRealtionView.TABLE;
			break;
		case ALL_MESSAGE_VIEW_LIST:
			type = vndOne + YxMessageView.TABLE;
			break;
		default:
			throw new IllegalArgumentException("Unsupported URI: " + uri);
		}
		return type;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#query(android.net.Uri,
	 * java.lang.String[], java.lang.String, java.lang.String[],
	 * java.lang.String)
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection,
			String[] selectionArgs, String sortOrder) {
		// Each entry point returns null or 0 instead of throwing when the helper is missing or the
		// database is closed.
		if (dataBaseHelper == null) {
			return null;
		}
		// A null database skips the open check below and then fails inside the try, where the
		// exception is caught and null is returned.
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getReadableDatabase();
		if (sqLiteDatabase != null && !sqLiteDatabase.isOpen()) {
			return null;
		}
		Cursor c = null;
		try {
			switch (mUriMatcher.match(uri)) {
			case ALL_MEMBER_LIST:
				c = sqLiteDatabase.query(YxMember.TABLE, projection,
						selection, selectionArgs, null, null, sortOrder);
				// The cursor watches the URI it was queried with. Writes in this provider notify
				// only the two view URIs, so only cursors from view queries are refreshed by them.
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case ALL_MESSAGE_LIST:
				c = sqLiteDatabase.query(YxMessage.TABLE, projection,
						selection, selectionArgs, null, null, sortOrder);
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case ALL_RELATION_LIST:
				c = sqLiteDatabase.query(YxMemberRelation.TABLE,
						projection, selection, selectionArgs, null, null,
						sortOrder);
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case ALL_MEMBER_VIEW_LIST:
				c = sqLiteDatabase.query(YxMemberRealtionView.TABLE,
						projection, selection, selectionArgs, null, null,
						sortOrder);
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			case ALL_MESSAGE_VIEW_LIST:
				c = sqLiteDatabase.query(YxMessageView.TABLE, projection,
						selection, selectionArgs, null, null, sortOrder);
				c.setNotificationUri(getContext().getContentResolver(), uri);
				return c;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unmatched URIs, and any exception from SQLite, end with a null cursor.
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#insert(android.net.Uri,
	 * android.content.ContentValues)
	 */
	@Override
	public Uri insert(Uri uri, ContentValues values) {
		if (dataBaseHelper == null) {
			return null;
		}
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
		if (sqLiteDatabase != null && !sqLiteDatabase.isOpen()) {
			return null;
		}
		Uri uri1 = null;
		long rowId = -1;
		try {
			boolean isUpdateNow = false;
			// The marker is removed before the switch so it is never passed to SQLite as a column.
			if(values!=null&&values.containsKey(UPDATE_SCREEN_NOW)){
				values.remove(UPDATE_SCREEN_NOW);
				isUpdateNow = true;
			}
			switch (mUriMatcher.match(uri)) {
			case ALL_MEMBER_LIST:// 插入会员表

				// A new member row changes what the relation view shows, so a successful insert
				// schedules the friend-list notification.
				rowId = sqLiteDatabase.insert(YxMember.TABLE, null, values);
				uri1 = ContentUris.withAppendedId(
						YxMember.CONTENT_URI, rowId);
				if(rowId>0){
					if(!handler.hasMessages(UPDATE_FRIEND_LIST)){
						handler.sendEmptyMessageDelayed(UPDATE_FRIEND_LIST, DELAY_TIME);
					}
				}
				break;
			case ALL_MESSAGE_LIST:// 插入消息表
				// The login member id always overwrites any value the caller supplied. values must
				// be non-null here; a null set throws, the exception is caught, and the insert
				// returns null.
				values.put(YxMessage.LOGINMEMBERID, MemberBean.getInstance().getMemberid());
				rowId = sqLiteDatabase.insert(YxMessage.TABLE, null, values);
				uri1 = ContentUris.withAppendedId(
						YxMessage.CONTENT_URI, rowId);
				if(rowId>0){
					// The marker path drops any pending delayed notification and posts one at
					// once, which also covers writes made just before it.
					if(isUpdateNow){
						handler.removeMessages(UPDATE_MESSAGE_LIST);
						handler.sendEmptyMessage(UPDATE_MESSAGE_LIST);
					}else{
						if(!handler.hasMessages(UPDATE_MESSAGE_LIST)){
							handler.sendEmptyMessageDelayed(UPDATE_MESSAGE_LIST, DELAY_TIME);
						}
					}
				}
				break;
			case ALL_RELATION_LIST:// 插入关系表

				// A pair that is already present violates the composite primary key, so insert
				// returns -1 and this method returns null.
				rowId = sqLiteDatabase.insert(YxMemberRelation.TABLE, null, values);
				uri1 = ContentUris.withAppendedId(
						YxMemberRelation.CONTENT_URI, rowId);
				if(rowId>0){
					if(!handler.hasMessages(UPDATE_FRIEND_LIST)){
						handler.sendEmptyMessageDelayed(UPDATE_FRIEND_LIST, DELAY_TIME);
					}
				}
				break;
			}
			if (rowId > 0) {
				return uri1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#delete(android.net.Uri,
	 * java.lang.String, java.lang.String[])
	 */
	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		if (dataBaseHelper == null) {
			return 0;
		}
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
		if (sqLiteDatabase != null && !sqLiteDatabase.isOpen()) {
			return 0;
		}
		int i = 0;
		try {
			switch (mUriMatcher.match(uri)) {
			case ALL_MEMBER_LIST:
				// Deletes notify directly rather than through the handler. A member delete
				// refreshes the relation view because that view joins members.
				i = sqLiteDatabase.delete(YxMember.TABLE, selection,
						selectionArgs);
				if (i > 0) {
					LogUtil2.log("tao", "delete...");
					getContext().getContentResolver().notifyChange(
							YxMemberRealtionView.CONTENT_URI, null);
				}
				break;
			case ALL_MESSAGE_LIST:
				i = sqLiteDatabase.delete(YxMessage.TABLE,
						selection, selectionArgs);
				if (i > 0) {
					LogUtil2.log("tao", "delete...");
					getContext().getContentResolver().notifyChange(
							YxMessageView.CONTENT_URI, null);
				}
				break;
			case ALL_RELATION_LIST:
				// Relation deletes signal the relation view with no merging, so each delete that
				// removes rows sends its own notification.
				i = sqLiteDatabase.delete(YxMemberRelation.TABLE,
						selection, selectionArgs);
				if (i > 0) {
					LogUtil2.log("tao", "delete...");
					getContext().getContentResolver().notifyChange(
							YxMemberRealtionView.CONTENT_URI, null);
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			i = 0;
		}

		return i;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.content.ContentProvider#update(android.net.Uri,
	 * android.content.ContentValues, java.lang.String, java.lang.String[])
	 */
	@Override
	public int update(Uri uri, ContentValues values, String selection,
			String[] selectionArgs) {
		LogUtil2.d("DaoBiz", "IMPrivate:upate");
		if (dataBaseHelper == null) {
			return 0;
		}
		SQLiteDatabase sqLiteDatabase = dataBaseHelper.getWritableDatabase();
		if (sqLiteDatabase != null && !sqLiteDatabase.isOpen()) {
			return 0;
		}
		int i = 0;
		try {
			boolean isUpdateNow = false;
			if(values!=null&&values.containsKey(UPDATE_SCREEN_NOW)){
				values.remove(UPDATE_SCREEN_NOW);
				isUpdateNow = true;
			}
			boolean isunreadaddone = false;
			switch (mUriMatcher.match(uri)) {
			case ALL_MEMBER_LIST:
				// An empty values set, such as one that held only the marker key, makes
				// SQLiteDatabase.update throw; the catch below turns that into 0.
				i = sqLiteDatabase.update(YxMember.TABLE, values,
						selection, selectionArgs);
				// Only updates that include a non-null lastvisitortime send the friend-list
				// notification; other member updates send none.
				if (values.get(YxMember.LASTVISITORTIME) != null) {
					if (i > 0) {
						if(isUpdateNow){
							handler.removeMessages(UPDATE_FRIEND_LIST);
							handler.sendEmptyMessage(UPDATE_FRIEND_LIST);
						}else{
							if(!handler.hasMessages(UPDATE_FRIEND_LIST)){
								handler.sendEmptyMessageDelayed(UPDATE_FRIEND_LIST, DELAY_TIME);
							}
						}
					}
				}
				break;
			case ALL_MESSAGE_LIST:
				i = sqLiteDatabase.update(YxMessage.TABLE, values,
						selection, selectionArgs);
				if (i > 0) {
					if(isUpdateNow){
						handler.removeMessages(UPDATE_MESSAGE_LIST);
						handler.sendEmptyMessage(UPDATE_MESSAGE_LIST);
					}else{
						if(!handler.hasMessages(UPDATE_MESSAGE_LIST)){
							handler.sendEmptyMessageDelayed(UPDATE_MESSAGE_LIST, DELAY_TIME);
						}
					}
					
				}
				break;
			case ALL_RELATION_LIST:
				// Only the marker is removed; a friendid value stays in values and is written by
				// the update as well.
				if (values!=null && values.containsKey(UNREADADDONE)) {
					isunreadaddone = true;
					values.remove(UNREADADDONE);
				}
				i = sqLiteDatabase.update(YxMemberRelation.TABLE,
						values, selection, selectionArgs);
				// The increment runs only if the main update changed at least one row.
				if (i > 0) {
					if (isunreadaddone) {
						try {
							// Adds 1 to unreadmessagecount on every relation row whose friendid
							// equals the friendid in values, whatever its memberid or the caller's
							// selection. With friendid 42, a lastdisplaytext and the addone
							// marker, the selected rows get the text and every row with friendid
							// 42 gains one unread. Without a friendid in values the argument binds
							// NULL, which matches no row.
							sqLiteDatabase.execSQL("UPDATE "+YxMemberRelation.TABLE+" SET "+
									YxMemberRelation.UNREADMESSAGECOUNT+"=("+YxMemberRelation.UNREADMESSAGECOUNT+"+1) WHERE "+YxMemberRelation.FRIENDID+" =?",
									new Object[]{values.get(YxMemberRelation.FRIENDID)});
						} catch (Exception e) {
							// A failed increment is only logged; the count from the main update is
							// still returned.
							e.printStackTrace();
						}	
					}
					if(isUpdateNow){
						handler.removeMessages(UPDATE_FRIEND_LIST);
						handler.sendEmptyMessage(UPDATE_FRIEND_LIST);
					}else{
						if(!handler.hasMessages(UPDATE_FRIEND_LIST)){
							handler.sendEmptyMessageDelayed(UPDATE_FRIEND_LIST, DELAY_TIME);
						}
					}
				}
				break;
			default:
				break;
			}
		} catch (Exception e) {
			e.printStackTrace();
			i = 0;
		}
		return i;
	}


	public static class YxMember implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				IMPrivate.CONTENT_URI, YxMember.TABLE);

		public static final String TABLE = "yx_member";


		public static final String MEMBERID = "memberid";

		public static final String NICKNAME = "nickname";

		public static final String SEX = "sex";

		public static final String AVATAR = "avatar";

		public static final String LEVEL = "level";

		public static final String VTYPE = "vtype";

		public static final String SYSACCOUNTID = "sysaccountid";

		public static final String ISSYSACCOUNT = "issysaccount";

		public static final String LASTVISITORTIME = "lastvisitortime";
	}

	/**
	 * Column names for the relation table; memberid and friendid together form its key, and the
	 * relation view selects these names unchanged.
	 */
	public static class YxMemberRelation implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				IMPrivate.CONTENT_URI, YxMemberRelation.TABLE);

		public static final String TABLE = "yx_member_relation";

		public static final String MEMBERID = "memberid";

		public static final String FRIENDID = "friendid";

		public static final String RELATION = "relation";
		
		public static final String TMPRELATION = "tmprelation";

		public static final String UPDATETIME = "updatetime";
		
		public static final String UNREADMESSAGECOUNT = "unreadmessagecount";

		public static final String LASTDISPLAYTEXT = "lastdisplaytext";
	}

	/**
	 * Column names for the message table; loginmemberid is set by insert, and the message view
	 * selects these names unchanged.
	 */
	public static class YxMessage implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				IMPrivate.CONTENT_URI, YxMessage.TABLE);

		public static final String TABLE = "yx_message";

		public static final String MESSAGEID = "messageid";

		public static final String SENDMEMBERID = "sendmemberid";

		public static final String FRIENDIDMEMBERID = "friendidmemberid";
		
		public static final String LOGINMEMBERID = "loginmemberid";

		public static final String SENDSTATUS = "sendstatus";
		
		public static final String READSTATUS = "readstatus";

		public static final String MESSAGETYPE = "messagetype";

		public static final String MESSAGE = "message";

		public static final String WARNING = "warning";

		public static final String PROGRESS = "progress";

		public static final String JUMP = "jump";

		public static final String ACKID = "ackid";

		public static final String CREATETIME = "createtime";
	}


	/**
	 * Columns readable from the member-relation view: the relation columns plus the friend's
	 * profile fields, without lastvisitortime. Insert, update and delete leave this URI unmatched
	 * and change nothing.
	 */
	public static class YxMemberRealtionView implements BaseColumns {

		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				IMPrivate.CONTENT_URI, YxMemberRealtionView.TABLE);

		public static final String TABLE = "yx_member_realtion_view";


		public static final String MEMBERID = "memberid";

		public static final String FRIENDID = "friendid";

		public static final String RELATION = "relation";

		public static final String TMPRELATION = "tmprelation";

		public static final String UPDATETIME = "updatetime";

		public static final String UNREADMESSAGECOUNT = "unreadmessagecount";

		public static final String LASTDISPLAYTEXT = "lastdisplaytext";

		public static final String NICKNAME = "nickname";

		public static final String SEX = "sex";

		public static final String AVATAR = "avatar";

		public static final String LEVEL = "level";

		public static final String VTYPE = "vtype";

		public static final String SYSACCOUNTID = "sysaccountid";

		public static final String ISSYSACCOUNT = "issysaccount";

	}

	/**
	 * Columns readable from the message view: every message column plus the profile fields of the
	 * member whose id equals friendidmemberid. Its CONTENT_URI is the one that message writes
	 * notify.
	 */
	public static class YxMessageView implements BaseColumns {
		public static final Uri CONTENT_URI = Uri.withAppendedPath(
				IMPrivate.CONTENT_URI, YxMessageView.TABLE);

		public static final String TABLE = "yx_message_view";

		public static final String MESSAGEID = "messageid";

		public static final String SENDMEMBERID = "sendmemberid";

		public static final String FRIENDIDMEMBERID = "friendidmemberid";

		public static final String LOGINMEMBERID = "loginmemberid";
		
		public static final String SENDSTATUS = "sendstatus";
		
		public static final String READSTATUS = "readstatus";

		public static final String MESSAGETYPE = "messagetype";

		public static final String MESSAGE = "message";

		public static final String WARNING = "warning";

		public static final String PROGRESS = "progress";
		
		public static final String JUMP = "jump";

		public static final String ACKID = "ackid";

		public static final String CREATETIME = "createtime";

		public static final String NICKNAME = "nickname";

		public static final String SEX = "sex";

		public static final String AVATAR = "avatar";

		public static final String LEVEL = "level";

		public static final String VTYPE = "vtype";

		public static final String SYSACCOUNTID = "sysaccountid";

		public static final String ISSYSACCOUNT = "issysaccount";

	}

}
