/*
 * Shows message categories from a caller-supplied list of MessageDataBean, each with an icon, a
 * title and an unread-count badge. It extends RecyclerView.Adapter directly, so it keeps its own
 * RecyclerView and click listener, and attachRecycler must be called before any row click is
 * delivered. The list is shared with the caller through the public messages field. clearCount
 * zeroes one entry's count and redraws the list.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.bean.MessageDataBean;

import java.util.ArrayList;

import tv.garvoza.base.recycler.OnItemClickListener;

public class MessageAdapter extends RecyclerView.Adapter {

    private RecyclerView recyclerView;
    private OnItemClickListener itemClickListener;

    public ArrayList<MessageDataBean> messages;
    private Context context;

    public MessageAdapter(Context context, ArrayList<MessageDataBean> messages) {
        this.context = context;
        this.messages = messages;
    }

    /**
     * Sums every entry's count; an empty list gives 0.
     */
    public int getTotalCount() {
        int number=0;
        for (int i=0;i< messages.size();i++){
            number+= messages.get(i).getCount();
        }
        return number;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createMessageViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((MessageViewHolder) holder, position);

    }

    public void attachRecycler(RecyclerView recyclerView, OnItemClickListener itemClickListener) {
        this.recyclerView = recyclerView;
        this.itemClickListener = itemClickListener;
    }

    /**
     * Clicks are dropped until attachRecycler has supplied both the RecyclerView and the listener.
     * The position is read from the RecyclerView at click time, and it can be
     * RecyclerView.NO_POSITION if the view is detached.
     */
    protected void notifyItemClicked(RecyclerView.ViewHolder vh, View v) {
        if (recyclerView != null && itemClickListener != null) {
            itemClickListener.onItemClick(v, recyclerView.getChildAdapterPosition(vh.itemView));
        }
    }

    /**
     * Counts up to 9999 are shown as they are. Larger counts become whole ten-thousands with an
     * optional tenths digit and a W suffix, plus "+" when the count is not a multiple of 1000. For
     * 12345, the remainder 345 gives "W+", k is 123, the tenths digit 2 gives ".2W+", and 123/100
     * gives "1.2W+". The same steps turn 20000 into "2W" and 10500 into "1W+".
     */
    private String formatCount(int count) {
        String str = null;
        try {
            if (count <= 9999) {
                str = String.valueOf(count);
            } else {
                int k = 0;
                if (count % 1000 > 0) {
                    str = "W+";
                } else {
                    str = "W";
                }
                k = count / 100;
                // tenths of ten thousand
                if (k / 10 % 10 > 0) {
                    str = "." + k / 10 % 10 + str;
                }
                str = k / 100 + str;
            }
        } catch (Exception e) {
            str = "" + count;
        }
        return str;
    }

    public MessageViewHolder createMessageViewHolder(ViewGroup parent, final int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_message, null);
        return new MessageViewHolder(view);
    }

    public void bindViewHolder(MessageViewHolder holder, int position) {
        MessageDataBean bean = getMessage(position);
        // Only message type 0 is filled in; for any other type the holder's views are not touched.
        if(bean.getMessage_type()==0){
            holder.newFriendsIcon.setImageResource(R.drawable.new_friend);
            holder.titleView.setText("新的好友");
            if (bean.getCount() > 0) {
                // Counts above 99 get the larger badge background, and smaller counts get the
                // small one.
                if (bean.getCount() > 99) {
                    holder.tipsNumberView.setBackgroundResource(R.drawable.tip_big_img);
                } else {
                    holder.tipsNumberView.setBackgroundResource(R.drawable.tip_small_img);
                }
                holder.tipsCountLayout.setVisibility(View.VISIBLE);
                holder.tipsNumberView.setText(formatCount(bean.getCount()));
            } else {
                // With no count, the badge is hidden and its background is reset to the small one.
                holder.tipsCountLayout.setVisibility(View.GONE);
                holder.tipsNumberView.setBackgroundResource(R.drawable.tip_small_img);
            }
        }
    }

    private MessageDataBean getMessage(int position) {
        return messages.get(position);
    }

    @Override
    public int getItemCount() {
        return messages.size();
    }

    /**
     * The list is redrawn even when the count was already zero.
     */
    public void clearCount(int position) {
        if(messages.get(position).getCount()>0) {
            messages.get(position).setCount(0);
        }
            notifyDataSetChanged();
    }


    public class MessageViewHolder extends RecyclerView.ViewHolder {
        //头像
        ImageView newFriendsIcon;
        //标题
        TextView titleView;
        TextView tipsNumberView;
        //提示
        RelativeLayout tipsCountLayout;

        public MessageViewHolder(View view) {
            super(view);
            newFriendsIcon = (ImageView) view.findViewById(R.id.new_friends);
            titleView = (TextView) view.findViewById(R.id.title);
            tipsNumberView = (TextView) view.findViewById(R.id.tips_number);
            tipsCountLayout = (RelativeLayout) view.findViewById(R.id.tips_count);

            view.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    notifyItemClicked(MessageViewHolder.this, v);
                }
            });
        }
    }
}
