/*
 * Shows sections as rows of icon and title, where the title comes from the city for channel id 4
 * and from the name otherwise. Icons prefer the 3x URL and fall back to the 2x one, leaving the
 * view as it was when both are empty. A tap on a row's content layout reports the row position to
 * the PlaybackCallback set through setListener, with an empty string as the first argument.
 */
package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.bean.SectionBean;
import com.yixia.live.callback.PlaybackCallback;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;

public class SectionAdapter extends BaseRecyclerAdapter {

    /**
     * Receives row taps; it is not set in the constructor, only through setListener.
     */
    private PlaybackCallback listener;

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createSectionViewHolder(parent);
    }

    public SectionViewHolder createSectionViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_section, null);
        return new SectionViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindSectionItem((SectionViewHolder) holder, position);
    }

    public void bindSectionItem(SectionViewHolder holder, final int position) {
        final SectionBean item = (SectionBean) getItem(position);
        if(item == null){
            return;
        }
        if(item.getChannelid()==4){
            holder.titleView.setText(item.getCity());
        } else {
            holder.titleView.setText(item.getName());
        }
        if(!TextUtils.isEmpty(item.getIcon3x())){
            holder.iconView.setImageURI(Uri.parse(item.getIcon3x()));
        } else if(!TextUtils.isEmpty(item.getIcon2x())) {
            holder.iconView.setImageURI(Uri.parse(item.getIcon2x()));
        }
        //进入片段
        holder.contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onEvent("",position);
            }
        });
    }

    class SectionViewHolder extends RecyclerView.ViewHolder{

        private LinearLayout contentLayout;
        private SimpleDraweeView iconView;
        private TextView titleView;

        public SectionViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.iv_icon);
            titleView = (TextView) itemView.findViewById(R.id.tv_icon);
            contentLayout = (LinearLayout) itemView.findViewById(R.id.layout_content);
        }
    }

    public void setListener(PlaybackCallback listener) {
        this.listener = listener;
    }
}
