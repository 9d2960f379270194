/*
 * Shows cash records in a RecyclerView, one row per record. onCreateViewHolder inflates a row and
 * caches its child views in a CashRecordHolder. onBindHolder casts the holder back and fills it
 * from the record at that position, so every holder bound here must come from createHolder. The
 * Context kept at construction supplies the format string for the amount.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.bean.CashRecordsListBean;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.base.util.ResourceUtil;

public class CashRecordAdapter extends BaseRecyclerAdapter {
    private Context context;
    /**
     * Finds the row's child views once, so each bind reuses them instead of searching the view
     * tree again.
     */
    public class CashRecordHolder extends RecyclerView.ViewHolder{
        RelativeLayout layout;
        TextView countView;
        TextView dateView;
        TextView statusView;
        View dividerLine;
        public CashRecordHolder(View itemView) {
            super(itemView);
            layout = (RelativeLayout) itemView.findViewById(R.id.cash_record_lay);
            countView = (TextView) itemView.findViewById(R.id.cash_record_count);
            dateView = (TextView) itemView.findViewById(R.id.cash_record_date);
            statusView = (TextView) itemView.findViewById(R.id.cash_record_status);
            dividerLine =  itemView.findViewById(R.id.item_divider_line);
        }
    }

    public CashRecordAdapter(Context context){
        this.context = context;
    }

    public CashRecordHolder createHolder(ViewGroup parent){
        View view = View.inflate(parent.getContext(), R.layout.item_cash_record_list, null);
        CashRecordHolder holder = new CashRecordHolder(view);
        return holder;
    }

    public void bindRecord(CashRecordHolder holder, int position){
        CashRecordsListBean bean = (CashRecordsListBean) getItem(position);
        holder.dateView.setText(bean.getDate());
        // The amount text joins a fixed prefix string with a format string filled from the
        // record's money value. If the format's placeholder does not fit the type that getMoney
        // returns, String.format throws.
        holder.countView.setText(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1407)+String.format(context.getResources().getString(R.string.YXLOCALIZABLESTRING_2494),bean.getMoney()));
        holder.statusView.setText(bean.getMsg());
        // Only the last row hides its divider, and it uses INVISIBLE so the row keeps its height.
        // The else branch is needed because a recycled holder may still carry the hidden state
        // from an earlier last row. For example, with 5 records, position 4 hides the divider and
        // positions 0 to 3 show it.
        if(position == getDataCount() -1 ){
            holder.dividerLine.setVisibility(View.INVISIBLE);
        }else {
            holder.dividerLine.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindRecord((CashRecordHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }
}
