/*
 * Lists topics, each row showing the topic name and its live count followed by a label; row clicks
 * go to the base adapter's onItemClick.
 */
package com.yixia.live.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.bean.TopticBean;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;

public class TopticAdapter extends BaseRecyclerAdapter<TopticBean, TopticAdapter.TopticHolder> {

    @Override
    public TopticHolder createHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_more_toptic, null);
        return new TopticHolder(view);
    }

    @Override
    public void bindHolder(TopticHolder holder, int position) {
        TopticBean bean = getItem(position);
        holder.topicName.setText(bean.getTopic());
        holder.liveCount.setText(bean.getLive_total() + "直播");
        // The bean is stored as the name view's tag, so code holding that view can read back the
        // topic bound to it.
        holder.topicName.setTag(bean);
    }

    class TopticHolder extends RecyclerView.ViewHolder {

        TextView topicName;
        TextView liveCount;

        public TopticHolder(View view) {
            super(view);
            this.topicName = (TextView) view.findViewById(R.id.toptic_name);
            this.liveCount = (TextView) view.findViewById(R.id.live_count);
            // The click handler is attached once per holder and passes this holder to onItemClick.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TopticAdapter.this.onItemClick(TopticHolder.this, v);
                }
            });
        }
    }
}
