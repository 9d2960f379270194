/*
 * Lists exchange options, each row showing a gold coin amount formatted into a string resource and
 * a diamond count. A tap on a row goes to performItemClick with this holder.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.bean.ExchangeListBean;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;

/**
 * 兑换充值adapter
 */
public class ExchangeAdapter extends BaseRecyclerAdapter{

    /**
     * Stored from the constructor and used only to read the coin format string in bindHolder.
     */
    private Context context;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((ExchangeViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    public ExchangeAdapter(Context context) {
        this.context = context;
    }

    public ExchangeViewHolder inflateHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_exchange_list, null);
        ExchangeViewHolder holder = new ExchangeViewHolder(view);
        return holder;
    }

    public void bindHolder(ExchangeViewHolder holder, int position) {
        final ExchangeListBean item = (ExchangeListBean) getItem(position);
        // String.format puts the item's goldcoin value into the pay_xkb_coin pattern read through
        // the stored context.
        holder.xkbText.setText(String.format(context.getResources().getString(R.string.pay_xkb_coin), item.getGoldcoin()));
        // Joining with an empty string turns the diamond value into text, so setText gets a
        // CharSequence.
        holder.diamondText.setText(item.getDiamond() + "");
    }


    public class ExchangeViewHolder extends RecyclerView.ViewHolder{
        RelativeLayout layout;
        TextView xkbText;
        TextView diamondText;

        public ExchangeViewHolder(View view) {
            super(view);
            layout = (RelativeLayout) view.findViewById(R.id.exchange_lay);
            xkbText = (TextView) view.findViewById(R.id.exchange_xkb_txt);
            diamondText = (TextView) view.findViewById(R.id.exchange_diamond_txt);
            // The whole row view is the click target.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(ExchangeViewHolder.this, v);
                }
            });
        }
    }
}
