/*
 * Turns a list of comment beans into rows that each show the comment and, when it has replies, a
 * reply area below it. The base adapter's onCreateItemViewHolder and onBindItemViewHolder route to
 * createCommentHolder and bindItem. The listener set through setListener is handed to both views
 * of each row, together with the row's position.
 */
package com.yixia.comment.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.comment.R;
import com.yixia.comment.bean.responseBean.YXCommentBean;
import com.yixia.comment.listener.CommentActionListener;
import com.yixia.comment.recycler.BaseRecyclerAdapter;
import com.yixia.comment.view.comment.YXCommentCommentItemReplyView;
import com.yixia.comment.view.comment.YXCommentCommentItemView;

public class CommentReplyListAdapter extends BaseRecyclerAdapter {
    private Context context;
    private CommentActionListener listener;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((CommentReplyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createCommentHolder(parent);
    }

    public CommentReplyListAdapter(Context context) {
        this.context = context;
    }

    public CommentReplyViewHolder createCommentHolder(ViewGroup parent) {
        // Inflated without a parent, so the inflater does not apply the layout_ attributes on the
        // item layout's root.
        View view = View.inflate(context, R.layout.yxcomment_view_list_item, null);
        return new CommentReplyViewHolder(view);
    }

    public void bindItem(CommentReplyViewHolder holder, int position) {
        // Casts the base adapter's item to a comment bean; an item of another type throws
        // ClassCastException here.
        bindCommentAndReplies(holder, (YXCommentBean) getItem(position), position);
    }

    private void bindCommentAndReplies(@NonNull CommentReplyViewHolder holder, @NonNull YXCommentBean commentBean, int position) {
        if (commentBean != null) {
            // The listener is read at bind time, so setListener only affects rows bound
            // afterwards; before it is called, null is passed.
            holder.commentView.setOnCommentViewManagerListener(listener, position);
            holder.commentView.bind(commentBean, false);
            if (commentBean.getYxCommentReplyist() != null && commentBean.getYxCommentReplyist().size() > 0) {
                holder.replyView.setVisibility(View.VISIBLE);
                holder.replyView.setOnCommentViewManagerListener(listener, position);
                holder.replyView.bind(commentBean, position);
            } else {
                // Hidden explicitly because holders are recycled: a holder that last showed a
                // comment with replies would otherwise keep its reply area visible.
                holder.replyView.setVisibility(View.GONE);
            }
        }
    }

    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }

    class CommentReplyViewHolder extends RecyclerView.ViewHolder {
        private YXCommentCommentItemView commentView;//评论内容区域
        private YXCommentCommentItemReplyView replyView;//回复内容区域

        public CommentReplyViewHolder(View itemView) {
            super(itemView);
            commentView = (YXCommentCommentItemView) itemView.findViewById(R.id.yxcomment_view_list_item_comment_view);
            replyView = (YXCommentCommentItemReplyView) itemView.findViewById(R.id.yxcomment_list_item_area_comment_reply_view);
        }
    }
}
