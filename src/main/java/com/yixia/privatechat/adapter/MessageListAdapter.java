/*
 * Lists conversations from a cursor in a RecyclerView, optionally preceded by one caller-supplied
 * head view. When a head is set it takes position 0, so each cursor row is read at position minus
 * headCount. A row's click goes to the caller's listener if one is set, otherwise to openChat,
 * which starts ChatActivity. The delete button first deletes the logged-in member's messages with
 * that friend through the content resolver, then removes the relation through MemberRelationBiz.
 */
package com.yixia.privatechat.adapter;


import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.privatechat.R;
import com.yixia.privatechat.activity.ChatActivity;
import com.yixia.privatechat.adapter.cursorAdapter.RecyclerViewCursorViewHolder;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.viewholder.MessageListViewHolder;

import java.util.Map;

import tv.garvoza.base.bean.MemberBean;

/**
 * 会话列表 from the member-relation view, with an optional head row (e.g. the strangers' entry).
 * A row opens its conversation unless another item listener is set. Swiping a row open shows delete, which removes the conversation and its messages.
 */
public class MessageListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Only these two view types exist: the single head row and the conversation rows.
     */
    private static final int TYPE_HEAD = 0;
    private static final int TYPE_ITEM = 1;

    private final Context context;

    private Cursor cursor;

    /**
     * null means no head row and no position offset.
     */
    private View headView;

    private View.OnClickListener onItemClick;

    /**
     * Without an item listener, a row opens its conversation (the row's tag holds "friendid" and
     * "isSys").
     */
    private final View.OnClickListener openChat = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The tag is read as a map; a view without a tag does nothing.
            Map<String, Object> data = (Map<String, Object>) v.getTag();
            if (data == null) {
                return;
            }
            Intent intent = new Intent(context, ChatActivity.class);
            intent.putExtra("user_id", (Long) data.get("friendid"));
            intent.putExtra("isSys", (Integer) data.get("isSys"));
            context.startActivity(intent);
        }
    };

    public MessageListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Adding or removing the head changes the item count by one and shifts every row, so the whole
     * list is refreshed.
     */
    public void setHeadView(View headView) {
        this.headView = headView;
        notifyDataSetChanged();
    }

    /**
     * Refreshes so rows already bound pick up the new listener.
     */
    public void setOnItemClick(View.OnClickListener onItemClick) {
        this.onItemClick = onItemClick;
        notifyDataSetChanged();
    }

    public void swapCursor(Cursor newCursor) {
        cursor = newCursor;
        notifyDataSetChanged();
    }

    private int headCount() {
        return headView == null ? 0 : 1;
    }

    @Override
    public int getItemCount() {
        // Five conversations with a head view give 6 items.
        int rows = cursor == null || cursor.isClosed() ? 0 : cursor.getCount();
        return rows + headCount();
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 can be the head, and only when a head view is set.
        return position < headCount() ? TYPE_HEAD : TYPE_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEAD) {
            // A view can have only one parent, so the head is detached from any earlier one before
            // RecyclerView adds it again.
            if (headView.getParent() instanceof ViewGroup) {
                ((ViewGroup) headView.getParent()).removeView(headView);
            }
            // RecyclerView children need RecyclerView.LayoutParams: full width, own height.
            headView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            // ViewHolder is abstract, hence the empty anonymous subclass around the head view.
            return new RecyclerView.ViewHolder(headView) {
            };
        }
        View view = LayoutInflater.from(context).inflate(R.layout.message_list_item, parent, false);
        return new MessageListViewHolder(view, context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The head holder is skipped here; with a head, position 3 reads cursor row 2.
        if (!(holder instanceof MessageListViewHolder) || cursor == null || cursor.isClosed()
                || !cursor.moveToPosition(position - headCount())) {
            return;
        }
        final MessageListViewHolder item = (MessageListViewHolder) holder;
        item.bindCursor(cursor);
        item.setOnItemClickListener(onItemClick != null ? onItemClick : openChat);
        item.tv_item_bgaswipe_delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The friend id is read from the delete button's tag as a Long.
                long friendId = (Long) v.getTag();
                item.swipeItemLayout.closeWithAnim();
                // Deletes only the logged-in member's messages with this friend; the ids are
                // passed as selection arguments.
                context.getContentResolver().delete(IMPrivate.YxMessage.CONTENT_URI,
                        "friendidmemberid = ? AND loginmemberid = ?",
                        new String[]{String.valueOf(friendId), String.valueOf(MemberBean.getInstance().getMemberid())});
                // Runs after the messages are gone and removes the conversation's relation row.
                MemberRelationBiz.deleteMemberRelation(friendId);
            }
        });
    }

    @Override
    public void onViewDetachedFromWindow(RecyclerView.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Only holders of that type have the detach hook; the head holder is a plain ViewHolder.
        if (holder instanceof RecyclerViewCursorViewHolder) {
            ((RecyclerViewCursorViewHolder) holder).onViewDetached();
        }
    }
}
