/*
 * Shows live streams and recorded videos as a grid of square cover cells with title, nickname,
 * address, viewer count and state icons. Binding runs from bindLiveItem through the holder's
 * bindLiveState and then bindLive, which write the item and its media type into adapter fields
 * that bindLive reads back, so the two calls must keep that order for each cell. A status above 10
 * marks a video, anything else a live stream. A tap on a bound cover opens the stream through
 * LiveNavigator.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.live.R;
import com.yixia.live.model.MediaType;
import com.yixia.live.utils.LiveNavigator;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.play.util.CelebrityViewUtil;

public class TalentLiveAdapter extends BaseRecyclerAdapter<LiveBean, RecyclerView.ViewHolder> {

    /**
     * Media type of the item bound most recently; bindLiveState sets it and bindLive reads it to
     * choose the count suffix.
     */
    private MediaType liveType;

    /**
     * Item bound most recently, shared by all holders; both bind methods overwrite it.
     */
    private LiveBean currentLive;

    private Context context;

    private int maxItems = 5;

    private boolean showPersonCount = true;

    private boolean showStatus = false;

    public TalentLiveAdapter(Context context) {
        this.context = context;
    }

    @Override
    public RecyclerView.ViewHolder createViewHolder(ViewGroup parent) {
        return createLiveViewHolder(parent);
    }

    @Override
    public void bindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindLiveItem((LiveViewHolder) holder, position);
    }

    @Override
    public LiveBean getItem(int position) {
        // Goes through getLive, so an out-of-range position yields null instead of reaching the
        // base lookup.
        return getLive(position);
    }

    public LiveViewHolder createLiveViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.fragment_start_talent, null);
        return new TalentViewHolder(view);
    }

    public void bindLiveItem(LiveViewHolder holder, int position) {
        final LiveBean live = getLive(position);
        if (live == null) {
            return;
        }

        //直播状态
        holder.bindLiveState(live.getStatus() > 10 ? MediaType.VIDEO : MediaType.LIVE, live);

        // Must follow bindLiveState, because bindLive picks the online count or the view count
        // from the liveType that call just stored.
        holder.bindLive(live);

        holder.titleView.setText(live.getTitle());

        // An absent covers object or an empty big cover URL falls back to a fixed default address.
        String liveImage = (live.getCovers() == null || TextUtils.isEmpty(live.getCovers().getB()))
                ? "http://media.example" : live.getCovers().getB();

        final ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(liveImage))
                .setResizeOptions(new ResizeOptions(250, 250)).build();
        final AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                .setOldController(holder.coverView.getController())
                .setImageRequest(request)
                .build();
        // Set after bindLive, so this request, downsized toward 250 by 250 pixels, replaces the
        // cover bindLive loaded, and the old controller is handed over for reuse.
        holder.coverView.setController(controller);

        holder.nicknameView.setText(live.getNickname());

        // A view keeps only one click listener, so this one takes the place of the onItemClick
        // listener set in the TalentViewHolder constructor and opens the stream directly.
        holder.coverView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (live.getCovers() != null) {
                    live.getCovers().setB(live.getCovers().getB());
                }
                LiveNavigator.openLive(context, live);
            }
        });

    }

    /**
     * Only the tv.garvoza GridLayoutManager gets this lookup. Item rows take one column; every
     * other view type spans the full row.
     */
    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        final RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        if(layoutManager instanceof GridLayoutManager){
            final GridLayoutManager gridManager = (GridLayoutManager) layoutManager;
            gridManager.setSpanSizeLookup(new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    // With a span count of 2, two item cells share a row while any other view type
                    // fills the row alone.
                    int viewType = getItemViewType(position);
                    if(viewType==ItemType.ITEM_TYPE_ITEM.ordinal()){
                        return 1;
                    } else{
                        return gridManager.getSpanCount();
                    }
                }
            });
        }
    }

    public LiveBean getLive(int position) {
        // Bounds-checked lookup: a negative index or one at or past items.size() gives null, and
        // getItem returns the same.
        return position >= 0 && position < items.size()
                ? (LiveBean) super.getItem(position) : null;
    }

    private class TalentViewHolder extends LiveViewHolder {

        TalentViewHolder(View view) {
            super(view);
            coverView = (SimpleDraweeView) view.findViewById(R.id.photo_iv);
            nicknameView = (TextView) view.findViewById(R.id.name_tv);
            addressView = (TextView) view.findViewById(R.id.address_tv);
            onlineCountView = (TextView) view.findViewById(R.id.person_count);
            titleView = (TextView) view.findViewById(R.id.desc_tv);
            vipIcon = (ImageView) view.findViewById(R.id.celebrity_vip);
            statusIcon = (ImageView) view.findViewById(R.id.live_iv);
            videoTagIcon = (ImageView) view.findViewById(R.id.video_im);

            coverView.setHierarchy(new HierarchyBuilder().buildCoverHierarchy(view.getResources()));

            // Each cover is a square half the screen width wide, so on a 1080-pixel-wide display
            // it is 540 by 540 pixels.
            int wh = ScreenUtil.getDisplayMetrics(context).widthPixels / 2;
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(wh, wh);
            coverView.setLayoutParams(layoutParams);

            coverView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    onItemClick(TalentViewHolder.this, view);
                }
            });
        }
    }

    /**
     * Base holder whose view fields subclasses fill in; its bind methods write into the enclosing
     * adapter's shared fields.
     */
    public class LiveViewHolder extends RecyclerView.ViewHolder {

        SimpleDraweeView coverView;
        TextView nicknameView;
        TextView addressView;
        TextView onlineCountView;
        TextView titleView;

        ImageView videoTagIcon;// 视频标记
        ImageView statusIcon;// 付费状态
        ImageView vipIcon;

        public LiveViewHolder(View itemView) {
            super(itemView);
        }

        /**
         * Chooses the status icon from showtype and pay_live_status: showtype "0" gives the plain
         * live or voice icon, "1" or "3" with status 0 the same, status 1 the pay icon and status
         * 2 the paid icon; the video branch follows the same table with video icons. Any other
         * showtype or status sets no icon, so the view keeps its previous image.
         */
        public void bindLiveState(MediaType mediaType, LiveBean liveBean) {
            TalentLiveAdapter.this.currentLive = liveBean;
            TalentLiveAdapter.this.liveType = mediaType;
            if (liveType == MediaType.LIVE) {
                videoTagIcon.setVisibility(View.GONE);
                if (currentLive.getShowtype().equals("0")) {// current live is free;
                    if (currentLive.getLivetype() == 1) {// 语音直播
                        statusIcon.setImageResource(R.drawable.live_mike_icon);
                    } else {
                        statusIcon.setImageResource(R.drawable.live_icon);
                    }
                } else if (currentLive.getShowtype().equals("1") || currentLive.getShowtype().equals("3")) {// current live is pay;
                    if (currentLive.getPay_live_status() == 0) {
                        if (currentLive.getLivetype() == 1) {// 语音直播
                            statusIcon.setImageResource(R.drawable.live_mike_icon);
                        } else {
                            statusIcon.setImageResource(R.drawable.live_icon);
                        }
                    } else if (currentLive.getPay_live_status() == 1) {
                        statusIcon.setImageResource(R.drawable.pay_live_big);
                    } else if (currentLive.getPay_live_status() == 2) {
                        statusIcon.setImageResource(R.drawable.paid_live_big);
                    }
                }
            } else {
                // Videos show the tag icon, and livetype plays no part in this branch.
                videoTagIcon.setVisibility(View.VISIBLE);
                if (currentLive.getShowtype().equals("0")) {// current video is free;
                    statusIcon.setImageResource(R.drawable.icon_tag_video);
                } else if (currentLive.getShowtype().equals("1") || currentLive.getShowtype().equals("3")) {// current video is pay;
                    if (currentLive.getPay_live_status() == 0) {
                        statusIcon.setImageResource(R.drawable.icon_tag_video);
                    } else if (currentLive.getPay_live_status() == 1) {
                        statusIcon.setImageResource(R.drawable.pay_video_big);
                    } else if (currentLive.getPay_live_status() == 2) {
                        statusIcon.setImageResource(R.drawable.paid_video_big);
                    }
                }
            }
        }

        public void bindLive(LiveBean liveBean) {
            TalentLiveAdapter.this.currentLive = liveBean;

            nicknameView.setText(liveBean.getNickname());

            CelebrityViewUtil.hideBadge(vipIcon, liveBean.getYtypevt());

            // A missing covers object loads a fixed fallback address; a covers object with an
            // empty big URL leaves the view unchanged.
            if (liveBean.getCovers() == null) {
                coverView.setImageURI(Uri.parse("http://www.video.example"));
            } else if (!TextUtils.isEmpty(liveBean.getCovers().getB())) {
                coverView.setImageURI(Uri.parse(liveBean.getCovers().getB()));
            }

            // The address view is hidden when the address is empty, so a recycled cell drops a
            // previous address.
            if (!TextUtils.isEmpty(liveBean.getAddress())) {
                addressView.setText(liveBean.getAddress());
                addressView.setVisibility(View.VISIBLE);
            } else {
                addressView.setVisibility(View.GONE);
            }

            // Live streams show the online count with the 人 suffix and videos the view count with
            // 观看, each formatted by NumberFormatUtil.
            if (liveType == MediaType.LIVE) {
                onlineCountView.setText(NumberFormatUtil.format(currentLive.getOnline()) + "人");
            } else {
                onlineCountView.setText(NumberFormatUtil.format(currentLive.getViews()) + "观看");
            }
        }

    }

}
