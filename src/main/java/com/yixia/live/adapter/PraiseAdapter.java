/*
 * Lists videos, each row showing title, nickname, comment count and cover. A row is greyed out
 * with a default cover when the video's status is not "1". bindHolder also writes the row index
 * into each bean and hides the divider under the last row. Row clicks go to the base adapter's
 * onItemClick.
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

import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.bean.VideoBean;

public class PraiseAdapter extends BaseRecyclerAdapter<VideoBean, PraiseAdapter.PraiseHolder> {

    private Context context;

    public PraiseAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PraiseHolder createHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_praise, null);
        return new PraiseHolder(view);
    }

    @Override
    public void bindHolder(PraiseHolder holder, int position) {
        VideoBean bean = getItem(position);
        // The bean's stored position is refreshed on every bind, so it always matches the index it
        // was last shown at.
        bean.setPosition(position);
        holder.titleText.setText(bean.getTitle());
        holder.nameText.setText(bean.getNickname());
        // Status "1" gets normal colours, the cover and the comment count with its label. Any
        // other status, null included, gets faded text, the deleted-video notice and the bundled
        // default cover.
        if ("1".equals(bean.getStatus())) {
            holder.titleText.setTextColor(Color.parseColor("#333333"));
            holder.nameText.setTextColor(Color.parseColor("#80000000"));
            holder.commentText.setTextColor(Color.parseColor("#80000000"));
            holder.coverView.setImageURI(Uri.parse(bean.getCover()));
            holder.commentText.setText(bean.getComment_sum() + "评论");
        } else {
            holder.titleText.setTextColor(Color.parseColor("#4d000000"));
            holder.nameText.setTextColor(Color.parseColor("#4d000000"));
            holder.commentText.setTextColor(Color.parseColor("#4d000000"));
            holder.commentText.setText(context.getResources().getString(R.string.tips_video_has_delete));
            // The res URI, built from the package name and the drawable id, points Fresco at the
            // bundled default cover.
            holder.coverView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/" + R.drawable.default_cover));
        }

        // Only the last row hides its divider.
        if (position == getDataCount() - 1) {
            holder.dividerLine.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
    }

    class PraiseHolder extends RecyclerView.ViewHolder {

        TextView titleText;
        TextView nameText;
        TextView commentText;
        SimpleDraweeView coverView;
        View dividerLine;

        public PraiseHolder(View view) {
            super(view);
            this.titleText = (TextView) view.findViewById(R.id.tv_title);
            this.nameText = (TextView) view.findViewById(R.id.tv_name);
            this.commentText = (TextView) view.findViewById(R.id.tv_comment);
            this.coverView = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
            this.dividerLine = view.findViewById(R.id.item_divider_line);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PraiseAdapter.this.onItemClick(PraiseHolder.this, v);
                }
            });
        }
    }
}
