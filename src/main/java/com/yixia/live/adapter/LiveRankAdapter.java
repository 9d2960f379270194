/*
 * Renders a ranking list in which each row is either a topic entry or a live or video entry.
 * bindLive picks the row kind from the bean's type. Type 2 shows the topic layout with its title,
 * join count and cover. Any other type shows the normal layout, chooses LIVE or VIDEO from the
 * status, then sets the status icon through bindLiveType and the name, badge, cover, place and
 * counter through bindInfo. The media type lives in an adapter field shared by all holders:
 * bindLiveType writes it and bindInfo reads it, so the two must run in that order for the same
 * row.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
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
import com.yixia.live.bean.CityLiveBean;
import com.yixia.live.model.MediaType;

import tv.garvoza.base.util.NumberFormatUtil;
import tv.garvoza.play.util.CelebrityViewUtil;

public class LiveRankAdapter extends NoMoreRecyclerAdapter{
    private Context context;
    /**
     * Media type of the most recently bound normal row. It is written in bindLiveType and read in
     * bindInfo, so it is only accurate for the row between those two calls.
     */
    private MediaType type;
    /**
     * Bean of the most recently bound row. It is shared by every holder and overwritten on each
     * bind.
     */
    private CityLiveBean liveBean;
    class LiveRankHolder extends RecyclerView.ViewHolder{

        SimpleDraweeView photo;
        TextView nameView,addressView,personCount,descView;
        ImageView vipIcon,liveIcon;
        LinearLayout topicLayout;
        RelativeLayout typeLayout;
        TextView topicView,joinView;

        public LiveRankHolder(View itemView) {
            super(itemView);
            photo = (SimpleDraweeView) itemView.findViewById(R.id.photo_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            addressView = (TextView) itemView.findViewById(R.id.address_tv);
            personCount = (TextView) itemView.findViewById(R.id.person_count);
            descView = (TextView) itemView.findViewById(R.id.desc_tv);
            vipIcon = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            liveIcon = (ImageView) itemView.findViewById(R.id.live_iv);
            topicLayout = (LinearLayout) itemView.findViewById(R.id.topic_ll);
            typeLayout = (RelativeLayout) itemView.findViewById(R.id.type_normol);
            topicView = (TextView) itemView.findViewById(R.id.topic_tv);
            joinView = (TextView) itemView.findViewById(R.id.topic_join);
            // Each cover view gets its drawee hierarchy once, here, so later binds only need to
            // swap controllers.
            photo.setHierarchy(new HierarchyBuilder().build(itemView.getResources()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(LiveRankHolder.this,v);
                }
            });
        }

        /**
         * Picks the status icon from three values: the media type, showtype and pay_live_status.
         * For LIVE with showtype "0", livetype 1 gives the mike icon and any other livetype gives
         * the live icon. With showtype "1" or "3", pay status 0 makes the same choice, 1 gives the
         * pay icon and 2 gives the paid icon. VIDEO follows the same layout with video icons. Any
         * other showtype or pay status sets no icon, so the view keeps whatever image the recycled
         * holder showed before.
         */
        public void bindLiveType(MediaType type,CityLiveBean bean){
            liveBean = bean;
            LiveRankAdapter.this.type = type;
            if(LiveRankAdapter.this.type == MediaType.LIVE){
                if(liveBean.getShowtype().equals("0")){
                    if(liveBean.getLivetype() == 1){
                        liveIcon.setImageResource(R.drawable.live_mike_icon);
                    }else {
                        liveIcon.setImageResource(R.drawable.live_icon);
                    }
                }  else if (liveBean.getShowtype().equals("1") || liveBean.getShowtype().equals("3")) {
                    if (liveBean.getPay_live_status() == 0) {
                        if (liveBean.getLivetype() == 1) {
                            liveIcon.setImageResource(R.drawable.live_mike_icon);
                        } else {
                            liveIcon.setImageResource(R.drawable.live_icon);
                        }
                    } else if (liveBean.getPay_live_status() == 1) {//收费直播
                        liveIcon.setImageResource(R.drawable.pay_live_big);
                    } else if (liveBean.getPay_live_status() == 2) {//收费直播
                        liveIcon.setImageResource(R.drawable.paid_live_big);
                    }
                }

            }else {
                if (liveBean.getShowtype().equals("0")) {
                    liveIcon.setImageResource(R.drawable.icon_tag_video);
                }else if (liveBean.getShowtype().equals("1") || liveBean.getShowtype().equals("3")) {
                    if (liveBean.getPay_live_status() == 0) {//免费视频
                        liveIcon.setImageResource(R.drawable.icon_tag_video);
                    } else if (liveBean.getPay_live_status() == 1) {//收费视频
                        liveIcon.setImageResource(R.drawable.pay_video_big);
                    } else if (liveBean.getPay_live_status() == 2) {//收费视频
                        liveIcon.setImageResource(R.drawable.paid_video_big);
                    }
                }
            }
        }


        public void bindInfo(CityLiveBean bean){
            liveBean = bean;
            nameView.setText(bean.getNickname());
            CelebrityViewUtil.hideBadge(vipIcon, bean.getYtypevt());
            // Uses covers.b as the image source when covers is present and b is non-empty;
            // otherwise an empty source is requested. ResizeOptions asks the pipeline to decode at
            // about 250 by 250 pixels instead of the full image size.
            ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(bean.getCovers() != null && !TextUtils.isEmpty(bean.getCovers().getB()) ? bean.getCovers().getB() : ""))
                    .setResizeOptions(new ResizeOptions(250 , 250))
                    .build();
            // Passing the old controller lets Fresco reuse it on recycled rows instead of
            // replacing it on every bind.
            AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                    .setOldController(photo.getController())
                    .setImageRequest(request)
                    .build();
            photo.setController(controller);
            // Distance takes priority over address, and the view is hidden only when both are
            // empty. For example, with both a distance and an address set, only the distance is
            // shown.
            if(!TextUtils.isEmpty(bean.getDistance())){
                addressView.setText(bean.getDistance()+"");
                addressView.setVisibility(View.VISIBLE);
            }else if(!TextUtils.isEmpty(bean.getAddress())){
                addressView.setText(bean.getAddress());
                addressView.setVisibility(View.VISIBLE);
            }else {
                addressView.setVisibility(View.GONE);
            }
            // LIVE rows show the online count and all other rows show total views, each formatted
            // by NumberFormatUtil. This reads the adapter-level type, so it depends on
            // bindLiveType having just run for this row.
            if(type == MediaType.LIVE) {
                personCount.setText(NumberFormatUtil.format(liveBean.getOnline()) + "");
            }else {
                // 观看次数
                personCount.setText(NumberFormatUtil.format(liveBean.getViews()) + "");
            }
        }


    }


    public LiveRankAdapter(Context context){
        this.context = context;
    }

    public LiveRankHolder createHolder(ViewGroup parent){
        View view = View.inflate(parent.getContext(), R.layout.fragment_rank_live, null);
        LiveRankHolder holder = new LiveRankHolder(view);
        return holder;
    }

    public CityLiveBean getCityLive(int position){
        if(position >=0 && position < items.size()){
            return (CityLiveBean) super.getItem(position);
        }else {
            return null;
        }
    }

    /**
     * Every branch sets the visibility of the topic layout, type layout, live icon and address
     * view. This is required because holders are recycled between topic rows and normal rows.
     */
    public void bindLive(LiveRankHolder holder, int position){
        CityLiveBean bean = getCityLive(position);
        if(bean != null) {
            // Type 2 marks a topic row. Its cover comes from getCover with no resize options,
            // unlike normal rows, which are resized to 250.
            if((bean.getType() == 2)){
                holder.topicLayout.setVisibility(View.VISIBLE);
                holder.typeLayout.setVisibility(View.GONE);
                holder.liveIcon.setVisibility(View.GONE);
                holder.addressView.setVisibility(View.GONE);
                holder.topicView.setText(bean.getTopic());
                holder.joinView.setText(bean.getLive_total()+"");
                ImageRequest request = ImageRequestBuilder.newBuilderWithSource(Uri.parse(bean.getCover() != null && !TextUtils.isEmpty(bean.getCover()) ? bean.getCover() : ""))
                        .build();
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder()
                        .setOldController(holder.photo.getController())
                        .setImageRequest(request)
                        .build();
                holder.photo.setController(controller );
            }else{
                holder.topicLayout.setVisibility(View.GONE);
                holder.typeLayout.setVisibility(View.VISIBLE);
                holder.liveIcon.setVisibility(View.VISIBLE);
                holder.addressView.setVisibility(View.VISIBLE);
                // A status above 10 means VIDEO, anything else means LIVE. For example, status 11
                // gives VIDEO and status 10 gives LIVE. bindInfo must follow bindLiveType because
                // it reads the type stored there.
                holder.bindLiveType(bean.getStatus() > 10 ? MediaType.VIDEO : MediaType.LIVE,bean);
                holder.bindInfo(bean);
                holder.descView.setText(bean.getTitle());
            }
        }
    }

    /**
     * Sends base-class lookups through getCityLive, so an out-of-range position gives null instead
     * of an exception.
     */
    @Override
    public Object getItem(int position) {
        return getCityLive(position);
    }

    @Override
    public void onBindHolder(RecyclerView.ViewHolder holder, int position) {
        bindLive((LiveRankHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent) {
        return createHolder(parent);
    }
}
