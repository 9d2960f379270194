/*
 * Backs a list of saved videos that can be removed one by one or in bulk. Each row shows title,
 * author, comment count and cover, and rows whose status is not "1" are dimmed and show a deleted
 * tip instead. In edit mode, taps on a row's select area add or remove the video in
 * selectedVideos, keyed by video id, and report the new count to the SelectionListener. Outside
 * edit mode a row swipes open to reveal a delete area that passes the video to the
 * VideoClickListener. openHolders records open rows so that starting to open another row, or
 * calling closeAllSwipes, closes them.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SimpleSwipeListener;
import com.daimajia.swipe.SwipeLayout;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.base.util.DensityUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.bean.VideoBean;

/**
 * 收藏列表adapter
 */
public class CollectionAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Read only in bindHolder, so a change made through setEditMode shows up only when rows are
     * bound again; this class calls no notify method for it.
     */
    private boolean editMode = false;
    // 已经被打开的swipeLayout
    private List<CollectionViewHolder> openHolders = new ArrayList<>();
    // 已经选择的视频
    private Map<Long, VideoBean> selectedVideos = new LinkedHashMap<>();

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int pos) {
        bindHolder((CollectionViewHolder) holder, pos);
    }

    @Override
    public RecyclerView.ViewHolder onCreateHolder(ViewGroup parent) {
        return inflateHolder(parent);
    }

    public CollectionAdapter(Context context) {
        this.context = context;
    }

    public CollectionViewHolder inflateHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_collection, null);
        CollectionViewHolder holder = new CollectionViewHolder(view);
        return holder;
    }

    /**
     * Rebinds every view state on each call, because RecyclerView reuses holders and any value
     * left unset would keep the previous row's look.
     */
    public void bindHolder(final CollectionViewHolder holder, int pos) {
        final VideoBean video = (VideoBean) getItem(pos);
        // Stores the bound adapter position on the bean itself, so the bean carries the position
        // it was last shown at.
        video.setPosition(pos);
        holder.titleView.setText(video.getTitle());
        holder.nameView.setText(video.getNickname());
        // The flag is taken from the selection map by video id rather than from the holder, so a
        // selected video still shows as selected after its row is recycled and bound again.
        if (selectedVideos.containsKey(video.getVideoid()))
            holder.flagView.setImageResource(R.drawable.ic_item_selected);
        else
            holder.flagView.setImageResource(R.drawable.ic_item_unselected);
        // The constant is written first so a null status does not throw; it falls into the deleted
        // branch like any value other than "1".
        if ("1".equals(video.getStatus())) {
            // 未删除
            holder.titleView.setTextColor(Color.parseColor("#333333"));
            holder.nameView.setTextColor(Color.parseColor("#80000000"));
            holder.commentView.setTextColor(Color.parseColor("#80000000"));
            holder.coverView.setImageURI(Uri.parse(video.getCover()));
            // The count is joined to a fixed suffix, so a comment_sum of 5 shows as "5评论".
            holder.commentView.setText(video.getComment_sum() + "评论");
        } else {
            // 已删除
            holder.titleView.setTextColor(Color.parseColor("#4d000000"));
            holder.nameView.setTextColor(Color.parseColor("#4d000000"));
            holder.commentView.setTextColor(Color.parseColor("#4d000000"));
            holder.commentView.setText(context.getResources().getString(R.string.tips_video_has_delete));
            holder.coverView.setImageURI(Uri.parse("res://" + context.getPackageName() + "/2130838539"));
        }
        //选择
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles this video's membership in the selection and updates the flag right
                // away, without rebinding the row.
                if (selectedVideos.containsKey(video.getVideoid())) {
                    selectedVideos.remove(video.getVideoid());
                    holder.flagView.setImageResource(R.drawable.ic_item_unselected);
                } else {
                    selectedVideos.put(video.getVideoid(), video);
                    holder.flagView.setImageResource(R.drawable.ic_item_selected);
                }
                // Receives the size after the toggle: selecting three videos and then deselecting
                // one reports 3 and then 2.
                if (selectionListener != null)
                    selectionListener.onSelectionChanged(selectedVideos.size());
            }
        });
        // 删除
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The delete area removes nothing itself; it only hands the bound video to the
                // listener, which may then call removeVideo.
                if (videoListener != null)
                    videoListener.onVideoClick(video);
            }
        });
        // 最后一条子项的分割线不显示
        if (pos == getDataCount() - 1) {
            // INVISIBLE rather than GONE keeps the divider's space, so the last row is as tall as
            // the others.
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }
        // In edit mode the select area is shown, it and the swipe row shift right by 40dp, and
        // swiping is turned off so a row cannot open while selecting. The else branch resets all
        // four values because a recycled holder may still carry edit-mode state.
        if (editMode) {
            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.selectLayout.setTranslationX(DensityUtil.dp2px(context, 40));
            holder.swipeLayout.setTranslationX(DensityUtil.dp2px(context, 40));
            holder.swipeLayout.setSwipeEnabled(false);
        } else {
            holder.selectLayout.setVisibility(View.GONE);
            holder.selectLayout.setTranslationX(0);
            holder.swipeLayout.setTranslationX(0);
            holder.swipeLayout.setSwipeEnabled(true);
        }
        // 监听侧滑事件
        holder.swipeLayout.removeSwipeListener(holder.swipeListener);
        // The earlier listener is removed first because the holder is reused, so each bind would
        // otherwise add one more listener. The new one is stored in holder.swipeListener so the
        // next bind can remove it.
        holder.swipeLayout.addSwipeListener(holder.swipeListener = new SimpleSwipeListener() {
            @Override
            public void onStartOpen(SwipeLayout layout) {
                super.onStartOpen(layout);
                // Before this row starts opening, every row recorded as open is closed and the
                // list is emptied, so opening a row closes any row left open.
                for (int i = 0; i < openHolders.size(); i++)
                    openHolders.get(i).swipeLayout.close(true);
                openHolders.clear();
            }

            // A holder is recorded only once its swipe is fully open, which is what onStartOpen
            // and closeAllSwipes later close.
            @Override
            public void onOpen(SwipeLayout layout) {
                super.onOpen(layout);
                // 写入被打开列表
                openHolders.add(holder);
            }

            @Override
            public void onClose(SwipeLayout layout) {
                super.onClose(layout);
            }
        });
    }

    /**
     * Only stores the flag; the caller must refresh the list for rows to change layout.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode() {
        return editMode;
    }

    /**
     * Same as onStartOpen above: each recorded holder gets close(true), then the list is emptied so
     * none is handled twice.
     */
    public void closeAllSwipes() {
        for (int i = 0; i < openHolders.size(); i++)
            openHolders.get(i).swipeLayout.close(true);
        openHolders.clear();
    }

    /**
     * Returns the adapter's own map rather than a copy, so changes the caller makes also change
     * which rows show as selected.
     */
    public Map<Long, VideoBean> getSelectedVideos() {
        return selectedVideos;
    }

    /**
     * Looks up all row views once when the holder is created. swipeListener holds the listener
     * added by the latest bindHolder call.
     */
    class CollectionViewHolder extends RecyclerView.ViewHolder {

        TextView titleView;
        TextView nameView;
        ImageView flagView; // 选择标志
        TextView commentView;
        SimpleDraweeView coverView;
        View dividerView;
        LinearLayout selectLayout;
        LinearLayout deleteLayout;
        SwipeLayout swipeLayout;
        SwipeLayout.SwipeListener swipeListener;

        public CollectionViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            nameView = (TextView) itemView.findViewById(R.id.tv_name);
            flagView = (ImageView) itemView.findViewById(R.id.img_flag);
            commentView = (TextView) itemView.findViewById(R.id.tv_comment);
            coverView = (SimpleDraweeView) itemView.findViewById(R.id.iv_cover);
            dividerView = itemView.findViewById(R.id.item_divider_line);
            selectLayout = (LinearLayout) itemView.findViewById(R.id.select_layout);
            deleteLayout = (LinearLayout) itemView.findViewById(R.id.delete_layout);
            swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipeLayout);
            // PullOut makes the hidden delete area slide in beside the row as it is swiped.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap anywhere on the row is forwarded to the base adapter's item-click
                    // handling with this holder.
                    performItemClick(CollectionViewHolder.this, v);
                }
            });
        }
    }


    /**
     * Called after each select or deselect with the number of videos selected at that moment.
     */
    public interface SelectionListener {
        void onSelectionChanged(int selectionCount);
    }

    private SelectionListener selectionListener;

    public void setSelectionListener(SelectionListener selectionListener) {
        this.selectionListener = selectionListener;
    }

    public interface VideoClickListener {
        void onVideoClick(VideoBean video);
    }

    private VideoClickListener videoListener;

    public void setVideoListener(VideoClickListener videoListener) {
        this.videoListener = videoListener;
    }

    /**
     * 删除adapter中的一个元素
     *
     * @param video
     */
    public void removeVideo(VideoBean video) {
        // Finds the list index by comparing video ids, because the position stored on the bean may
        // be out of date. For example, a video whose id matches the item at index 3 gives pos 3.
        int pos = -1;
        for (int i = 0; i < getItemCount(); i++) {
            if (video.getVideoid() == ((VideoBean) getDataList().get(i)).getVideoid()) {
                pos = i;
                break;
            }
        }
        // Removes the bean from the data list, drops its id from the selection and then notifies
        // the position found above, so the row animates out.
        getDataList().remove(video);
        selectedVideos.remove(video.getVideoid());
        notifyItemRemoved(pos);
    }

    /**
     * 清空adapter
     */
    public void clearVideos() {
        // Clears the selection along with the data so that no ids of removed videos remain
        // selected, then redraws the whole list.
        getDataList().clear();
        selectedVideos.clear();
        notifyDataSetChanged();
    }

    public void removeSelected() {
        // Copies the selected videos into a separate list first, because removeVideo removes
        // entries from selectedVideos, and changing the map while iterating it would throw
        // ConcurrentModificationException. The LinkedHashMap keeps them in the order they were
        // selected.
        Iterator iter = selectedVideos.entrySet().iterator();
        List<VideoBean> selected = new ArrayList<>();
        while (iter.hasNext()) {
            Map.Entry entry = (Map.Entry) iter.next();
            VideoBean val = (VideoBean) entry.getValue();
            selected.add(val);
        }
        for (VideoBean video : selected)
            removeVideo(video);
    }
}
