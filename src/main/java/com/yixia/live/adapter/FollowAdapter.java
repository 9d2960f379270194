/*
 * Shows followed users' lives as a RecyclerView list with one extra footer row after the last
 * bean. replaceItems fills the adapter's own list and refreshes it. getItemCount and
 * getItemViewType reserve the final position for the footer, and onCreateViewHolder inflates the
 * matching layout. onBindViewHolder then branches on the holder class. Item rows load the avatar
 * through Fresco and are styled by whether the bean is live (type not 1, status 10, showtype "0");
 * tapping a live row opens the live room, otherwise the member's info page. The footer opens
 * FollowGameListActivity.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ImageDecodeOptions;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.live.R;
import com.yixia.live.activity.FollowGameListActivity;
import com.yixia.live.game.navigation.GameNavigator;
import com.valvivio.custom.JumpAction;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.util.TimeFormatUtil;

/**
 * Describe: 关注adapter
 */

public class FollowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{

    /**
     * Used to start the footer's activity and the member info jump; held for the adapter's
     * lifetime.
     */
    private Context context;
    /**
     * Created in the constructor and only cleared and refilled afterwards, so it is never null
     * inside this class.
     */
    private List<LiveBean> beans;
    /**
     * One set of decode options is shared by every avatar request: a static image is forced and
     * the preview frame is decoded, so animated avatars show a single frame.
     */
    private ImageDecodeOptions decodeOptions =
            ImageDecodeOptions.newBuilder()
            .setForceStaticImage(true)
            .setDecodePreviewFrame(true)
            .build();

    public FollowAdapter(Context context) {
        this.context = context;
        beans = new ArrayList<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null only for a view type other than 1 or 2, which getItemViewType never returns.
        RecyclerView.ViewHolder h = null;
        if (viewType == 1){
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zs_follow,parent,false);
            h = new FollowItemViewHolder(view);
        } else if (viewType == 2){
            View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_zs_follow_footer, parent, false);
            h = new FollowFooterViewHolder(inflate);
        }
        return h;
    }

    @Override
    public int getItemViewType(int position) {
        // Example: with 3 beans the count is 4, so positions 0 to 2 give type 1 (item) and
        // position 3 gives type 2 (footer).
        return position + 1 == getItemCount() ?  2: 1;
    }

    @Override
    public int getItemCount() {
        // An empty list yields 0 rather than 1, so the footer is never shown on its own.
        return beans == null || beans.size() == 0 ? 0 : beans.size()+1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder instanceof FollowItemViewHolder){
            FollowItemViewHolder h = (FollowItemViewHolder) holder;

            // The index is always within beans here: the one extra position, beans.size(), belongs
            // to the footer holder and takes the other branch.
            final LiveBean bean = beans.get(position);
            if (bean != null){

                // An empty avatar falls back to a fixed URI, so Uri.parse is always given a
                // non-empty string.
                ImageRequest request =
                        ImageRequestBuilder.newBuilderWithSource(
                                Uri.parse(TextUtils.isEmpty(bean.getAvatar())?"http://garvoza.tv":bean.getAvatar()))
                                .setImageDecodeOptions(decodeOptions)
                        .build();
                // Passing the recycled view's old controller lets Fresco reuse it instead of
                // building a fresh one for each bind.
                PipelineDraweeController controller =
                        (PipelineDraweeController) ((PipelineDraweeControllerBuilder) Fresco.newDraweeControllerBuilder()
                        .setOldController(h.avatar.getController()))
                        .setImageRequest(request).build();
                h.avatar.setController(controller);
                h.nickname.setText(bean.getNickname());
                h.time.setText(TimeFormatUtil.formatTime(bean.getCreatetime()));
                // The listener captures this row's bean and repeats the same live test used for
                // styling below, so the tap target always matches what the row shows.
                h.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (bean.getType() != 1 && bean.getStatus() == 10 && bean.getShowtype().equals("0")){
                            GameNavigator.openLiveRoom(v.getContext(),bean,false);
                        } else {
                            openMember(bean);
                        }
                    }
                });

                // Both branches set every styled view, so a recycled holder never keeps the
                // previous row's live or offline look. INVISIBLE rather than GONE keeps the layout
                // size the same for both states.
                if (bean.getType() != 1 && bean.getStatus() == 10 && bean.getShowtype().equals("0")){
                    h.zhiboBackground.setVisibility(View.VISIBLE);
                    h.zhiboFlag.setVisibility(View.VISIBLE);

                    // The animated live badge comes from an app asset and plays automatically; the
                    // old controller is reused as with the avatar.
                    AbstractDraweeController liveController =
                            Fresco.newDraweeControllerBuilder()
                            .setAutoPlayAnimations(true)
                            .setOldController(h.liveIcon.getController())
                            .setUri(Uri.parse("asset:///living_anim_white.webp"))
                            .build();
                    h.liveIcon.setController(liveController);
                    h.liveIcon.setVisibility(View.VISIBLE);

                    h.avatar.setAlpha(1.0f);
                    h.nickname.setTextColor(Color.parseColor("#4A4A4A"));
                } else {
                    h.zhiboBackground.setVisibility(View.INVISIBLE);
                    h.zhiboFlag.setVisibility(View.INVISIBLE);
                    h.liveIcon.setVisibility(View.INVISIBLE);

                    h.avatar.setAlpha(0.6f);
                    h.nickname.setTextColor(Color.parseColor("#9B9B9B"));
                }
            }
            
        } else if (holder instanceof FollowFooterViewHolder){
            FollowFooterViewHolder h = (FollowFooterViewHolder) holder;
            // Footer taps start the activity with the adapter's own context rather than the
            // clicked view's.
            h.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    FollowAdapter.this.context.startActivity(new Intent(context, FollowGameListActivity.class));
                }
            });
        }

    }

    /**
     * Copies into the adapter's own list, so later changes to the caller's list are not seen; null
     * (no lives) leaves it empty.
     */
    public void replaceItems(List<LiveBean> beans){
        this.beans.clear();
        if (beans != null) {
            this.beans.addAll(beans);
        }
        notifyDataSetChanged();
    }

    /**
     * Builds a member bean from only the live's member id, avatar and nickname, then hands it to
     * JumpAction.
     */
    private void openMember(LiveBean bean) {
        MemberBean memberBean = new MemberBean();
        memberBean.setMemberid(bean.getMemberid());
        memberBean.setAvatar(bean.getAvatar());
        memberBean.setNickname(bean.getNickname());
        new JumpAction().openMemberInfo(context, memberBean);
    }


    /**
     * Looks up the row's views once, so binding only sets their content.
     */
    public class FollowItemViewHolder extends RecyclerView.ViewHolder{

        SimpleDraweeView avatar;
        TextView nickname;
        TextView time;
        View zhiboBackground;
        TextView zhiboFlag;
        SimpleDraweeView liveIcon;

        public FollowItemViewHolder(View view) {
            super(view);
            avatar = (SimpleDraweeView) view.findViewById(R.id.item_avatar);
            nickname = (TextView) view.findViewById(R.id.item_name);
            time = (TextView) view.findViewById(R.id.item_time);
            zhiboBackground = view.findViewById(R.id.item_zhibo_bg);
            zhiboFlag = (TextView) view.findViewById(R.id.item_zhibo_flag);
            liveIcon = (SimpleDraweeView) view.findViewById(R.id.image_live_on);

        }
    }

    public class FollowFooterViewHolder extends RecyclerView.ViewHolder{

        public FollowFooterViewHolder(View inflate) {
            super(inflate);

        }
    }
}
