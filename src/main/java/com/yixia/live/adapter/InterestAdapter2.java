/*
 * Shows a list of selectable interest items, each with an icon, a name and a highlighted
 * background when its game id is a key in the selection map. setItems copies the new items, takes
 * the caller's map and turns on select mode, so the next bind pass plays a staggered pop-in
 * animation that stops once the last position is bound. Clicks go, with the bound position, to an
 * optional OnItemClickListener. The adapter only reads the selection map and never changes it.
 */
package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.DraweeView;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.live.R;
import com.yixia.live.bean.InterestBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class InterestAdapter2 extends RecyclerView.Adapter<InterestAdapter2.InterestViewHolder> {
    private List<InterestBean> items = new ArrayList<>();
    private OnItemClickListener listener;
    private boolean selectMode = false;
    private Map<String, InterestBean> selectedGames = new HashMap<>();

    /**
     * Copies the given list into the adapter's own list but keeps a reference to the given map, so
     * later changes the caller makes to that map show up at the next bind. Select mode is turned
     * on before notifyDataSetChanged so that the rebind animates.
     */
    public void setItems(List<InterestBean> items,Map<String, InterestBean> selectedGames) {
		if (this.items == null) {
			this.items = new ArrayList<>();
		}
		this.items.clear();
        this.items.addAll(items);
        this.selectedGames=selectedGames;
        setSelectMode(true);
        notifyDataSetChanged();
    }

    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    @Override
    public InterestViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new InterestViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_interest_recycleview,null));
    }

    @Override
    public void onBindViewHolder(final InterestViewHolder holder, final int position) {
        // The highlight is decided from the map key on every bind, so a recycled holder always
        // gets the background for its current item.
        InterestBean bean=items.get(position);
        if(selectedGames.containsKey(bean.getGameid())){
            holder.selectView.setBackgroundResource(R.drawable.bg_circle_ffe24b);
        }else{
            holder.selectView.setBackgroundResource(R.drawable.bg_circle_ffffff);
        }
        holder.nameText.setText(bean.getName());
        loadIcon(holder.icon, bean.getIcon());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(holder.itemView, position);
                }
            }
        });

        // 选择模式
        if (selectMode) {
            // Scales from nothing to full size around the view's centre, and each row starts 100
            // ms after the one before it: position 3 begins at 300 ms and ends at 400 ms.
            ScaleAnimation animation = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
            animation.setDuration(100);
            animation.setStartOffset(position * 100);
            holder.itemView.startAnimation(animation);
            // Select mode is cleared when the last position binds, so rows bound later by
            // scrolling appear without the animation.
            if (position == items.size() - 1) {
                setSelectMode(false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    class InterestViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView icon;
        View selectView;
        TextView nameText;

        public InterestViewHolder(View itemView) {
            super(itemView);
            icon = (SimpleDraweeView) itemView.findViewById(R.id.avatar);
            selectView = itemView.findViewById(R.id.select_view);
            nameText = (TextView) itemView.findViewById(R.id.nickname);
        }
    }

    public void setItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    public interface OnItemClickListener {

        void onItemClick(View view, int position);

    }

	/**
	 * Returns the adapter's own list, not a copy.
	 */
	public List<InterestBean> getItems() {
		return items;
	}

    /**
     * A null or empty url falls back to a fixed URI. Decoding is requested at 300 by 300, and the
     * old controller is passed in so a recycled view reuses it.
     */
    private void loadIcon(DraweeView iconView, String url) {
        ImageRequest imageRequest = ImageRequestBuilder
                .newBuilderWithSource(Uri.parse(TextUtils.isEmpty(url) ? "http://media.example" : url))
                .setResizeOptions(new ResizeOptions(300, 300))
                .build();
        DraweeController draweeController = Fresco.newDraweeControllerBuilder()
                .setOldController(iconView.getController())
                .setImageRequest(imageRequest)
                .build();
        iconView.setController(draweeController);
    }

}
