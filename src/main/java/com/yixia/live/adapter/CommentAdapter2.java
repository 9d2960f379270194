/*
 * Shows a video's comments: each row has the commenter's avatar and nickname, the content with
 * emoji rendered, and the formatted creation time. Taps on the avatar and on the whole row both go
 * to performItemClick, each with the view that was tapped, so the handler can tell the two apart.
 */
package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.live.R;
import com.yixia.live.bean.CommentBean;
import com.yixia.live.view.emoji.EmojiUtil;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.util.TimeFormatUtil;

/**
 * 视频评论adapter
 */
public class CommentAdapter2 extends BaseRecyclerAdapter {

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((CommentViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    public CommentViewHolder inflateHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_comment, null);
        CommentViewHolder holder = new CommentViewHolder(view);
        return holder;
    }

    /**
     * Sets every field on each bind, so a recycled holder keeps nothing from its previous comment.
     */
    public void bindHolder(CommentAdapter2.CommentViewHolder commentViewHolder, int position) {
        CommentBean comment = (CommentBean) getItem(position);
        commentViewHolder.avatarView.setImageURI(Uri.parse(comment.getAvatar()));
        commentViewHolder.nameView.setText(comment.getNickname());
        try {
            // Renders emoji in the content; if the conversion throws any exception, the raw
            // content is shown as plain text instead.
            EmojiUtil.setEmojiText(commentViewHolder.contentView, comment.getContent(), commentViewHolder.contentView.getContext());
        } catch (Exception e) {
            commentViewHolder.contentView.setText(comment.getContent());
        }
        // The creation time is formatted by TimeFormatUtil before display.
        commentViewHolder.timeView.setText(TimeFormatUtil.format(comment.getCreatetime()));
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView avatarView;
        TextView nameView;
        TextView contentView;
        TextView timeView;

        public CommentViewHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            contentView = (TextView) itemView.findViewById(R.id.content_tv);
            timeView = (TextView) itemView.findViewById(R.id.time_tv);
            // The avatar's image hierarchy is built once per holder here rather than on every
            // bind.
            avatarView.setHierarchy(new HierarchyBuilder()
                    .build(itemView.getResources()));
            // 点击用户头像事件
            avatarView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Passes the avatar view so the click handler can treat an avatar tap apart
                    // from a row tap.
                    performItemClick(CommentViewHolder.this, v);
                }
            });
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A row tap passes itemView as the clicked view.
                    performItemClick(CommentViewHolder.this, v);
                }
            });
        }
    }
}
