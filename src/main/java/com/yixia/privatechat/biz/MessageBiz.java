/*
 * Reads and writes the message table through the content resolver and keeps the conversation list
 * in step. A change to a message's send state, or a deletion, calls MemberRelationBiz to rebuild
 * that friend's summary, and marking messages read zeroes the friend's unread count. Queries for a
 * whole conversation filter by friend id and logged-in member id; those by message id add at most
 * the friend id. Single rows become a MsgBean in readFirst, which closes the cursor. Unread totals
 * are summed from the relation table, not counted from messages.
 */
package com.yixia.privatechat.biz;

import android.content.ContentValues;
import android.database.Cursor;
import android.support.annotation.Nullable;

import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.util.MsgTypeUtil;

import tv.garvoza.base.bean.MemberBean;

/**
 * 消息表(yx_message)的读写, always for the member logged in now. DaoBiz.init must run first.
 */
public class MessageBiz {

    /**
     * 每个会话本地最多保留的消息条数
     */
    private static final int MAX_MESSAGES = 500;

    private static String loginId() {
        return String.valueOf(MemberBean.getInstance().getMemberid());
    }

    /**
     * 与好友的最后一条消息(草稿除外), null if there is none.
     */
    @Nullable
    public static MsgBean getLastOneMsg(long friendId) {
        // Newest first by createtime, with messageid breaking ties so two messages with the same
        // createtime still give one fixed answer; drafts are skipped, so a draft never becomes the
        // list summary.
        Cursor c = DaoBiz.mContext.getContentResolver().query(IMPrivate.YxMessage.CONTENT_URI, null,
                "friendidmemberid = ? AND loginmemberid = ? AND sendstatus != ?",
                new String[]{String.valueOf(friendId), loginId(), String.valueOf(MsgTypeUtil.MSG_SEND_DRAFT)},
                "createtime desc, messageid desc");
        return readFirst(c);
    }

    @Nullable
    public static MsgBean getOneMsg(int msgId) {
        // Matched by message id only, with no friend or member filter.
        Cursor c = DaoBiz.mContext.getContentResolver().query(IMPrivate.YxMessage.CONTENT_URI, null,
                "messageid = ?", new String[]{String.valueOf(msgId)}, null);
        return readFirst(c);
    }

    public static void setSendMsgState(long friendId, int msgId, int progress, int sendStatus) {
        // A null message leaves the content column as it is.
        setSendMsgState(friendId, msgId, progress, sendStatus, null);
    }

    /**
     * Updates a sent message's progress and state; a non-null message replaces its content (e.g.
     * the uploaded file's URL).
     */
    public static void setSendMsgState(long friendId, int msgId, int progress, int sendStatus, @Nullable String message) {
        ContentValues values = new ContentValues();
        values.put(IMPrivate.YxMessage.PROGRESS, progress);
        values.put(IMPrivate.YxMessage.SENDSTATUS, sendStatus);
        if (message != null) {
            values.put(IMPrivate.YxMessage.MESSAGE, message);
        }
        // The UPDATE_SCREEN_NOW key goes into every send-state update, while
        // updateAudioPlayerState adds it only when asked.
        values.put(IMPrivate.UPDATE_SCREEN_NOW, 0);
        DaoBiz.mContext.getContentResolver().update(IMPrivate.YxMessage.CONTENT_URI, values,
                "messageid = ? AND friendidmemberid = ?", new String[]{String.valueOf(msgId), String.valueOf(friendId)});
        // The summary is rebuilt after each send-state change, so the send status it stores
        // matches the newest message.
        MemberRelationBiz.updateLastTextByFriendID(friendId);
    }

    /**
     * Marks every unread message from the friend and clears the unread count.
     */
    public static void updateALLMsgReadState(long friendId, int readStatus) {
        ContentValues values = new ContentValues();
        values.put(IMPrivate.YxMessage.READSTATUS, readStatus);
        // Only rows still marked as received unread are touched, so sent messages and messages
        // already read keep their status.
        DaoBiz.mContext.getContentResolver().update(IMPrivate.YxMessage.CONTENT_URI, values,
                "friendidmemberid = ? AND loginmemberid = ? AND readstatus = ?",
                new String[]{String.valueOf(friendId), loginId(), String.valueOf(MsgTypeUtil.MSG_RECEIVER_UN_READ)});
        // The relation's count is set straight to 0 rather than recounted from messages.
        ContentValues relation = new ContentValues();
        relation.put(IMPrivate.YxMemberRelation.UNREADMESSAGECOUNT, 0);
        DaoBiz.mContext.getContentResolver().update(IMPrivate.YxMemberRelation.CONTENT_URI, relation,
                "friendid = ? AND memberid = ?", new String[]{String.valueOf(friendId), loginId()});
    }

    /**
     * msgId arrives here as a string, unlike the int taken by the other message-id methods.
     */
    public static void updateAudioPlayerState(long friendId, String msgId, int readStatus, boolean updateNow) {
        ContentValues values = new ContentValues();
        values.put(IMPrivate.YxMessage.READSTATUS, readStatus);
        // With updateNow false, only the read status is written.
        if (updateNow) {
            values.put(IMPrivate.UPDATE_SCREEN_NOW, 0);
        }
        DaoBiz.mContext.getContentResolver().update(IMPrivate.YxMessage.CONTENT_URI, values,
                "messageid = ? AND friendidmemberid = ?", new String[]{msgId, String.valueOf(friendId)});
    }

    /**
     * Keeps only the newest MAX_MESSAGES messages of the conversation.
     */
    public static void cleanMoreMessage(long friendId) {
        // Fetches only message ids, newest first, in the same order getLastOneMsg uses.
        Cursor c = DaoBiz.mContext.getContentResolver().query(IMPrivate.YxMessage.CONTENT_URI,
                new String[]{IMPrivate.YxMessage.MESSAGEID},
                "friendidmemberid = ? AND loginmemberid = ?", new String[]{String.valueOf(friendId), loginId()},
                "createtime desc, messageid desc");
        if (c == null) {
            return;
        }
        try {
            // Example: with 650 messages, position 499 is the 500th newest; its id becomes the
            // cutoff, and every message of the conversation with a smaller id is deleted, which is
            // 150 rows when ids rise with time. With 500 or fewer, nothing is read or deleted.
            if (c.getCount() > MAX_MESSAGES && c.moveToPosition(MAX_MESSAGES - 1)) {
                long oldestKept = c.getLong(0);
                DaoBiz.mContext.getContentResolver().delete(IMPrivate.YxMessage.CONTENT_URI,
                        "friendidmemberid = ? AND loginmemberid = ? AND messageid < ?",
                        new String[]{String.valueOf(friendId), loginId(), String.valueOf(oldestKept)});
            }
        } finally {
            // The cursor is closed in finally, so it is released even if the delete throws.
            c.close();
        }
    }

    public static void deleteOneMessage(long friendId, int msgId) {
        DaoBiz.mContext.getContentResolver().delete(IMPrivate.YxMessage.CONTENT_URI,
                "messageid = ? AND friendidmemberid = ?", new String[]{String.valueOf(msgId), String.valueOf(friendId)});
        // The deleted message may have been the newest, so the summary is rebuilt from whatever
        // message is now last.
        MemberRelationBiz.updateLastTextByFriendID(friendId);
    }

    public static int getALLUnReadMsgCount() {
        // Sums the unread counts of every conversation row of the logged-in member.
        return sumUnread("memberid = ?", new String[]{loginId()});
    }

    /**
     * 未关注的人(陌生人)发来的未读消息数
     */
    public static int getNoAttentionUnReadMsgCount() {
        // A row counts when its temporary relation is RELATION_NOATTENTON, or when neither
        // relation nor temporary relation is RELATION_FRIENDS. For example, relation friends with
        // tmprelation friends is left out, while relation friends with tmprelation no-attention is
        // counted.
        return sumUnread("memberid = ? AND (tmprelation = ? OR (relation != ? AND tmprelation != ?))",
                new String[]{loginId(), String.valueOf(MsgTypeUtil.RELATION_NOATTENTON),
                        String.valueOf(MsgTypeUtil.RELATION_FRIENDS), String.valueOf(MsgTypeUtil.RELATION_FRIENDS)});
    }

    private static int sumUnread(String where, String[] args) {
        // Returns 0 before DaoBiz holds a context, so a caller can ask before setup without a null
        // pointer.
        if (DaoBiz.mContext == null) {
            return 0;
        }
        Cursor c = DaoBiz.mContext.getContentResolver().query(IMPrivate.YxMemberRelation.CONTENT_URI,
                new String[]{IMPrivate.YxMemberRelation.UNREADMESSAGECOUNT}, where, args, null);
        int count = 0;
        if (c != null) {
            // Adds each row's count; a null cursor or an empty result gives 0.
            while (c.moveToNext()) {
                count += c.getInt(0);
            }
            c.close();
        }
        return count;
    }

    @Nullable
    private static MsgBean readFirst(@Nullable Cursor c) {
        // A null cursor or an empty result gives null; the finally block closes the cursor whether
        // or not a row was read.
        if (c == null) {
            return null;
        }
        try {
            if (!c.moveToFirst()) {
                return null;
            }
            MsgBean bean = new MsgBean();
            // Columns are looked up by name, so the query must return them all; both callers pass
            // a null projection, which selects every column. Only the first row is read.
            bean.setId(c.getInt(c.getColumnIndex(IMPrivate.YxMessage.MESSAGEID)));
            bean.setSendmemberid(c.getLong(c.getColumnIndex(IMPrivate.YxMessage.SENDMEMBERID)));
            bean.setFriendidmemberid(c.getLong(c.getColumnIndex(IMPrivate.YxMessage.FRIENDIDMEMBERID)));
            bean.setLoginmemberid(c.getLong(c.getColumnIndex(IMPrivate.YxMessage.LOGINMEMBERID)));
            bean.setSendstatus(c.getInt(c.getColumnIndex(IMPrivate.YxMessage.SENDSTATUS)));
            bean.setReadstatus(c.getInt(c.getColumnIndex(IMPrivate.YxMessage.READSTATUS)));
            bean.setMessagetype(c.getInt(c.getColumnIndex(IMPrivate.YxMessage.MESSAGETYPE)));
            bean.setMessage(c.getString(c.getColumnIndex(IMPrivate.YxMessage.MESSAGE)));
            bean.setWarning(c.getString(c.getColumnIndex(IMPrivate.YxMessage.WARNING)));
            bean.setProgress(c.getInt(c.getColumnIndex(IMPrivate.YxMessage.PROGRESS)));
            bean.setJump(c.getString(c.getColumnIndex(IMPrivate.YxMessage.JUMP)));
            bean.setAckid(c.getString(c.getColumnIndex(IMPrivate.YxMessage.ACKID)));
            bean.setCreatetime(c.getLong(c.getColumnIndex(IMPrivate.YxMessage.CREATETIME)));
            return bean;
        } finally {
            c.close();
        }
    }
}
