/*
 * Shows video items, each with a cover, a duration, save and share buttons and an upload progress
 * ring. bindVideo fills a row from the videos list and wires its clicks. The cover opens
 * SimpleVideoPlayActivity, the save buttons start DownLoadVideoService, and both pass the bean as
 * the Parcelable extra "video"; share opens a reused VideoOptionsDialog. setUploadProgress stores
 * a percentage on one bean and rebinds only that row, while setVideos replaces every item. The
 * adapter keeps the list object passed to its constructor, so setVideos also changes the caller's
 * list.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Parcelable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.live.R;
import com.yixia.live.activity.VideoOptionsDialog;
import com.yixia.zhansha.share.ShareData;
import com.yixia.zhansha.sharedialog.ShareDialog;

import java.util.List;

import tv.garvoza.play.activity.SimpleVideoPlayActivity;
import tv.garvoza.play.bean.WonderfulVideoBean;
import tv.garvoza.play.service.DownLoadVideoService;
import tv.garvoza.play.util.TimeFormatUtil;
import tv.garvoza.play.view.UploadCirclView;

public class WonderfulVideoAdapter extends RecyclerView.Adapter {

    private List<WonderfulVideoBean> videos ;
    private Context context;
    /**
     * Created on the first share and reused for every later share.
     */
    private VideoOptionsDialog shareDialog;

    public WonderfulVideoAdapter(List<WonderfulVideoBean> videos, Context context) {
        this.videos = videos;
        this.context = context;
    }

    class WonderfulVideoHolder extends RecyclerView.ViewHolder {

        public SimpleDraweeView cover;
        public TextView duration;
        //精彩视频标记
        public TextView wonderfulMark;
        public TextView saveButton;
        public TextView shareButton;
        public TextView saveSimpleButton;//非精彩视频下的保存按钮
        public RelativeLayout sumLayout; //视频总量标记
        public UploadCirclView uploadView;

        public WonderfulVideoHolder(View itemView){
            super(itemView);
            cover = (SimpleDraweeView) itemView.findViewById(R.id.sdv_video_bg);
            wonderfulMark = (TextView) itemView.findViewById(R.id.tv_wonderful_mark);
            saveButton = (TextView) itemView.findViewById(R.id.tv_save);
            shareButton = (TextView) itemView.findViewById(R.id.tv_share);
            duration = (TextView) itemView.findViewById(R.id.tv_during);
            uploadView = (UploadCirclView) itemView.findViewById(R.id.ucv_upload);
            saveSimpleButton = (TextView) itemView.findViewById(R.id.tv_save_simple);
            sumLayout = (RelativeLayout) itemView.findViewById(R.id.rl_sum);
        }
    }

    public WonderfulVideoHolder createHolder(ViewGroup parent, int viewType){
        // Inflating with the parent and false gives the row the RecyclerView's layout params
        // without attaching it; the RecyclerView attaches it later.
        View  softInfoItemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_wonderful_video_item,parent,false);
        WonderfulVideoHolder holder = new WonderfulVideoHolder(softInfoItemView);
        return holder;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        bindVideo((WonderfulVideoHolder) h, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public void bindVideo(final WonderfulVideoHolder holder, final int position){

        // Returns early when the list or the item at this position is null, leaving the holder as
        // it was last bound.
        if(videos == null || videos.get(position) == null){
            return;
        }
        videos.get(position).setPosition(position);
        final WonderfulVideoBean video = videos.get(position);
        // The cover URL is kept as the view's tag, so rebinding the same video skips setImageURI.
        // For example, an upload progress update rebinds the row without reloading its cover.
        if(holder.cover.getTag() == null || !holder.cover.getTag().equals(video.getCover())) {
            holder.cover.setImageURI(video.getCover());
            holder.cover.setTag(video.getCover());
        }
        // isType 4 shows the mark and the sum layout and hides the simple save button. Any other
        // value does the reverse and gives the simple button a listener that queues a download.
        if(video.getIsType() == 4){
            holder.wonderfulMark.setVisibility(View.VISIBLE);
            holder.sumLayout.setVisibility(View.VISIBLE);
            holder.saveSimpleButton.setVisibility(View.GONE);
        }else{
            holder.wonderfulMark.setVisibility(View.GONE);
            holder.sumLayout.setVisibility(View.GONE);
            holder.saveSimpleButton.setVisibility(View.VISIBLE);
            holder.saveSimpleButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent svSvaeQueue = new Intent(context, DownLoadVideoService.class);
                    // Reads videos.get(position) when clicked, so it sends whatever item sits at
                    // that index at click time. Share, in contrast, uses the bean captured at bind
                    // time.
                    svSvaeQueue.putExtra("video", (Parcelable) videos.get(position));
                    context.startService(svSvaeQueue);
                }
            });
        }

        holder.duration.setText(TimeFormatUtil.formatDuration(video.getVideo_duration()));

        holder.cover.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent video2Detail = new Intent(context, SimpleVideoPlayActivity.class);
                video2Detail.putExtra("video", (Parcelable) videos.get(position));
                context.startActivity(video2Detail);
            }
        });

        holder.saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent svSvaeQueue = new Intent(context, DownLoadVideoService.class);
                svSvaeQueue.putExtra("video", (Parcelable) videos.get(position));
                context.startService(svSvaeQueue);
            }
        });

        holder.shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                shareVideo(video);
            }
        });

        // Progress strictly between 0 and 100 shows the ring and disables save. Any other value
        // hides the ring and resets it to 0; INVISIBLE keeps its space. For example, 50 shows the
        // ring and blocks save, while 0 or 100 hides it and allows save.
        if(video.getUploadValue()>0 && video.getUploadValue()< 100){
            holder.uploadView.setVisibility(View.VISIBLE);
            holder.uploadView.setPragress(video.getUploadValue());
            holder.saveButton.setText("");
            holder.saveButton.setClickable(false);
        }else {
            holder.uploadView.setVisibility(View.INVISIBLE);
            holder.uploadView.setPragress(0);
            holder.saveButton.setText("");
            holder.saveButton.setClickable(true);
        }

    }

    /**
     * The position must be a valid index into videos. notifyItemChanged rebinds only that row, and
     * the cover tag check keeps the image from reloading.
     */
    public void setUploadProgress(int position, int value){
        videos.get(position).setUploadValue(value);
        notifyItemChanged(position);
    }

    public void setVideos(List<WonderfulVideoBean> videos){
        this.videos.clear();
        this.videos.addAll(videos);
        notifyDataSetChanged();
    }

    /**
     * Returns without doing anything while the dialog is already showing, so a second tap does not
     * reopen it. ShareData gets the cover, play link, title, content, video id and app icon, and
     * all five type and mode setters receive 5. The dialog is then called with
     * ShareDialog.MODE_OWN.
     */
    private void shareVideo(WonderfulVideoBean bean) {
        if (shareDialog == null) {
            shareDialog = new VideoOptionsDialog(context, R.style.Dialog);
        }
        if (shareDialog.isShowing())
            return;
        ShareData shareData = new ShareData();
        shareData.setIcon(R.mipmap.ic_launcher);
        shareData.setImageUrl(bean.getCover());
        shareData.setLinkUrl(bean.getPlayLinkUrl());
        shareData.setTitle(bean.getTitle());
        shareData.setShareType(5);
        shareData.setSourceType(5);
        shareData.setDisplayType(5);
        shareData.setPlatformType(5);
        shareData.setMode(5);
        shareData.setContent(bean.getContext());
        shareData.setVideoId(bean.getVideoid());
        shareDialog.shareVideo(bean, shareData, ShareDialog.MODE_OWN);
    }


}
