/*
 * Keeps the conversation-list table in step with messages and relations, scoped on each call by
 * the member id that MemberBean reports at that moment. Message code calls
 * updateLastTextByFriendID after a send-state change or a delete; it asks MessageBiz for the
 * newest non-draft message and stores a JSON summary in the row. Every read and write goes through
 * the content resolver of DaoBiz.mContext, so DaoBiz must be set up first. The black set is shared
 * process-wide and changed by the black-list requests.
 */
package com.yixia.privatechat.biz;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.bean.MsgJson;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.MsgTypeUtil;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import tv.garvoza.base.bean.MemberBean;

/**
 * 会话关系表(yx_member_relation): one row per friend of the member logged in now, with the
 * relation, the unread count and the last message shown in the conversation list.
 */
public class MemberRelationBiz {

    /**
     * 已拉黑的用户id
     */
    public static final Set<Long> blackSet = Collections.synchronizedSet(new HashSet<Long>());

    /**
     * Read on every call rather than cached, so a switch of logged-in member applies at once; it
     * becomes a string because selection arguments are strings.
     */
    private static String loginId() {
        return String.valueOf(MemberBean.getInstance().getMemberid());
    }

    /**
     * Upserts the friend's row: lastDisplayText becomes the summary, a received unread message
     * adds one to the unread count, and the row moves to the top (updatetime).
     */
    public static void updateMemberFriend(String friendId, boolean addUnread, String lastDisplayText, @Nullable Long updateTime) {
        ContentValues values = new ContentValues();
        values.put(IMPrivate.YxMemberRelation.LASTDISPLAYTEXT, lastDisplayText);
        // A null updateTime means the current time; a caller can pass a message's own time
        // instead.
        values.put(IMPrivate.YxMemberRelation.UPDATETIME, updateTime != null ? updateTime : System.currentTimeMillis());
        // The unread count is read first and written back as a whole value. For example, with 3
        // stored, addUnread writes 4, otherwise 3 stays. A missing row reads as 0, so a new row
        // starts at 1 or 0.
        int unread = getUnreadCount(friendId);
        values.put(IMPrivate.YxMemberRelation.UNREADMESSAGECOUNT, addUnread ? unread + 1 : unread);
        int updated = DaoBiz.mContext.getContentResolver().update(IMPrivate.YxMemberRelation.CONTENT_URI, values,
                "friendid = ? AND memberid = ?", new String[]{friendId, loginId()});
        // No row matched, so this is the first row for this friend: the key columns are added to
        // the same values and one row is inserted.
        if (updated == 0) {
            values.put(IMPrivate.YxMemberRelation.FRIENDID, friendId);
            values.put(IMPrivate.YxMemberRelation.MEMBERID, MemberBean.getInstance().getMemberid());
            DaoBiz.mContext.getContentResolver().insert(IMPrivate.YxMemberRelation.CONTENT_URI, values);
        }
    }

    /**
     * Sets the relation after a follow or unfollow; the temporary relation follows it.
     */
    public static void updateAttentionAndTmprelation(Long friendId, int relation) {
        DaoBiz.updateMemberFriendTmpRelation(String.valueOf(friendId), relation, relation);
    }

    /**
     * Rebuilds the summary from the conversation's last message, or clears it when none is left.
     */
    public static void updateLastTextByFriendID(long friendId) {
        MsgBean msg = MessageBiz.getLastOneMsg(friendId);
        ContentValues values = new ContentValues();
        if (msg == null) {
            values.putNull(IMPrivate.YxMemberRelation.LASTDISPLAYTEXT);
        } else {
            // The summary keeps read status, send status and type beside the text, so the list row
            // can be drawn from these fields without reading the message table.
            MsgJson json = new MsgJson();
            json.setReadstatus(msg.getReadstatus());
            json.setSendstatus(msg.getSendstatus());
            json.setMessagetype(msg.getMessagetype());
            json.setLastdisplaytext(displayText(msg));
            values.put(IMPrivate.YxMemberRelation.LASTDISPLAYTEXT, json.toJson());
        }
        // Only updates: a friend with no row gets nothing here, unlike updateMemberFriend, which
        // inserts.
        DaoBiz.mContext.getContentResolver().update(IMPrivate.YxMemberRelation.CONTENT_URI, values,
                "friendid = ? AND memberid = ?", new String[]{String.valueOf(friendId), loginId()});
    }

    /**
     * Same, and sets the unread count.
     */
    public static void updateLastTextByFriendID(long friendId, int unreadCount) {
        // Runs the summary update first, then a second write replaces the unread count with the
        // given value instead of adding to it.
        updateLastTextByFriendID(friendId);
        ContentValues values = new ContentValues();
        values.put(IMPrivate.YxMemberRelation.UNREADMESSAGECOUNT, unreadCount);
        DaoBiz.mContext.getContentResolver().update(IMPrivate.YxMemberRelation.CONTENT_URI, values,
                "friendid = ? AND memberid = ?", new String[]{String.valueOf(friendId), loginId()});
    }

    public static void deleteMemberRelation(long friendId) {
        DaoBiz.mContext.getContentResolver().delete(IMPrivate.YxMemberRelation.CONTENT_URI,
                "friendid = ? AND memberid = ?", new String[]{String.valueOf(friendId), loginId()});
    }

    /**
     * Removes every conversation of the member logged in now.
     */
    public static void cleanMemberInfoRelation() {
        DaoBiz.mContext.getContentResolver().delete(IMPrivate.YxMemberRelation.CONTENT_URI,
                "memberid = ?", new String[]{loginId()});
    }

    /**
     * Returns 0 when the query gives null or no row; the cursor is closed whether or not a row was
     * found.
     */
    private static int getUnreadCount(String friendId) {
        Cursor c = DaoBiz.mContext.getContentResolver().query(IMPrivate.YxMemberRelation.CONTENT_URI,
                new String[]{IMPrivate.YxMemberRelation.UNREADMESSAGECOUNT},
                "friendid = ? AND memberid = ?", new String[]{friendId, loginId()}, null);
        int count = 0;
        if (c != null) {
            if (c.moveToFirst()) {
                count = c.getInt(0);
            }
            c.close();
        }
        return count;
    }

    /**
     * Audio, image and gift messages show a fixed label instead of their message column; every
     * other type shows the stored message unchanged, null included.
     */
    private static String displayText(MsgBean msg) {
        switch (msg.getMessagetype()) {
            case MsgTypeUtil.AUDIO:
                return "[语音]";
            case MsgTypeUtil.IMAGE:
                return "[图片]";
            case MsgTypeUtil.GIFT:
                return "[礼物]";
            default:
                return msg.getMessage();
        }
    }
}
