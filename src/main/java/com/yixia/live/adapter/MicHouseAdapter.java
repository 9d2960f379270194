/*
 * Shows the programs of an interview live room below a header row. Adapter position 0 is the
 * header, so data index = adapter position − 1 for binds, view lookups and change notifications.
 * Each row's open_live_time shows a countdown for beans whose status is "10" and a formatted start
 * time for all others. A one-second Timer posts visibilityChecker to a main-thread Handler, which
 * redraws visible status "10" rows from each bean's remaining duration minus the time since
 * markRefreshTime. Tapping follow disables the button, marks the bean as followed and sends
 * FollowFriendsRequest. updateFocusState then copies the returned state to every bean of that
 * member and refreshes their rows.
 */
package com.yixia.live.adapter;

import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.member.FollowFriendsRequest;
import com.yixia.live.bean.MicHouseDetailProgramBean;
import com.yixia.live.utils.ViewHelper;
import com.yixia.privatechat.biz.DaoBiz;
import org.greenrobot.eventbus.EventBus;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.play.util.CelebrityViewUtil;

/**
 * MicHouseAdapter 微访谈直播间的适配器
 */

public class MicHouseAdapter extends BaseRecyclerAdapter {
    /**
     * Stays null until setLayoutManager is called; while it is null, countdowns change only when
     * rows are rebound.
     */
    private LinearLayoutManager layoutManager;

    public void setLayoutManager(@NonNull LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * Built once in the constructor from a pattern literal and used only by formatStartTime.
     */
    private SimpleDateFormat dateFormat;

    /**
     * Baseline for the countdowns. Stays 0 until markRefreshTime is called, which makes every
     * countdown come out non-positive and hidden.
     */
    private long lastRefreshTime;

    /**
     * Call this when new data arrives, because remaining durations count from this moment.
     */
    public void markRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

    @Nullable
    private Timer timer;

    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Java runs field initializers, including handler and visibilityChecker, before the
     * constructor body, so the checker exists before startTimer schedules it even though it is
     * declared below.
     */
    public MicHouseAdapter() {
        dateFormat = new SimpleDateFormat("", Locale.getDefault());
        startTimer();
    }

    /**
     * Runs on the main thread once per tick. It only touches visible items with status "10",
     * because other rows show a static start time.
     */
    private Runnable visibilityChecker = new Runnable() {
        @Override
        public void run() {
            if (layoutManager != null) {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // The loop variable is treated as a data index and compared with getDataSize(),
                // while the row view is found one position later to skip the header.
                if (firstVisibleItem >= 0 && lastVisibleItem >= 0 && firstVisibleItem <= getDataSize() - 1) {
                    lastVisibleItem = lastVisibleItem > getDataSize() - 1 ? getDataSize() - 1 : lastVisibleItem;
                    if (firstVisibleItem <= lastVisibleItem) {
                        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                            if (i < getDataSize()) {
                                MicHouseDetailProgramBean item = (MicHouseDetailProgramBean) getItem(i);
                                if (item != null && "10".equals(item.getStatus())) {
                                    // The +1 skips the header row. For example, the bean at data
                                    // index 2 is drawn at adapter position 3.
                                    View view = layoutManager.findViewByPosition(i + 1);
                                    if (view != null) {
                                        TextView view1 = (TextView) view.findViewById(R.id.open_live_time);
                                        if (view1 != null) {
                                            updateCountdown(view1, item);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
    };

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createHouseHolder(parent);
    }

    public HouseViewHolder createHouseHolder(ViewGroup parent) {
        View itemView = View.inflate(parent.getContext(), R.layout.item_mic_house_anchor, null);
        return new HouseViewHolder(itemView);
    }


    class HouseViewHolder extends RecyclerView.ViewHolder {
        TextView openLiveTimeView, nameView, signatureView;
        SimpleDraweeView headerView;
        ImageButton followButton;
        ImageView vipView;

        View dividerView;

        /**
         * Looks up every child view once, so binds never search the view tree.
         */
        public HouseViewHolder(View itemView) {
            super(itemView);
            openLiveTimeView = (TextView) itemView.findViewById(R.id.open_live_time);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            signatureView = (TextView) itemView.findViewById(R.id.signature_tv);
            headerView = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            followButton = (ImageButton) itemView.findViewById(R.id.follow_btn);
            vipView =(ImageView)itemView.findViewById(R.id.celebrity_vip);
            dividerView = itemView.findViewById(R.id.bottom_divider);
            headerView.setHierarchy(new HierarchyBuilder().build(itemView.getResources()));
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(HouseViewHolder.this, v);
                }
            });
            // This listener only forwards to onItemClick until the first bind, which replaces it
            // with the follow handler.
            followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(HouseViewHolder.this, v);
                }
            });
        }

        void bind(MicHouseDetailProgramBean bean) {
            updateCountdown(openLiveTimeView, bean);
        }

        void hideDivider() {
            dividerView.setVisibility(View.INVISIBLE);
        }

        void showDivider() {
            dividerView.setVisibility(View.VISIBLE);
        }

        void hideFollowButton() {
            followButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHouseHolder((HouseViewHolder) holder, position);
    }

    /**
     * Position 0 gives index −1. If getItem returns null for an index, the holder is left as it
     * was, with no text, listener or divider updates.
     */
    public void bindHouseHolder(HouseViewHolder holder, int position) {
        // 第 0 项为列表头，数据下标需减一
        final int index = position - 1;
        final MicHouseDetailProgramBean bean = (MicHouseDetailProgramBean) getItem(index);
        if (bean != null) {
            holder.bind(bean);
            holder.nameView.setText(bean.getNickName());
            holder.signatureView.setText(bean.getDesc());
            holder.headerView.setImageURI(bean.getAvatar());
            CelebrityViewUtil.hideBadge(holder.vipView, bean.getYtypevt());

            // The own-row hide below must come after this call, which may make the button visible
            // again.
            ViewHelper.setVisibleByState(holder.followButton, bean.getFocus());

            if (bean.getMemberId() == MemberBean.getInstance().getMemberid()) {
                holder.hideFollowButton();
            }

            // Replaced on every bind and captures the data index, not the adapter position. Only
            // focus values 0 and 3 start a follow.
            holder.followButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (bean.getFocus()) {
                        case 0:
                        case 3:
                            followHouse(index, bean.getMemberId(), v);
                            break;

                    }

                }
            });

            // The divider test compares the adapter position directly with getItemCount(), without
            // the −1 the anchor list uses.
            if (position == getItemCount()) {
                holder.hideDivider();
            } else {
                holder.showDivider();
            }
        }
    }

    /**
     * For status "10", shows remainDuration minus the whole seconds since lastRefreshTime. For
     * example, 300 seconds remaining and 65 seconds elapsed gives 235. A result of zero or less
     * sets the view INVISIBLE, which keeps its space. Every other status shows the formatted start
     * time.
     */
    private void updateCountdown(TextView openLiveTimeView, MicHouseDetailProgramBean bean) {
        if ("10".equals(bean.getStatus())) {
            long time = System.currentTimeMillis() - lastRefreshTime;
            long secondTime = bean.getRemainDuration() - time / 1000L;
            if (secondTime > 0) {
                openLiveTimeView.setVisibility(View.VISIBLE);
                openLiveTimeView.setTextColor(Color.parseColor(""));
                openLiveTimeView.setText(String.format("正在直播  剩余 : %s%s", secondTime, ""));
            } else {
                openLiveTimeView.setVisibility(View.INVISIBLE);
            }
        }else{
            openLiveTimeView.setVisibility(View.VISIBLE);
            openLiveTimeView.setTextColor(Color.parseColor(""));
            openLiveTimeView.setText(formatStartTime(bean.getStartTime()));
        }
    }

    /**
     * The button is disabled while the request runs and re-enabled in the callback, or at once
     * when no bean exists at pos.
     */
    private void followHouse(final int pos, final long memberId, final View v) {
        if(v!=null){
            v.setEnabled(false);
        }
        final MicHouseDetailProgramBean bean = (MicHouseDetailProgramBean) getItem(pos);
        if (bean != null) {
            ViewHelper.hideWithAnimation(v);
            // Setting focus to 1 up front makes the bind-time listener ignore further taps on this
            // bean.
            bean.setFocus(1);
            new FollowFriendsRequest() {
                @Override
                public void onFinish(boolean result, String msg, Map<Long, Integer> data) {
                    onFollowResult(result, msg, (Map) data);
                }

                public void onFollowResult(boolean result, String msg, Map<Long, Integer> data) {
                    if (result) {
                        // The caller passes the bean's own member id as memberId, so this lookup
                        // and updateFocusState refer to the same member.
                        int state = data.get(bean.getMemberId());
                        // Applies the result to every row for this member, not only the tapped
                        // one.
                        updateFocusState(memberId, state);
                        if (state == 1 || state == 2) {
                            // This adapter holds no Context, so toasts use the static
                            // DaoBiz.mContext.
                            ToastUtil.show(DaoBiz.mContext, "");
                        } else {
                            ToastUtil.show(DaoBiz.mContext, msg);
                        }
                    } else {
                        ToastUtil.show(DaoBiz.mContext, msg);
                    }
                    if(v!=null){
                        v.setEnabled(true);
                    }
                }
            }.followFriends(memberId);
        } else {
            if(v!=null){
                v.setEnabled(true);
            }
        }
    }

    /**
     * 更新关注状态
     */
    private void updateFocusState(long memberId, int state) {
        // Each matching bean gets the new state and its row is notified at i + 1 because of the
        // header. A follow event is posted once per match, so a member listed twice produces two
        // events.
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            MicHouseDetailProgramBean bean = (MicHouseDetailProgramBean) getItem(i);
            if (bean != null && bean.getMemberId() == memberId) {
                bean.setFocus(state);
                notifyItemChanged(i + 1);
                postFollowEvent(memberId);
            }
        }
    }

    /**
     * Posts to the default EventBus with focus fixed at 1, whatever state the server returned.
     */
    private void postFollowEvent(long memberId) {
        FollowEventBean eventBean = new FollowEventBean();
        eventBean.setMember(memberId);
        eventBean.setFocus(1);
        EventBus.getDefault().post(eventBean);
    }

    /**
     * Does nothing if a timer exists. The first tick comes after one second and then every second.
     * The task only posts, because it runs on the Timer's own thread.
     */
    private void startTimer() {
        if (timer == null) {
            timer = new Timer();
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    handler.post(visibilityChecker);
                }
            }, 1000, 1000);
        }
    }

    /**
     * Clears posted checkers, then cancels the timer. Only the constructor starts it, so this
     * instance cannot restart it.
     */
    public void stopTimer() {
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    /**
     * startTime is in seconds and is scaled to milliseconds. For example, 1000 becomes 1,000,000
     * ms after the epoch.
     */
    private String formatStartTime(long startTime) {
        return dateFormat.format(new Date(startTime * 1000L));
    }
}
