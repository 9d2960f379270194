/*
 * Shows system messages, each with sender nickname, avatar, title and formatted time. A message
 * with a cover image switches the row to a second layout carrying its own copies of those views
 * plus the cover image; other messages use the plain content layout. Both layouts live in the same
 * inflated item, and each bind toggles which of the two is visible. Row clicks go to the base
 * BaseRecyclerAdapter through onItemClick.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.live.R;
import com.yixia.live.bean.SystemMessageBean;
import com.yixia.live.utils.StringUtils;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.base.util.TimeUtil;

public class SystemMessageAdapter extends BaseRecyclerAdapter {

    private Context context;

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createSystemMessageViewHolder(parent);
    }

    public SystemMessageViewHolder createSystemMessageViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_system_message, null);
        return new SystemMessageViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSystemMessage((SystemMessageViewHolder) holder, position);
    }

    public SystemMessageAdapter(Context context) {
        this.context = context;
    }

    public void bindSystemMessage(SystemMessageViewHolder holder, int position) {
        // The list must hold SystemMessageBean objects, since the item is cast without a check.
        final SystemMessageBean systemMessageBean = (SystemMessageBean) getItem(position);

        // The plain layout's views are filled for every message, even when the image layout is the
        // visible one.
        holder.nicknameView.setText(systemMessageBean.getNickname());
        holder.titleView.setText(systemMessageBean.getTitle());
        // createtime is in seconds and is scaled to milliseconds for TimeUtil; the 1000L literal
        // keeps the product in long arithmetic, so 1,500,000,000 seconds becomes 1,500,000,000,000
        // ms without int overflow.
        holder.dateView.setText(TimeUtil.formatTime(systemMessageBean.getCreatetime() * 1000L));

        // A new avatar is loaded only for a non-null URL that differs from the view's tag; a null
        // URL leaves the previous image in place.
        if (systemMessageBean.getAvatvar() != null && !systemMessageBean.getAvatvar().equals(holder.avatarView.getTag())) {
            holder.avatarView.setImageURI(Uri.parse(systemMessageBean.getAvatvar()));
        }

        // A non-empty cover selects the image layout, and both layouts' visibility is set in
        // either branch, so a recycled row never keeps the other message's choice.
        if(StringUtils.isNotEmpty(systemMessageBean.getCover())){
            holder.contentLayout.setVisibility(View.GONE);
            holder.imageLayout.setVisibility(View.VISIBLE);

            holder.nicknameView2.setText(systemMessageBean.getNickname());
            if (systemMessageBean.getAvatvar() != null && !systemMessageBean.getAvatvar().equals(holder.avatarView2.getTag())) {
                holder.avatarView2.setImageURI(Uri.parse(systemMessageBean.getAvatvar()));
            }
            holder.titleView2.setText(systemMessageBean.getTitle());
            // The cover goes through no tag check, so it is loaded again on every bind.
            holder.activityImage.setImageURI(Uri.parse(systemMessageBean.getCover()));

            holder.dateView2.setText(TimeUtil.formatTime(systemMessageBean.getCreatetime() * 1000L));
        }else{
            holder.contentLayout.setVisibility(View.VISIBLE);
            holder.imageLayout.setVisibility(View.GONE);
        }

    }

    class SystemMessageViewHolder extends RecyclerView.ViewHolder {

        RelativeLayout contentLayout;
        RelativeLayout imageLayout;

        SimpleDraweeView avatarView;
        SimpleDraweeView avatarView2;
        TextView nicknameView;
        TextView nicknameView2;
        TextView dateView;
        TextView dateView2;
        TextView titleView;
        TextView titleView2;

        SimpleDraweeView activityImage;

        RelativeLayout parentLayout;

        public SystemMessageViewHolder(View itemView) {
            super(itemView);
            contentLayout = (RelativeLayout) itemView.findViewById(R.id.system_content);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.system_image);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            avatarView2 = (SimpleDraweeView) itemView.findViewById(R.id.header_iv2);
            nicknameView = (TextView) itemView.findViewById(R.id.nickname);
            nicknameView2 = (TextView) itemView.findViewById(R.id.nickname2);
            dateView = (TextView) itemView.findViewById(R.id.date);
            dateView2 = (TextView) itemView.findViewById(R.id.date2);
            titleView = (TextView) itemView.findViewById(R.id.title);
            titleView2 = (TextView) itemView.findViewById(R.id.title2);
            activityImage = (SimpleDraweeView) itemView.findViewById(R.id.activity_img);

            parentLayout = (RelativeLayout) itemView.findViewById(R.id.item_system_parent_lay);

            // Both avatar views get a separately built avatar hierarchy from the item view's
            // resources.
            avatarView.setHierarchy(new HierarchyBuilder().buildAvatarHierarchy(itemView.getResources()));
            avatarView2.setHierarchy(new HierarchyBuilder().buildAvatarHierarchy(itemView.getResources()));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(SystemMessageViewHolder.this, v);
                }
            });
        }
    }

}
