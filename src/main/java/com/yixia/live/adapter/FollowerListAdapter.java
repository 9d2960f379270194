/*
 * Shows a list of FollowBean rows, each with name, description, avatar, VIP mark and a follow
 * button. The base adapter calls onCreateItemHolder and onBindItem, which hand off to
 * createViewHolder and bindFollower. A follow-button click posts a FollowEventBean at once and
 * also sends a follow request. The request's callback writes the server's focus value into the
 * bean read when the request was sent, then redraws that row. The button's tag links a row view to
 * its bean, so a late callback can tell whether the view now shows another row.
 */
package com.yixia.live.adapter;

import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.live.R;
import com.yixia.live.api.member.FollowFriendsRequest;
import com.yixia.live.bean.FollowBean;
import com.yixia.live.utils.ViewHelper;

import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.play.util.CelebrityViewUtil;

public class FollowerListAdapter extends BaseRecyclerAdapter<FollowBean, RecyclerView.ViewHolder> {
    private boolean followable;

    @Override
    public void onBindItem(RecyclerView.ViewHolder holder, int position) {
        bindFollower((FollowerViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemHolder(ViewGroup parent) {
        return createViewHolder(parent);
    }

    public FollowerListAdapter(boolean followable) {
        this.followable = followable;
    }

    public FollowerViewHolder createViewHolder(ViewGroup parent) {
        View view = View.inflate(parent.getContext(), R.layout.item_follower, null);
        // The serial number view in the shared row layout is hidden for every row of this list.
        view.findViewById(R.id.serial_number_tv).setVisibility(View.GONE);
        return new FollowerViewHolder(view);
    }

    public void bindFollower(FollowerViewHolder holder, int position) {
        // A null bean leaves the recycled row showing whatever it held before.
        final FollowBean followBean = (FollowBean) getItem(position);
        if (followBean != null) {
            holder.nameView.setText(followBean.getNickname());
            holder.signatureView.setText(followBean.getDesc());
            holder.headerView.setImageURI(Uri.parse(followBean.getAvatar()));
            CelebrityViewUtil.setCelebrityVip(holder.vipView,followBean.getYtypevt());
            ViewHelper.setFollowState(holder.followButton,followBean.getIsfocus());
            // followUser compares this tag by reference to learn whether the button still belongs
            // to the same bean when its request returns.
            holder.followButton.setTag(followBean);
            // This listener replaces the one set in FollowerViewHolder, so follow-button clicks on
            // bound rows do not reach notifyItemClick.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    followUser(position,followBean.getMemberid(),v);
                    // The event is posted with focus 2 before the request result is known, so
                    // listeners hear of the click even when the request fails.
                    FollowEventBean followEventBean = new FollowEventBean();
                    followEventBean.setMember(followBean.getMemberid());
                    followEventBean.setFocus(2);
                    EventBus.getDefault().post(followEventBean);
                }
            });
        }
    }

    /**
     * Failures are ignored. On success, isfocus is taken from the server map by member id, the
     * button is hidden while its row still shows that member, and row pos is redrawn.
     */
    private void followUser(final int pos,long uid,final View v) {
        // The bean is read when the request is sent, so the result lands on that bean even if the
        // row at pos holds another bean by then.
        final FollowBean followBean = (FollowBean) getItem(pos);
        new FollowFriendsRequest(){
            @Override
            public void onFinish(boolean isSuccess, String errObject, Map<Long, Integer> rsObject) {
                if (isSuccess){
                    followBean.setIsfocus(rsObject.get(followBean.getMemberid()));
                    // A recycled button carries another bean as its tag and is left for that
                    // bean's own bind to style.
                    if (v.getTag() == followBean) {
                        ViewHelper.setFollowed( v);
                    }
                    notifyItemChanged(pos);
                }
            }
        }.followFriends(uid);

    }

    class FollowerViewHolder extends RecyclerView.ViewHolder {
        TextView nameView;
        TextView signatureView;
        SimpleDraweeView headerView;
        ImageButton followButton;
        ImageView vipView;

        public FollowerViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            signatureView = (TextView) itemView.findViewById(R.id.signature_tv);
            headerView = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            followButton = (ImageButton) itemView.findViewById(R.id.follow_btn);
            vipView = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            headerView.setHierarchy(new HierarchyBuilder().build(itemView.getResources()));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick(FollowerViewHolder.this, v);
                }
            });
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    notifyItemClick(FollowerViewHolder.this, v);
                }
            });
        }
    }
}
