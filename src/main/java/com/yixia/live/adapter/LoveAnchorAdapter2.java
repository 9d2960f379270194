/*
 * Shows fan-group entries, one LoveAnchorItemBean per row, with avatar, nickname, group name,
 * anchor level, closeness score, expiry and a button to wear or remove the badge. The base adapter
 * calls onCreateItemHolder and onBindItem, which go to createViewHolder and bindItem; getItem and
 * bindItem both read through getLoveAnchor. Binding splits on the item's status: "0" shows a valid
 * entry with its expiry date and one level icon, and any other value shows an expired entry with
 * grey text and another icon. Clicks on three views in each row are forwarded to the base
 * adapter's notifyItemClick along with the clicked view.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.net.Uri;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.bean.LoveAnchorItemBean;
import tv.garvoza.play.view.LevelView;

public class LoveAnchorAdapter2 extends BaseRecyclerAdapter<LoveAnchorItemBean, RecyclerView.ViewHolder> {

    /**
     * Used to inflate each row's layout.
     */
    private Context context;

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindItem((LoveAnchorViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    @Override
    public LoveAnchorItemBean getItem(int position) {
        return getLoveAnchor(position);
    }

    public LoveAnchorAdapter2(Context context) {
        this.context = context;
    }

    public LoveAnchorViewHolder createViewHolder(ViewGroup parent) {
        // With no parent passed, the root's XML layout parameters are not applied.
        View view = View.inflate(context, R.layout.item_my_lover_list, null);
        return new LoveAnchorViewHolder(view);
    }

    public void bindItem(LoveAnchorViewHolder holder, final int position) {
        bindLoveAnchor(holder, getLoveAnchor(position));
    }

    private void bindLoveAnchor(@NonNull LoveAnchorViewHolder holder, @NonNull LoveAnchorItemBean itemBean) {
        // An isDefault of "1" labels the button to take the badge off; any other value labels it
        // to wear the badge.
        if (itemBean.getIsDefault().equals("1")) {
            holder.selectedView.setText("取消佩戴");
        } else {
            holder.selectedView.setText("佩戴勋章");
        }
        // Nickname, group name and avatar are set only when non-empty; otherwise a recycled row
        // keeps what it showed before.
        if(!TextUtils.isEmpty(itemBean.getNickName())){
            holder.nameView.setText(itemBean.getNickName());
        }
        if(!TextUtils.isEmpty(itemBean.getGroupName())){
            holder.anchorNameView.setText("粉丝团名：" + itemBean.getGroupName());
        }
        if(!TextUtils.isEmpty(itemBean.getAvatar())){
            holder.headerView.setImageURI(Uri.parse(itemBean.getAvatar()));
        }
        holder.levelView.setLevel(itemBean.getAnchorLevel());

        // Only a status of exactly "0" counts as valid; any other value, such as "1", takes the
        // expired branch.
        if (itemBean.getStatus().equals("0")) {

            // Only valid entries show the badge button; the expired branch hides it.
            holder.selectedView.setVisibility(View.VISIBLE);
            //有效
            holder.closeScoreView.setText(itemBean.getGroupFansScore());
            holder.dateTagView.setVisibility(View.VISIBLE);
            holder.dateView.setText(itemBean.getExpireTime());
            // Restores the color saved in the holder, since the expired branch may have turned
            // this recycled view grey.
            holder.dateView.setTextColor(holder.dateDefaultColors);
            // The valid branch uses the level bean's getsIcon image; the expired branch uses
            // geteIcon.
            if(!TextUtils.isEmpty(itemBean.getLevelBean().getsIcon())){
                holder.loverLevelView.setImageURI(Uri.parse(itemBean.getLevelBean().getsIcon()));
            }
        } else {
            //过期
            holder.selectedView.setVisibility(View.GONE);
            holder.closeScoreView.setText(itemBean.getGroupFansScore());
            holder.dateTagView.setVisibility(View.GONE);
            // A fixed expired label replaces the date.
            holder.dateView.setText("已到期");
            holder.dateView.setTextColor(Color.parseColor("#999999"));
            if(!TextUtils.isEmpty(itemBean.getLevelBean().geteIcon())){
                holder.loverLevelView.setImageURI(Uri.parse(itemBean.getLevelBean().geteIcon()));
            }
        }
    }

    /**
     * 获取指定位置的LoveAnchor，越界时返回null
     */
    public LoveAnchorItemBean getLoveAnchor(int position) {
        if (position < 0 || position >= items.size()) {
            return null;
        }
        return (LoveAnchorItemBean) super.getItem(position);
    }

    class LoveAnchorViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView headerView;
        TextView nameView;
        LevelView levelView;
        TextView anchorNameView;
        SimpleDraweeView loverLevelView;
        TextView closeScoreView;
        TextView followView;
        TextView dateView;
        TextView dateTagView;
        TextView selectedView;
        LinearLayout parentLayout;
        /**
         * Captured from the layout before any bind changes the date color, for the valid branch to
         * restore.
         */
        ColorStateList dateDefaultColors;

        public LoveAnchorViewHolder(View itemView) {
            super(itemView);
            headerView = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            levelView = (LevelView) itemView.findViewById(R.id.level_iv);
            anchorNameView = (TextView) itemView.findViewById(R.id.anchor_name_tv);
            loverLevelView = (SimpleDraweeView) itemView.findViewById(R.id.lover_level_iv);
            closeScoreView = (TextView) itemView.findViewById(R.id.close_score_tv);
            followView = (TextView) itemView.findViewById(R.id.follow_tv);
            dateView = (TextView) itemView.findViewById(R.id.date_tv);
            dateDefaultColors = dateView.getTextColors();
            dateTagView = (TextView) itemView.findViewById(R.id.date_tag);
            selectedView = (TextView) itemView.findViewById(R.id.selcected_tv);
            parentLayout = (LinearLayout) itemView.findViewById(R.id.parent_layout);

            // followView is always drawn in its selected state.
            followView.setSelected(true);

            // followView, parentLayout and selectedView all forward clicks; the listener tells
            // them apart by the view passed in.
            followView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick(LoveAnchorViewHolder.this, v);
                }
            });

            parentLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick(LoveAnchorViewHolder.this, v);
                }
            });

            selectedView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick(LoveAnchorViewHolder.this, v);
                }
            });
        }
    }
}
