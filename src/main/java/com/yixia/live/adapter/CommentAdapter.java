/*
 * Lists comment notifications, one LikeBean per row, showing the comment text, a time, the actor's
 * avatar and a cover thumbnail. createHolder and bindHolder forward to the typed methods.
 * referenceTime, set through setReferenceTime before binding, switches how times are formatted.
 * Tapping the avatar opens MemberInfoActivity for the commenter, while a tap on the rest of the
 * row goes to the base adapter's notifyItemClicked.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.live.R;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.bean.LikeBean;
import com.yixia.live.utils.StringUtils;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.util.TimeFormatUtil;

public class CommentAdapter extends BaseRecyclerAdapter<LikeBean, RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Zero means no reference and selects formatTime; any other value makes rows format their time
     * relative to it through formatTimeFrom. Rows already bound keep their text until they are
     * bound again.
     */
    public long referenceTime = 0;

    public CommentAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public CommentViewHolder createViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_message_comment, null);
        return new CommentViewHolder(view);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((CommentViewHolder) holder, position);

    }

    public void bindViewHolder(CommentViewHolder holder, int position) {
        final LikeBean like = getItemAt(position);
        //内容
        holder.contentView.setText(like.getComment_content());
        if(referenceTime == 0) {
            holder.dataView.setText(TimeFormatUtil.formatTime(like.getCreatetime()));
        }else{
            holder.dataView.setText(TimeFormatUtil.formatTimeFrom(like.getCreatetime(),referenceTime));
        }

        holder.headerView.setImageURI(Uri.parse(like.getAction_avatar()));

        // When the small cover URL is empty, the image is set to null so a recycled row does not
        // keep the previous row's thumbnail.
        if (StringUtils.isNotEmpty(like.getCovers().getS())) {
            holder.pictureView.setImageURI(Uri.parse(like.getCovers().getS()));
        } else {
            holder.pictureView.setImageURI((Uri) null);
        }
        // The last row's divider is made INVISIBLE rather than GONE, so it keeps its space. Every
        // other row shows it again, which must be reset on each bind because holders are reused.
        if (position == getDataSize() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // A new listener is set on every bind so it captures this row's bean. It copies the member
        // id, avatar, nickname, description and follow state into a MemberBean, which is passed
        // under the "bean" extra.
        holder.headerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                MemberBean bean = new MemberBean();
                bean.setMemberid(like.getComment_memberid());
                bean.setAvatar(like.getAction_avatar());
                bean.setNickname(like.getAction_nickname());
                bean.setDesc(like.getDesc());
                bean.setIsfocus(like.getIsfocus());
                Intent intent = new Intent(context, MemberInfoActivity.class);
                intent.putExtra("bean", bean);
                context.startActivity(intent);
            }
        });
    }

    public void setReferenceTime(long referenceTime){
        this.referenceTime=referenceTime;
    }

    class CommentViewHolder extends RecyclerView.ViewHolder {
        TextView dataView, contentView;
        SimpleDraweeView headerView, pictureView;
        View dividerView;

        public CommentViewHolder(View view) {
            super(view);
            dataView = (TextView) view.findViewById(R.id.data_tv);
            headerView = (SimpleDraweeView) view.findViewById(R.id.header_iv);
            contentView = (TextView) view.findViewById(R.id.content);
            pictureView = (SimpleDraweeView) view.findViewById(R.id.picture);
            dividerView = view.findViewById(R.id.item_divider_line);
            // The avatar's hierarchy is built once per holder from HierarchyBuilder, not on every
            // bind.
            headerView.setHierarchy((new HierarchyBuilder()).build(view.getResources()));

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    notifyItemClicked(CommentViewHolder.this, v);
                }
            });
        }
    }
}
