/*
 * Lists topics as single-line rows showing each TopticBean's topic text. The base
 * BaseRecyclerAdapter's create and bind hooks hand off to createTopticViewHolder and bindTopic,
 * and a tap on a row goes back to the base class through onItemClick with its holder.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.bean.TopticBean;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;

public class TopticAdapter2 extends BaseRecyclerAdapter {

    private Context context;

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createTopticViewHolder(parent);
    }

    public TopticViewHolder createTopticViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_toptic, null);
        return new TopticViewHolder(view);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTopic((TopticViewHolder) holder, position);
    }

    public TopticAdapter2(Context context) {
        this.context = context;
    }

    public void bindTopic(TopticViewHolder holder, int position) {
        // Items are cast to TopticBean without a check, so the list must hold only those.
        TopticBean bean = (TopticBean) getItem(position);
        holder.topicView.setText(bean.getTopic());
    }

    class TopticViewHolder extends RecyclerView.ViewHolder {

        TextView topicView;

        public TopticViewHolder(View view) {
            super(view);
            topicView = (TextView) view.findViewById(R.id.toptic);
            // The listener is attached once when the holder is created, not on each bind.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(TopticViewHolder.this, v);
                }
            });
        }
    }

}
