/*
 * Lists cities for selection and passes each row click to onItemClick together with its holder.
 * Holders come from createHolder. Binding looks up the city with a bounds check, so an
 * out-of-range position binds nothing instead of throwing. getItem is overridden to use the same
 * checked lookup, so base-class lookups get null rather than an exception.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.bean.CityBean;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;

public class CitySelectAdapter extends BaseRecyclerAdapter {
    Context context;
    class CityViewHolder extends RecyclerView.ViewHolder{
        public CityViewHolder(View itemView) {
            super(itemView);
            // The listener is set once, when the holder is created, so recycled holders keep it
            // and no new listener is added on each bind.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(CityViewHolder.this,v);
                }
            });
        }
        TextView cityView;

        /**
         * The text view is looked up again on every bind. The city whose id equals "2" takes one
         * branch for its text color and every other city takes the other. getCity_id must not be
         * null, because equals is called on it.
         */
        public void bind(CityBean bean){
            cityView = (TextView) itemView.findViewById(R.id.item_city);
            if(bean.getCity_id().equals("2")){
                cityView.setTextColor(Color.parseColor(""));
            }else{
                cityView.setTextColor(Color.parseColor(""));
            }
            cityView.setText(bean.getCity_name());
        }

    }

    public CitySelectAdapter(Context context){
        this.context = context;
    }

    public CityViewHolder createHolder(ViewGroup parent){
        View view = View.inflate(parent.getContext(), R.layout.item_choose_city, null);
        CityViewHolder holder = new CityViewHolder(view);
        return holder;
    }

    public void bindCity(CityViewHolder holder, int position){
        CityBean bean = getCity(position);
        if(bean != null) {
            holder.bind(bean);
        }
    }

    /**
     * Returns null for any position outside 0 to size minus 1. For example, -1 or items.size()
     * gives null, and bindCity then skips the row.
     */
    public CityBean getCity(int position){
        if(position >=0 && position < items.size()){
            return (CityBean) super.getItem(position);
        }else {
            return null;
        }
    }

    @Override
    public Object getItem(int position) {
        return getCity(position);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindCity((CityViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }
}
