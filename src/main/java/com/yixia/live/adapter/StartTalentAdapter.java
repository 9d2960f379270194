/*
 * Lists talents from FollowBeanAdapter data. Each row shows an avatar, a name, a time text and one
 * action button whose icon and action depend on two things: whether the bean has a scid, and its
 * subscribed flag. With no scid, the button subscribes to or unsubscribes from a preview through
 * PrevueSubscriptionRequest. With a scid, it fetches LiveInfoRequest data and opens the live room
 * through LiveNavigator. subscriberType only chooses which pair of UmengUtil event names is
 * reported: one set for 0, the other set for any other value. After a subscription change
 * succeeds, the icon and the bean are updated in place and an EventBusBean is posted.
 */
package com.yixia.live.adapter;

import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.PrevueSubscriptionRequest;
import com.yixia.live.bean.FollowBean;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.StringUtils;
import com.yixia.live.utils.third.UmengUtil;
import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.play.request.LiveInfoRequest;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.TimeFormatUtil;

/**
 * 达人列表的适配器，subscriberType 区分统计事件
 */

public class StartTalentAdapter extends FollowBeanAdapter<RecyclerView.ViewHolder> {
    /**
     * Used for toasts, statistics reports and opening the live room.
     */
    private Context context;
    /**
     * Only compared with 0 to choose the statistics event names.
     */
    private int subscriberType;

    public StartTalentAdapter(Context context, int subscriberType) {
        this.context = context;
        this.subscriberType = subscriberType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createTalentHolder(parent);
    }

    public TalentViewHolder createTalentHolder(ViewGroup parent) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_start_talent, null);
        return new TalentViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindTalentHolder((TalentViewHolder) holder, position);
    }

    /**
     * Reads the bean through getFollowBean, which must return non-null for every bound position
     * because its fields are read immediately.
     */
    public void bindTalentHolder(TalentViewHolder holder, final int position) {
        final FollowBean bean = getFollowBean(position);
        CelebrityViewUtil.hideBadge(holder.vipView, bean.getYtypevt());
        holder.nameView.setText(bean.getNickname());
        // A bean with a scid uses start_time, and one without uses play_time. Both are formatted
        // together with the scid.
        if (StringUtils.isNotEmpty(bean.getScid())) {
            //直播间直播时间
            holder.praisesView.setText(TimeFormatUtil.formatLiveTime(bean.getStart_time(), bean.getScid()));
        } else {
            //微访谈直播时间
            holder.praisesView.setText(TimeFormatUtil.formatLiveTime(bean.getPlay_time(), bean.getScid()));
        }
        // The avatar URL is kept in the view tag so rebinding the same URL skips a reload. A null
        // avatar always clears the image.
        if (bean.getAvatar() == null || !bean.getAvatar().equals(holder.headerView.getTag())) {
            holder.headerView.setImageURI(bean.getAvatar() == null ? null : Uri.parse(bean.getAvatar()));
            holder.headerView.setTag(bean.getAvatar());
        }

        // getListSize decides the last row, which keeps the divider's space but hides it.
        if (position == getListSize() - 1) {
            holder.dividerView.setVisibility(View.INVISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
        }

        //未预约
        if (bean.getSubscribed() == 0) {
            // The subscribed flag picks the icon first; the scid check below may replace it.
            holder.followButton.setImageResource(R.drawable.subscription);
        } else {
            holder.followButton.setImageResource(R.drawable.subscribed);
        }
        //正在直播
        if (StringUtils.isNotEmpty(bean.getScid()) && bean.getSubscribed() == 0) {
            // Overrides the subscription icon for beans with a scid. A bean with a scid and a
            // subscribed value other than 0 or 1 keeps the earlier icon.
            holder.followButton.setImageResource(R.drawable.liveing);
        } else if (StringUtils.isNotEmpty(bean.getScid()) && bean.getSubscribed() == 1) {
            holder.followButton.setImageResource(R.drawable.enter_live);
        }

        // Subscribed 0 without a scid subscribes and reports an event. Subscribed 0 with a scid
        // only enters the room. Subscribed 1 without a scid unsubscribes with no report.
        // Subscribed 1 with a scid enters the room and reports. Other values do nothing.
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (bean.getSubscribed()) {
                    case 0:
                        if (StringUtils.isEmpty(bean.getScid())) {
                            subscribe(position, bean.getPrevue_id(), holder.followButton, bean);
                            if(subscriberType==0){
                                UmengUtil.reportToUmengByType(context,"MoreStareSubscriber","MoreStareSubscriber");
                            }else{
                                UmengUtil.reportToUmengByType(context,"MoreMasterSubscriber","MoreMasterSubscriber");
                            }
                        } else {
                            enterLiveRoom(bean.getScid());
                        }
                        break;
                    case 1:
                        if (StringUtils.isEmpty(bean.getScid())) {
                            unsubscribe(position, bean.getPrevue_id(), holder.followButton, bean);
                        } else {
                            enterLiveRoom(bean.getScid());
                            if(subscriberType==0){
                                UmengUtil.reportToUmengByType(context,"MoreStareStudioIn","MoreStareStudioIn");
                            }else{
                                UmengUtil.reportToUmengByType(context,"MoreMasterStudioIn","MoreMasterStudioIn");
                            }
                        }
                        break;
                }
            }
        });
    }

    /**
     * The status decides which URL must be non-empty: playurl when it is above 10, m3u8url
     * otherwise. An empty URL shows a toast and stops before navigation. A failed request shows
     * the server message.
     */
    private void enterLiveRoom(String scid) {
        new LiveInfoRequest() {
            @Override
            public void onFinish(boolean result, String msg, Object data) {
                onLiveInfoResult(result, msg, (LiveBean) data);
            }

            @Override
            public void onLiveInfoResult(boolean result, String msg, LiveBean liveBean) {
                if (result && liveBean != null) {
                    if (liveBean.getStatus() > 10) {
                        if (TextUtils.isEmpty(liveBean.getPlayurl())) {
                            ToastUtil.show(context, "");
                            return;
                        }
                    } else {
                        if (TextUtils.isEmpty(liveBean.getM3u8url())) {
                            ToastUtil.show(context, "");
                            return;
                        }
                    }
                    // Reached only after the required URL check passes.
                    LiveNavigator.openLiveInNewTask(context, liveBean);
                } else {
                    ToastUtil.show(context, msg);
                }

            }
        }.requestLiveInfo(scid);
    }

    class TalentViewHolder extends RecyclerView.ViewHolder {
        SimpleDraweeView headerView;
        TextView nameView, praisesView;
        ImageButton followButton;
        View dividerView;
        ImageView vipView;

        public TalentViewHolder(View itemView) {
            super(itemView);

            headerView = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            praisesView = (TextView) itemView.findViewById(R.id.praises_tv);
            followButton = (ImageButton) itemView.findViewById(R.id.follow_btn);
            dividerView = itemView.findViewById(R.id.item_divider);
            vipView = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            // Sets each avatar's drawee hierarchy once, when the holder is created.
            headerView.setHierarchy(new HierarchyBuilder().build(itemView.getResources()));
            // Sends whole-row clicks to the base adapter's onItemClick; only the button has its
            // own handler.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(TalentViewHolder.this, v);
                }
            });
        }
    }

    //微访谈预约
    private void subscribe(final int pos, int prevue_id, final ImageButton followButton, final FollowBean followBean) {
        // The button icon and the captured bean change only when the request succeeds, so the next
        // tap takes the unsubscribe branch. No notify call is made.
        new PrevueSubscriptionRequest() {
            @Override
            public void onFinish(boolean result, String msg, Object data) {
                handleResult(result, msg, (FollowBean) data);
            }

            @Override
            public void handleResult(boolean result, String msg, FollowBean resultBean) {
                if (result) {
                    FollowBean followBean2 = getFollowBean(pos);
                    followBean2.setSubscribed(getFollowBean(pos).getSubscribed());
                    // Updates the icon on the captured button directly rather than rebinding the
                    // row.
                    followButton.setImageResource(R.drawable.subscribed);
                    followBean.setSubscribed(1);
                    // Posts a fixed event code with no payload so other subscribers can react to
                    // the subscription change.
                    EventBusBean busBean = new EventBusBean(99985, null);
                    EventBus.getDefault().post(busBean);

                } else {
                    ToastUtil.show(context, msg);
                }
            }

        }.subscribe(prevue_id, 0);
    }

    //取消微访谈预约
    private void unsubscribe(final int pos, int prevue_id, final ImageButton followButton, final FollowBean followBean) {
        // Mirrors subscribe, passing 1 instead of 0 as the second argument. On success, the icon
        // and the flag return to the unsubscribed state.
        new PrevueSubscriptionRequest() {
            @Override
            public void onFinish(boolean result, String msg, Object data) {
                handleResult(result, msg, (FollowBean) data);
            }

            @Override
            public void handleResult(boolean result, String msg, FollowBean resultBean) {
                if (result) {
                    FollowBean followBean2 = getFollowBean(pos);
                    followBean2.setSubscribed(getFollowBean(pos).getSubscribed());
                    // Restores the subscribe icon directly, and setting the flag to 0 sends the
                    // next tap down the subscribe branch.
                    followButton.setImageResource(R.drawable.subscription);
                    followBean.setSubscribed(0);
                    EventBusBean busBean = new EventBusBean(99985, null);
                    EventBus.getDefault().post(busBean);
                } else {
                    ToastUtil.show(context, msg);
                }
            }

        }.subscribe(prevue_id, 1);
    }
}
