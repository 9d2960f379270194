/*
 * Lists like notifications, one LikeBean per row, with the liker's name, a time, their avatar and
 * the liked item's cover. It uses the same create and bind forwarding as the other adapters here.
 * Binding sets two click targets per row: the avatar opens MemberInfoActivity for the liker, and
 * the cover opens LiveDetailedActivity for the liked item. A tap elsewhere in the row goes to the
 * base adapter's notifyItemClicked.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.live.R;
import com.yixia.live.activity.LiveDetailedActivity;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.bean.LikeBean;
import com.yixia.live.utils.StringUtils;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.util.TimeFormatUtil;

public class LikeAdapter extends BaseRecyclerAdapter<LikeBean, RecyclerView.ViewHolder> {

    private Context context;

    public LikeAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public LikeViewHolder createViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_like, null);
        return new LikeViewHolder(view);
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((LikeViewHolder) holder, position);

    }

    public void bindViewHolder(LikeViewHolder holder, int position) {
        // Both listeners below are replaced on each bind, so a row's clicks use the bean it was
        // bound to last.
        final LikeBean like = getItemAt(position);
        //姓名
        holder.nameView.setText(like.getAction_nickname());
        // The name stays on one line and is cut with an ellipsis at its end when it is too long.
        holder.nameView.setSingleLine();
        holder.nameView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
        //时间
        holder.dataView.setText(TimeFormatUtil.formatTime(like.getCreatetime()));
        // 头像
        holder.headerView.setImageURI(Uri.parse(like.getAction_avatar()));

        // An empty small-cover URL clears the image, so a recycled row does not show the previous
        // item's cover.
        if (StringUtils.isNotEmpty(like.getCovers().getS())) {
            holder.pictureView.setImageURI(Uri.parse(like.getCovers().getS()));
        } else {
            holder.pictureView.setImageURI((Uri) null);
        }
        // The last row hides its divider but keeps its space; every other row shows it again,
        // since holders are reused.
        if (position == getDataSize() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        // 跳往个人信息页面
        holder.headerView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Built on each click from the captured bean: comment member id, avatar, nickname,
                // description and follow state, all sent under the "bean" extra.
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
        // 跳往赞自己的视频界面
        holder.pictureView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Copies the like's item fields into a LiveBean for the detail screen. The
                // memberid field takes the like's id as the code stands, and the covers, counts,
                // type, status, scid and both stream URLs are copied unchanged.
                LiveBean bean = new LiveBean();
                bean.setMemberid(like.getId());
                bean.setCovers(like.getCovers());
                bean.setComment_count(like.getComment_count());
                bean.setCreatetime(like.getCreatetime());
                bean.setPraise_count(like.getPraise_count());
                bean.setType(like.getType());
                bean.setStatus(like.getStatus());
                bean.setScid(like.getScid());
                bean.setM3u8url(like.getM3u8url());
                bean.setRtmpurl(like.getRtmpurl());

                Intent intent = new Intent(context, LiveDetailedActivity.class);
                intent.putExtra("bean", bean);
                // The detail screen also receives "r" set to true alongside the bean.
                intent.putExtra("r", true);
                context.startActivity(intent);
            }
        });
    }

    class LikeViewHolder extends RecyclerView.ViewHolder {
        TextView dataView, nameView;
        SimpleDraweeView headerView, pictureView;
        View dividerView;

        public LikeViewHolder(View view) {
            super(view);
            dataView = (TextView) view.findViewById(R.id.data_tv);
            headerView = (SimpleDraweeView) view.findViewById(R.id.header_iv);
            nameView = (TextView) view.findViewById(R.id.name_tv);
            pictureView = (SimpleDraweeView) view.findViewById(R.id.picture);
            dividerView = view.findViewById(R.id.item_divider_line);
            // The avatar's drawee hierarchy is set once, when the holder is created.
            headerView.setHierarchy((new HierarchyBuilder()).build(view.getResources()));

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    notifyItemClicked(LikeViewHolder.this, v);
                }
            });
        }
    }
}
