/*
 * Lists comment notifications, each with its text, a time and a small cover picture. Once a caller
 * sets baseTime through setBaseTime, times are shown relative to it; while baseTime is 0 they are
 * shown as absolute times. The divider is hidden under the last row.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.bean.HasSupportedBean;
import com.yixia.live.utils.StringUtils;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.util.TimeFormatUtil;

/**
 * @描述：推送消息, 评论
 */
public class PushCommentAdapter extends BaseRecyclerAdapter<HasSupportedBean,PushCommentAdapter.PushCommentHolder> {

    private Context context;
    /**
     * Reference time for relative formatting; 0 selects absolute formatting of the creation time.
     */
    public long baseTime=0;
    public PushCommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public PushCommentHolder createHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_push_comment, null);
        return new PushCommentHolder(view);
    }

    @Override
    public void bindHolder(PushCommentHolder holder, int position) {
        HasSupportedBean bean = getItem(position);
        holder.contentText.setText(bean.getComment_content());
        if(baseTime!=0)
        {
            // Relative mode uses the comment time and falls back to createtime when the comment
            // time is 0.
            holder.timeText.setText(TimeFormatUtil.formatTimeRelative(bean.getComment_time()!=0?bean.getComment_time():bean.getCreatetime(), baseTime)); 
        }
        else
        {
            holder.timeText.setText(TimeFormatUtil.formatTime(bean.getCreatetime()));
        }
       
        // When the small cover URL is empty, the picture view is cleared.
        if (StringUtils.isNotEmpty(bean.getCovers().getS())) {
            holder.pictureView.setImageURI(Uri.parse(bean.getCovers().getS()));
        } else {
            // Passing null means a recycled row does not keep showing the previous item's picture.
            holder.pictureView.setImageURI((Uri) null);
        }

        if (position == getDataCount() - 1) {
            holder.dividerLine.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
    }
    /**
     * Nothing is notified here, so rows already shown keep their old time format until they are
     * rebound.
     */
    public void setBaseTime(long baseTime) {
		this.baseTime = baseTime;
	}
    class PushCommentHolder extends RecyclerView.ViewHolder {

        TextView timeText;
        TextView contentText;
        SimpleDraweeView pictureView;
        View dividerLine;

        public PushCommentHolder(View view) {
            super(view);
            this.timeText = (TextView) view.findViewById(R.id.data_tv);
            this.contentText = (TextView) view.findViewById(R.id.content);
            this.pictureView = (SimpleDraweeView) view.findViewById(R.id.picture);
            this.dividerLine = view.findViewById(R.id.item_divider_line);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    PushCommentAdapter.this.onItemClick(PushCommentHolder.this, v);
                }
            });
        }
    }
}
