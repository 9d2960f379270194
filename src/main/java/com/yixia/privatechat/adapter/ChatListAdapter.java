/*
 * Renders one conversation's messages from a cursor in a RecyclerView, showing only the last
 * showNumber rows of that cursor. moveTo maps each list position to a cursor row by skipping the
 * rows hidden at the start. The row's "messagetype" column then picks the holder: audio, image,
 * gift and jump each have their own class, and any other type gets the inner text holder. Callers
 * set showNumber and hand in cursors through swapCursor. Attach and detach events are forwarded to
 * the holders' hooks, and text rows are split into friend and own layouts by comparing sender and
 * friend ids.
 */
package com.yixia.privatechat.adapter;

import android.app.Activity;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.privatechat.R;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.util.AlertDialogUtil;
import com.yixia.privatechat.util.AnimUtil;
import com.yixia.privatechat.util.ChatPopWindowUtil;
import com.yixia.privatechat.util.DateUtil;
import com.yixia.privatechat.util.ExpressionUtil;
import com.yixia.privatechat.util.MsgTypeUtil;
import com.yixia.privatechat.viewholder.AudioViewHolder;
import com.yixia.privatechat.viewholder.GiftViewHolder;
import com.yixia.privatechat.viewholder.JumpViewHolder;
import com.yixia.privatechat.viewholder.PictureViewHolder;

import tv.garvoza.base.bean.MemberBean;

/**
 * 聊天记录: one conversation's messages from the message view, oldest first. Only the newest
 * showNumber messages are shown; pulling down shows more.
 */
public class ChatListAdapter extends RecyclerView.Adapter<RecyclerViewCursorViewHolder> {

    private final Activity activity;

    private final long friendId;

    private final boolean isLiveVideoRoom;

    private Cursor cursor;

    /**
     * Starts at 0, so nothing shows until setShowNumber is called; the visible count is
     * min(showNumber, cursor rows).
     */
    private int showNumber;

    public ChatListAdapter(Activity activity, long friendId, boolean isLiveVideoRoom) {
        this.activity = activity;
        this.friendId = friendId;
        this.isLiveVideoRoom = isLiveVideoRoom;
    }

    /**
     * Does not refresh the list itself; the new count takes effect at the next
     * notifyDataSetChanged, such as the one in swapCursor.
     */
    public void setShowNumber(int showNumber) {
        this.showNumber = showNumber;
    }

    /**
     * The old cursor is left for the loader to close.
     */
    public void swapCursor(Cursor newCursor) {
        // A null cursor is allowed and makes the list empty.
        cursor = newCursor;
        notifyDataSetChanged();
    }

    /**
     * Returns false when there is no open cursor or the row can't be reached; callers then skip
     * binding or fall back to the text type.
     */
    private boolean moveTo(int position) {
        if (cursor == null || cursor.isClosed()) {
            return false;
        }
        // Skips the rows not shown: with 50 rows and showNumber 20 the offset is 30, so position 0
        // reads row 30 and position 19 reads row 49.
        int offset = cursor.getCount() - getItemCount();
        return cursor.moveToPosition(offset + position);
    }

    @Override
    public int getItemCount() {
        if (cursor == null || cursor.isClosed()) {
            return 0;
        }
        // With 50 rows and showNumber 20 this gives 20; with 8 rows it gives 8.
        return Math.min(showNumber, cursor.getCount());
    }

    @Override
    public int getItemViewType(int position) {
        if (moveTo(position)) {
            // The stored type value is used directly as the view type, so it must match the
            // MsgTypeUtil constants switched on in onCreateViewHolder.
            return cursor.getInt(cursor.getColumnIndex("messagetype"));
        }
        // A missing or closed cursor falls back to the text type.
        return MsgTypeUtil.TEXT;
    }

    @Override
    public RecyclerViewCursorViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(activity);
        // Any type not listed here, TEXT included, is drawn by the text holder.
        switch (viewType) {
            case MsgTypeUtil.AUDIO:
                return new AudioViewHolder(activity, inflater.inflate(R.layout.chat_item_audio, parent, false), isLiveVideoRoom);
            case MsgTypeUtil.IMAGE:
                return new PictureViewHolder(activity, inflater.inflate(R.layout.chat_item_picture, parent, false), friendId, isLiveVideoRoom);
            case MsgTypeUtil.GIFT:
                return new GiftViewHolder(activity, inflater.inflate(R.layout.chat_item_gift, parent, false), isLiveVideoRoom);
            case MsgTypeUtil.JUMP:
                return new JumpViewHolder(activity, inflater.inflate(R.layout.chat_item_jump, parent, false), isLiveVideoRoom);
            default:
                return new TextViewHolder(inflater.inflate(R.layout.chat_item_text, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerViewCursorViewHolder holder, int position) {
        // bindCursor reads whatever row moveTo left the cursor on, so nothing may move the cursor
        // between these two calls.
        if (moveTo(position)) {
            holder.bindCursor(cursor);
        }
    }

    @Override
    public void onViewAttachedToWindow(RecyclerViewCursorViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        // Forwards to the holder's hook so each holder class can react to its view coming on or
        // off screen.
        holder.onViewAttached();
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerViewCursorViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.onViewDetached();
    }

    /**
     * 文字消息: the friend's on the left, the member's own on the right with its send state.
     */
    class TextViewHolder extends RecyclerViewCursorViewHolder {

        private final TextView timeView;
        private final LinearLayout leftLayout;
        private final LinearLayout rightLayout;
        private final SimpleDraweeView leftHeader;
        private final SimpleDraweeView rightHeader;
        private final TextView leftMsg;
        private final TextView rightMsg;
        private final TextView warningView;
        private final ImageView sendingView;
        private final ImageView errorView;
        /**
         * One per holder, built from the activity and reused for every row this holder binds.
         */
        private final ExpressionUtil expressionUtil;

        TextViewHolder(View itemView) {
            super(itemView);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
            leftLayout = (LinearLayout) itemView.findViewById(R.id.left_layout);
            rightLayout = (LinearLayout) itemView.findViewById(R.id.right_layout);
            leftHeader = (SimpleDraweeView) itemView.findViewById(R.id.left_header_iv);
            rightHeader = (SimpleDraweeView) itemView.findViewById(R.id.right_header_iv);
            leftMsg = (TextView) itemView.findViewById(R.id.left_msg_tv);
            rightMsg = (TextView) itemView.findViewById(R.id.right_msg_tv);
            warningView = (TextView) itemView.findViewById(R.id.warning_tv);
            sendingView = (ImageView) itemView.findViewById(R.id.sending_pb);
            errorView = (ImageView) itemView.findViewById(R.id.send_error_iv);
            expressionUtil = new ExpressionUtil(activity);
        }

        @Override
        public void bindCursor(Cursor cursor) {
            DateUtil.binTime(cursor, timeView, cursor.getPosition());
            final int msgId = cursor.getInt(cursor.getColumnIndex("messageid"));
            final long friend = cursor.getLong(cursor.getColumnIndex("friendidmemberid"));
            long sender = cursor.getLong(cursor.getColumnIndex("sendmemberid"));
            String message = cursor.getString(cursor.getColumnIndex("message"));
            String warning = cursor.getString(cursor.getColumnIndex("warning"));
            int sendStatus = cursor.getInt(cursor.getColumnIndex("sendstatus"));
            // A row counts as the friend's when its sender id equals its friend id; every other
            // row is drawn as the logged-in member's own, on the right.
            if (sender == friend) {
                leftLayout.setVisibility(View.VISIBLE);
                rightLayout.setVisibility(View.GONE);
                String avatar = cursor.getString(cursor.getColumnIndex("avatar"));
                // An empty avatar skips setImageURI instead of parsing an empty URI.
                if (!TextUtils.isEmpty(avatar)) {
                    leftHeader.setImageURI(Uri.parse(avatar));
                }
                expressionUtil.tagToExpression(activity, leftMsg, message);
            } else {
                leftLayout.setVisibility(View.GONE);
                rightLayout.setVisibility(View.VISIBLE);
                // Own messages take the avatar from the logged-in member, not from the row's
                // avatar column.
                String avatar = MemberBean.getInstance().getAvatar();
                if (!TextUtils.isEmpty(avatar)) {
                    rightHeader.setImageURI(Uri.parse(avatar));
                }
                expressionUtil.tagToExpression(activity, rightMsg, message);
                // The spinner shows and animates only while sending; otherwise its animation is
                // cleared, so a recycled holder doesn't keep a running animation from an earlier
                // row.
                sendingView.setVisibility(sendStatus == MsgTypeUtil.MSG_SENDING ? View.VISIBLE : View.GONE);
                if (sendStatus == MsgTypeUtil.MSG_SENDING) {
                    AnimUtil.startRefreshAnim(activity, sendingView);
                } else {
                    sendingView.clearAnimation();
                }
                errorView.setVisibility(sendStatus == MsgTypeUtil.MSG_SEND_FAIL ? View.VISIBLE : View.GONE);
                // The listener is set on every own message but only reachable when the failure
                // icon is visible; it retries with this row's friend and message id.
                errorView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AlertDialogUtil.retryMsg(activity, friend, msgId);
                    }
                });
            }
            // 长按: 复制/删除
            View.OnLongClickListener longClick = new View.OnLongClickListener() {
                // Returning true consumes the long press so no click fires after it.
                @Override
                public boolean onLongClick(View v) {
                    ChatPopWindowUtil.showBeautyVideoPopWindow(activity, v, v, true, false, friend);
                    return true;
                }
            };
            // The message id is stored on both text views, and whichever one is long-pressed is
            // passed to the popup as its view.
            leftMsg.setTag(msgId);
            rightMsg.setTag(msgId);
            leftMsg.setOnLongClickListener(longClick);
            rightMsg.setOnLongClickListener(longClick);
            // 对方被提醒注意的内容(如疑似诈骗)
            if (TextUtils.isEmpty(warning)) {
                warningView.setVisibility(View.GONE);
            } else {
                // A non-empty warning is shown under the message; an empty one hides the view so
                // recycled rows don't keep an old warning.
                warningView.setVisibility(View.VISIBLE);
                warningView.setText(warning);
            }
        }
    }
}
