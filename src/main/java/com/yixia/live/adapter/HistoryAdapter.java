/*
 * Shows a watch history list whose rows can be swiped open to reveal a delete action, with an edit
 * mode for multi-select. Items are VideoBeans held by the base adapter. The selectedVideos map,
 * keyed by video id, keeps the selection across rebinds: each bind sets the check mark from it,
 * and a tap on the select area toggles the entry and reports the new count. removeVideo,
 * removeSelected and clearAll update the items and the selection together. openedSwipes tracks
 * open rows so that starting to open one closes the others.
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

public class HistoryAdapter extends BaseRecyclerAdapter {

    private Context context;
    /**
     * Read only in bindItem, so a change shows up after rows are rebound.
     */
    private boolean editMode = false;
    /**
     * Holders recorded by onOpen; emptied whenever onStartOpen runs or closeAllSwipes
     * is called.
     */
    private List<HistoryItemViewHolder> openedSwipes = new ArrayList<>();
    /**
     * Insertion order is kept, so removeSelected deletes videos in the order they were selected.
     */
    private Map<Long, VideoBean> selectedVideos = new LinkedHashMap<Long, VideoBean>();
    private OnItemClickListener itemClickListener;
    private OnSelectionChangedListener selectionListener;

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindItem((HistoryItemViewHolder)holder,position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }

    public HistoryAdapter(Context context){
        this.context = context;
    }

    public HistoryItemViewHolder createHolder(ViewGroup parent){
        View view = View.inflate(parent.getContext(), R.layout.item_history, null);
        HistoryItemViewHolder viewHolder = new HistoryItemViewHolder(view);
        return viewHolder;
    }

    public void bindItem(final HistoryItemViewHolder holder, final int position){
        // The current adapter position is written onto the bean at every bind.
        final VideoBean video = (VideoBean) getItem(position);
        video.setPosition(position);
        holder.title.setText(video.getTitle());
        holder.name.setText(video.getNickname());
        // The mark is looked up by video id, so a recycled holder shows the right state for its
        // new video.
        if(selectedVideos.containsKey(video.getVideoid())){
            holder.flagImage.setImageResource(R.drawable.ic_item_selected);
        }else{
            holder.flagImage.setImageResource(R.drawable.ic_item_unselected);
        }
        // Status "1" gets normal colors, the real cover and the comment count; any other status
        // gets faded colors, the deleted-video text and a cover loaded from an app resource URI.
        if("1".equals(video.getStatus())){
            holder.title.setTextColor(Color.parseColor("#333333"));
            holder.name.setTextColor(Color.parseColor("#80000000"));
            holder.comment.setTextColor(Color.parseColor("#80000000"));

            holder.cover.setImageURI(Uri.parse(video.getCover()));
            holder.comment.setText(video.getComment_sum()+"评论");
        }else{
            holder.title.setTextColor(Color.parseColor("#4d000000"));
            holder.name.setTextColor(Color.parseColor("#4d000000"));
            holder.comment.setTextColor(Color.parseColor("#4d000000"));

            holder.comment.setText(context.getResources().getString(R.string.tips_video_has_delete));
            holder.cover.setImageURI(Uri.parse("res://"+context.getPackageName()+"/2130838539"));
        }
        // Rebuilt on each bind so the listener captures this row's video and holder.
        holder.selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(selectedVideos.containsKey(video.getVideoid())){
                    selectedVideos.remove(video.getVideoid());
                    holder.flagImage.setImageResource(R.drawable.ic_item_unselected);
                }else{
                    selectedVideos.put(video.getVideoid(),video);
                    holder.flagImage.setImageResource(R.drawable.ic_item_selected);
                }
                if(selectionListener!=null){
                    selectionListener.onSelectionChanged(selectedVideos.size());
                }
            }
        });
        // The delete area only reports the video; removing it is left to the listener.
        holder.deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(itemClickListener!=null){
                    itemClickListener.onItemClick(video);
                }
            }
        });
        // The divider is hidden only under the last data row.
        if(position == getDataCount()-1){
            holder.divider.setVisibility(View.INVISIBLE);
        }else{
            holder.divider.setVisibility(View.VISIBLE);
        }
        // In edit mode the select column is shown, both layouts are shifted 40dp and swiping is
        // disabled; the other branch resets all three, so recycled rows never keep the wrong
        // state.
        if(editMode){
            holder.selectLayout.setVisibility(View.VISIBLE);
            holder.selectLayout.setTranslationX(DensityUtil.dp2px(context, 40));
            holder.swipeLayout.setTranslationX(DensityUtil.dp2px(context, 40));
            holder.swipeLayout.setSwipeEnabled(false);
        }else{
            holder.selectLayout.setVisibility(View.GONE);
            holder.selectLayout.setTranslationX(0);
            holder.swipeLayout.setTranslationX(0);
            holder.swipeLayout.setSwipeEnabled(true);
        }
        // In onStartOpen every recorded holder gets swipeLayout.close(true) before the list is
        // emptied; onOpen records this holder.
        holder.swipeLayout.removeSwipeListener(holder.swipeListener);
        holder.swipeLayout.addSwipeListener(holder.swipeListener = new SimpleSwipeListener() {

            @Override
            public void onStartOpen(SwipeLayout layout) {
                super.onStartOpen(layout);

                for (int i = 0; i < openedSwipes.size();i++){
                    openedSwipes.get(i).swipeLayout.close(true);
                }

                openedSwipes.clear();
            }

            @Override

            public void onOpen(SwipeLayout layout) {
                super.onOpen(layout);

                openedSwipes.add(holder);

            }

            @Override
            public void onClose(SwipeLayout layout) {
                super.onClose(layout);

            }
        });
    }

    /**
     * Only stores the flag; rows pick it up when they are next bound.
     */
    public void setEditMode(boolean editMode) {
        this.editMode = editMode;
    }

    public boolean isEditMode(){
        return editMode;
    }

    /**
     * Same loop as onStartOpen; the list is emptied afterwards.
     */
    public void closeAllSwipes(){

        for (int i = 0; i < openedSwipes.size();i++){
            openedSwipes.get(i).swipeLayout.close(true);
        }

        openedSwipes.clear();

    }

    /**
     * Returns the adapter's own map, so changes made by the caller change the selection directly.
     */
    public Map<Long,VideoBean> getSelectedVideos(){
        return selectedVideos;
    }

    public void setItemClickListener(OnItemClickListener listener){
        this.itemClickListener = listener;
    }

    public void setSelectionListener(OnSelectionChangedListener listener){
        this.selectionListener = listener;
    }

    /**
     * Finds the row index by comparing video ids, then removes the bean from the items and from
     * the selection before notifying that row's removal.
     */
    public void removeVideo(VideoBean video){
        int pos = -1;
        for(int i=0;i<getItemCount();i++){
            if(video.getVideoid() == ((VideoBean)getItems().get(i)).getVideoid()){
                pos = i;
                break;
            }
        }
        getItems().remove(video);
        selectedVideos.remove(video.getVideoid());
        notifyItemRemoved(pos);
    }

    /**
     * Empties the items and the selection and refreshes the whole list; the selection listener is
     * not called.
     */
    public void clearAll(){
        getItems().clear();
        selectedVideos.clear();
        notifyDataSetChanged();
    }

    /**
     * The selected beans are copied into a list first because removeVideo removes entries from
     * selectedVideos, which would invalidate an iterator still running over that map.
     */
    public void removeSelected(){
        Iterator<Map.Entry<Long,VideoBean>> iter = selectedVideos.entrySet().iterator();
        List<VideoBean> list = new ArrayList<>();
        while (iter.hasNext()){
            list.add(iter.next().getValue());
        }
        for(VideoBean bean:list){
            removeVideo(bean);
        }
    }

    class HistoryItemViewHolder extends RecyclerView.ViewHolder{

        TextView title;
        TextView name;
        ImageView flagImage;
        TextView comment;
        SimpleDraweeView cover;
        View divider;
        LinearLayout selectLayout;
        LinearLayout deleteLayout;
        SwipeLayout swipeLayout;
        SwipeLayout.SwipeListener swipeListener;

        public HistoryItemViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.tv_title);
            name = (TextView) view.findViewById(R.id.tv_name);
            flagImage = (ImageView) view.findViewById(R.id.img_flag);
            comment = (TextView) view.findViewById(R.id.tv_comment);
            cover = (SimpleDraweeView) view.findViewById(R.id.iv_cover);
            divider = view.findViewById(R.id.item_divider_line);
            selectLayout = (LinearLayout) view.findViewById(R.id.select_layout);
            deleteLayout = (LinearLayout) view.findViewById(R.id.delete_layout);
            swipeLayout = (SwipeLayout) view.findViewById(R.id.swipeLayout);
            // PullOut mode slides the hidden delete view in alongside the row's surface as it is
            // swiped.
            swipeLayout.setShowMode(SwipeLayout.ShowMode.PullOut);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    HistoryAdapter.this.performItemClick(HistoryAdapter.HistoryItemViewHolder.this,v);
                }
            });
        }
    }

    /**
     * Receives the video whose delete area was tapped.
     */
    public interface OnItemClickListener{
        public void onItemClick(VideoBean video);
    }
    /**
     * Receives the number of selected videos after each toggle.
     */
    public interface OnSelectionChangedListener{
        public void onSelectionChanged(int selectNum);
    }
}
