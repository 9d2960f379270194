/*
 * Turns a list of comment beans into rows that each hold a single comment view. Each view is bound
 * with the flag set to true, where the threaded list adapter passes false, and is wired to the
 * listener with the row's position. The base adapter's create and bind hooks route to
 * createSingleReplyHolder and bindItem.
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
import com.yixia.comment.view.comment.YXCommentCommentItemView;

public class SingleReplyAdapter extends BaseRecyclerAdapter {
    private Context context;
    private CommentActionListener listener;

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((SingleReplyViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createSingleReplyHolder(parent);
    }

    public SingleReplyAdapter(Context context) {
        this.context = context;
    }

    public SingleReplyViewHolder createSingleReplyHolder(ViewGroup parent) {
        View view = View.inflate(context, R.layout.yxcomment_single_reply_view_list_item, null);
        return new SingleReplyViewHolder(view);
    }

    public void bindItem(SingleReplyViewHolder holder, int position) {
        bindBean(holder, (YXCommentBean) getItem(position), position);
    }

    private void bindBean(@NonNull SingleReplyViewHolder holder, @NonNull YXCommentBean bean, int position) {
        if (bean != null) {
            // Unlike the threaded adapter, the bean is bound before the listener is attached, and
            // there is no reply area to show or hide.
            holder.commentView.bind(bean, true);
            holder.commentView.setOnCommentViewManagerListener(listener, position);
        }
    }

    /**
     * Takes effect only for rows bound after this call; rows already on screen keep the listener
     * they were bound with.
     */
    public void setListener(CommentActionListener listener) {
        this.listener = listener;
    }


    class SingleReplyViewHolder extends RecyclerView.ViewHolder {
        private YXCommentCommentItemView commentView;//评论内容区域

        public SingleReplyViewHolder(View itemView) {
            super(itemView);
            commentView = (YXCommentCommentItemView) itemView.findViewById(R.id.yxcomment_view_list_item_comment_view);
        }
    }
}
