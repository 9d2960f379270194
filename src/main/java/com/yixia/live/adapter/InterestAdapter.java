/*
 * Keeps a small list of InterestBean entries shown as a row of icons, where new entries enter at
 * the front and entries leave by matching game id. addInterest and removeInterest change the list
 * and send RecyclerView notifications for the shifted range, so rebinding refreshes the position
 * each click listener captured. getInterest hands out an entry and removes it in the same call.
 * Clicks go to the ItemClickListener registered through setOnItemClickListener, with the row's
 * bound position.
 */
package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.live.R;
import com.yixia.live.bean.InterestBean;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class InterestAdapter extends RecyclerView.Adapter{


    /**
     * Backing list; index 0 is the newest entry, and getItemCount reports its size.
     */
    private List<InterestBean> interests = new ArrayList<InterestBean>();
    private ItemClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTopViewHolder((TopViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createTopViewHolder(parent, viewType);
    }

    public void addInterest(InterestBean interest) {
        if (interest != null) {
            interests.add(0, interest);
            notifyItemInserted(0);
            // Every row shifts down one place, so all of them are rebound to update the position
            // their click listener holds.
            notifyItemRangeChanged(0, interests.size());
        }
    }

    /**
     * Returns the entry at the position and removes it from the list; an out-of-range position
     * returns null and changes nothing.
     */
    public InterestBean getInterest(int position) {
        InterestBean interest = null;
        if (position >= 0 && position < interests.size()) {
            interest = interests.get(position);
            removeInterest(interest);
        }
        return interest;
    }

    public void removeInterest(InterestBean interest) {
        if (interest != null) {
            int position = -1;
            boolean removed = false;
            // Stops at the first entry with the same game id; position counts the entries visited,
            // so on a match it is the removed index. Example: removing B from [A, B, C] stops with
            // position 1.
            for (Iterator<InterestBean> iterator = interests.iterator();
                 iterator.hasNext(); ) {
                InterestBean item = iterator.next();
                position++;
                if (item != null && item.getGameid().equals(interest.getGameid())) {
                    iterator.remove();
                    removed = true;
                    break;
                }
            }
            if (removed) {
                notifyItemRemoved(position);
                // Rebinds the rows that slid up; in the example above the list now holds 2
                // entries, so the range is 2 - 1 = 1 row starting at index 1.
                notifyItemRangeChanged(position, interests.size() - position);
            }
        }
    }

    public TopViewHolder createTopViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        View view = inflater.inflate(R.layout.item_top, null);
        return new TopViewHolder(view);
    }

    public void bindTopViewHolder(final TopViewHolder holder, final int i) {
        // The row bound at position 0 stays invisible for 500 ms after each bind, then the posted
        // Runnable shows it.
        if (i == 0) {
            holder.itemView.setVisibility(View.INVISIBLE);
            holder.itemView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    holder.itemView.setVisibility(View.VISIBLE);
                }
            }, 500);
        }
        loadImage(holder.iconView, interests.get(i).getIcon());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.d("position=", "" + i);
                if (listener != null) {
                    listener.onItemClick(holder.itemView, i);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return interests.size();
    }

    class TopViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView iconView;

        public TopViewHolder(View itemView) {
            super(itemView);
            iconView = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
        }
    }

    private void loadImage(DraweeView view, String url) {

        // An empty or null URL falls back to a fixed default address, and the decoded image is
        // downsized toward 300 by 300 pixels.
        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(
                Uri.parse(TextUtils.isEmpty(url) ? "http://media.example" : url))
                .setResizeOptions(new ResizeOptions(300, 300))
                .build();

        final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(view.getController())
                .setImageRequest(request)
                .build();

        view.setController(controller);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }

    public interface ItemClickListener {
        public void onItemClick(View itemView, int position);
    }
}
