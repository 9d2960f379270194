/*
 * Shows topic search results, each with the topic name and its live count, inflated from
 * item_search_toptic and filled from a TopticBean. Taps on a row go to performItemClick with the
 * holder.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.bean.TopticBean;


public class SearchTopicAdapter extends NoMoreRecyclerAdapter {

    private Context context;

    public SearchTopicAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void bindHolder(RecyclerView.ViewHolder holder, int position) {
        bindTopic((SearchTopicViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder createHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public SearchTopicViewHolder createViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_search_toptic, null);
        SearchTopicViewHolder holder = new SearchTopicViewHolder(view);
        return holder;
    }

    public void bindTopic(final SearchTopicViewHolder holder, final int position) {
        // Items must be TopticBean, because the cast is unchecked.
        TopticBean bean = (TopticBean) getItem(position);

        holder.topicNameView.setText(bean.getTopic());
        // The live count is followed by "直播", so 12 reads "12直播".
        holder.liveCountView.setText(bean.getLive_total() + "直播");
    }

    class SearchTopicViewHolder extends RecyclerView.ViewHolder {
        TextView topicNameView;
        TextView liveCountView;

        public SearchTopicViewHolder(View itemView) {
            super(itemView);
            topicNameView = (TextView) itemView.findViewById(R.id.toptic_name);
            liveCountView = (TextView) itemView.findViewById(R.id.live_count);

            // The listener is set once per holder and forwards the holder and clicked view, so
            // rebinding never adds another one.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    performItemClick(SearchTopicViewHolder.this, v);
                }
            });
        }
    }

}
