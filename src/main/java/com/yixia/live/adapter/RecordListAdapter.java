/*
 * Binds rows of private-live ticket purchases, showing the buyer's avatar and nickname, the
 * purchase time and the price. The base adapter supplies the items and calls onCreateViewHolder
 * and onBindHolder, and every row uses the same holder type.
 */
package com.yixia.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.bean.PrivateLiveTicketRecordBean;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;

/**
 * 私密直播门票购买记录
 */
public class RecordListAdapter extends BaseRecyclerAdapter {
    /**
     * One formatter per adapter, giving minute precision such as "2020-01-02 03:04"; it is reused
     * on each bind rather than created per row.
     */
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

    class RecordHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView avatarView;
        TextView nameView;
        TextView timeView;
        TextView priceView;

        RecordHolder(View itemView) {
            super(itemView);
            avatarView = (SimpleDraweeView) itemView.findViewById(R.id.iv_record_avatar);
            nameView = (TextView) itemView.findViewById(R.id.tv_record_name);
            timeView = (TextView) itemView.findViewById(R.id.tv_record_time);
            priceView = (TextView) itemView.findViewById(R.id.tv_record_price);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        // Inflated with no parent, so the root view gets no layout params from the XML and the
        // list applies its own.
        return new RecordHolder(View.inflate(parent.getContext(), R.layout.item_ticket_record, null));
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder viewHolder, int position) {
        RecordHolder holder = (RecordHolder) viewHolder;
        // Items are cast to the ticket record type, so every item given to this adapter must be
        // one; a null item binds nothing.
        PrivateLiveTicketRecordBean bean = (PrivateLiveTicketRecordBean) getItem(position);
        if (bean == null) {
            return;
        }
        holder.avatarView.setImageURI(bean.getAvatar());
        holder.nameView.setText(bean.getNickname());
        // createtime is in seconds
        holder.timeView.setText(dateFormat.format(new Date(bean.getCreatetime() * 1000L)));
        // The price is joined directly with the coin suffix, so a price of 50 shows as "50金币".
        holder.priceView.setText(bean.getPrice() + "金币");
    }
}
