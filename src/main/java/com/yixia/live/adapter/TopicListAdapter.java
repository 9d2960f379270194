/*
 * Shows topics with their live counts and colors the first match of a search keyword in each topic
 * name. It is built on RecyclerItemTypes with TopticBean items. createItemHolder makes a
 * TopicListViewHolder for every viewType, and the holder's bind fills its views. The holder reads
 * keyword from the enclosing adapter at bind time, so setKeyword affects only rows bound
 * afterward.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.bean.TopticBean;

import tv.garvoza.base.recycler.adapter.RecyclerHolder;
import tv.garvoza.base.recycler.adapter.RecyclerItemTypes;

public class TopicListAdapter extends RecyclerItemTypes<TopticBean> {
    private String keyword;

    public TopicListAdapter(Context context) {
        super(context);
    }

    @Override
    public RecyclerHolder createItemHolder(ViewGroup parent, int viewType) {
        // viewType is ignored, so every row uses item_search_toptic.
        View view = View.inflate(parent.getContext(), R.layout.item_search_toptic, null);
        TopicListViewHolder holder = new TopicListViewHolder(view);
        return holder;
    }

    class TopicListViewHolder extends RecyclerHolder<TopticBean> {
        TextView topicNameView;
        TextView liveCountView;

        public TopicListViewHolder(View itemView) {
            super(itemView);
            topicNameView = (TextView) itemView.findViewById(R.id.toptic_name);
            liveCountView = (TextView) itemView.findViewById(R.id.live_count);
        }

        @Override
        public void bind(TopticBean object) {
            // The base bind runs first, before this holder overwrites the text views.
            super.bind(object);
            topicNameView.setText(object.getTopic());
            liveCountView.setText(object.getLive_total() + "直播");

            if (TextUtils.isEmpty(keyword)) {
                topicNameView.setText(object.getTopic());
            } else {
                String topic = object.getTopic();
                // Example: topic "music live" with keyword "live" gives index 6 and colors
                // characters 6 to 10 in an opaque ARGB color.
                SpannableStringBuilder builder = new SpannableStringBuilder(topic);
                ForegroundColorSpan span = new ForegroundColorSpan(0xffffb71b);
                // An empty topic keeps the plain text already set above.
                if (!TextUtils.isEmpty(topic)) {
                    int index = topic.indexOf(keyword);
                    if (index >= 0) {
                        try {
                            builder.setSpan(span, index, index + keyword.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            topicNameView.setText(builder);
                        } catch (Exception e) {
                            topicNameView.setText(object.getTopic());
                        }
                    } else {
                        topicNameView.setText(object.getTopic());
                    }
                }
            }
        }
    }

    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }
}
