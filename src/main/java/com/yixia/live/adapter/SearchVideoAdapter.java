/*
 * Shows video search results with a cover, author name, comment count and a title whose keyword
 * matches are colored. bindVideo fills each row from a VideoBean and also stores the row's
 * position in that bean. setKeyword changes which text the title highlights on later binds. Row
 * taps go to performItemClick with the holder.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.utils.StringUtils;
import com.yixia.live.view.SpecifiedColorTextView;

import tv.garvoza.play.bean.VideoBean;

//视频
public class SearchVideoAdapter extends NoMoreRecyclerAdapter {

    private Context context;
    /**
     * Passed as is to SpecifiedColorTextView, which does the matching, and read again on each
     * bind.
     */
    private String keyword;

    public SearchVideoAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindVideo((VideoViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public VideoViewHolder createViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_search_video, null);
        VideoViewHolder holder = new VideoViewHolder(view);
        return holder;
    }

    public void bindVideo(final VideoViewHolder holder, final int position) {
        final VideoBean bean = (VideoBean) getItem(position);
        // The bean records its position on every bind, so it holds whichever position it was last
        // bound at.
        bean.setPosition(position);
        // Matches of keyword in the title are drawn in #F5A623.
        holder.titleView.setSpecifiedTextsColor(bean.getTitle(), keyword, Color.parseColor("#F5A623"));
        holder.nameView.setText(bean.getNickname());
        // A count of 0 leaves the text empty. Other counts are formatted by StringUtils and
        // followed by "评论".
        holder.commentView.setText(bean.getComment_sum() == 0 ? "" : StringUtils.formatNumber(bean.getComment_sum()) + "评论");
        holder.coverImage.setImageURI(Uri.parse(bean.getCover()));
    }

    class VideoViewHolder extends RecyclerView.ViewHolder {
        SpecifiedColorTextView titleView;
        TextView nameView;
        TextView commentView;
        SimpleDraweeView coverImage;
        View dividerView;

        public VideoViewHolder(View itemView) {
            super(itemView);
            titleView = (SpecifiedColorTextView) itemView.findViewById(R.id.tv_title);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            coverImage = (SimpleDraweeView) itemView.findViewById(R.id.iv_cover);
            dividerView = itemView.findViewById(R.id.item_divider_line);
            // Set once per holder, so rebinding adds no extra listeners.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(VideoViewHolder.this, v);
                }
            });
        }
    }

}
