/*
 * Shows a list of interview anchors. Each row has an avatar, a name, a level badge, a VIP badge, a
 * follow button and a countdown in signature_tv that refreshes once a second. The constructor
 * starts a java.util.Timer that ticks on its own thread and posts visibilityChecker to a
 * main-thread Handler. The checker refreshes only the rows the layout manager currently shows,
 * using updateCountdown, which subtracts the seconds elapsed since markRefreshTime from each
 * bean's remaining duration. Callers should call setLayoutManager before ticks can reach any row,
 * call markRefreshTime when fresh data arrives, and call stopTimer when the list is discarded. A
 * follow tap marks the bean as followed at once, sends FollowFriendsRequest, and then applies the
 * returned state or restores the old one before rebinding the row.
 */
package com.yixia.live.adapter;

import android.content.Context;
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
import com.yixia.live.bean.MicAnchorBean;
import com.yixia.live.utils.ViewHelper;
import org.greenrobot.eventbus.EventBus;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.LevelBadgeHelper;

/**
 * MicAnchorAdapter 微访谈主播列表的适配器
 */

public class MicAnchorAdapter extends BaseRecyclerAdapter {
    /**
     * Used for the level badge and for toasts after a follow request finishes.
     */
    private Context context;

    /**
     * Stays null until setLayoutManager is called, and visibilityChecker does nothing while it is
     * null, so countdowns then change only when a row is rebound.
     */
    private LinearLayoutManager layoutManager;

    /**
     * Must be the manager attached to the RecyclerView, because the checker reads visible
     * positions and row views from it.
     */
    public void setLayoutManager(@NonNull LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }

    /**
     * 记录数据刷新时的本地时间，用于计算剩余时长
     */
    private long lastRefreshTime;

    /**
     * Sets the baseline for all countdowns. Call it right after loading data whose remaining
     * durations were measured at fetch time. For example, a bean with 120 seconds left shows 90
     * thirty seconds after this call.
     */
    public void markRefreshTime() {
        lastRefreshTime = System.currentTimeMillis();
    }

    /**
     * Non-null from startTimer until stopTimer; startTimer only creates a timer while this is
     * null.
     */
    @Nullable
    private Timer timer;

    /**
     * Bound to the main looper so that view updates triggered from the Timer thread run on the UI
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Runs on the main thread once per tick and updates the countdown text of every visible data
     * row.
     */
    private Runnable visibilityChecker = new Runnable() {
        @Override
        public void run() {
            if (layoutManager != null) {
                int firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                int lastVisibleItem = layoutManager.findLastVisibleItemPosition();
                // findFirst/LastVisibleItemPosition return -1 when nothing is laid out, and a
                // first position past the last data index means no data row is visible.
                if (firstVisibleItem >= 0 && lastVisibleItem >= 0 && firstVisibleItem <= getDataSize() - 1) {
                    // Clamps the range to the data. For example, with 5 items and the last visible
                    // position at 7, the loop stops at index 4.
                    lastVisibleItem = lastVisibleItem > getDataSize() - 1 ? getDataSize() - 1 : lastVisibleItem;
                    if (firstVisibleItem <= lastVisibleItem) {
                        for (int i = firstVisibleItem; i <= lastVisibleItem; i++) {
                            if (i < getDataSize()) {
                                MicAnchorBean item = (MicAnchorBean) getItem(i);
                                if (item != null) {
                                    // Adapter positions are used as data indices directly here, so
                                    // this list has no header row shifting them.
                                    View view = layoutManager.findViewByPosition(i);
                                    if (view != null) {
                                        TextView view1 = (TextView) view.findViewById(R.id.signature_tv);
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

    /**
     * Starts the timer right away, so every instance keeps a Timer thread running until stopTimer
     * is called.
     */
    public MicAnchorAdapter(Context context) {
        this.context = context;
        startTimer();
    }

    @Override
    public RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent) {
        return createAnchorHolder(parent);
    }

    public AnchorViewHolder createAnchorHolder(ViewGroup parent) {
        // Inflated without a parent, so the row's root layout parameters from XML are not applied.
        View itemView = View.inflate(parent.getContext(), R.layout.activity_mic_anchors, null);
        return new AnchorViewHolder(itemView);
    }

    @Override
    public void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindAnchorHolder((AnchorViewHolder) holder, position);
    }

    /**
     * Uses the position as the data index with no offset. The bean is dereferenced immediately, so
     * it must exist for every bound position.
     */
    public void bindAnchorHolder(final AnchorViewHolder holder, final int position) {
        final MicAnchorBean bean = (MicAnchorBean) getItem(position);

        LevelBadgeHelper.showLevel(bean.getLevel(), holder.levelView, context);
        CelebrityViewUtil.hideBadge(holder.vipView, bean.getYtypevt());
        holder.nameView.setText(bean.getNickName());
        holder.bind(bean);
        holder.headerView.setImageURI(bean.getAvatar());

        // 是否关注
        ViewHelper.setVisibleByState(holder.followButton, bean.getFocus());

        // Must run after setVisibleByState, otherwise that call could show the follow button again
        // on the user's own row.
        if (bean.getMemberId() == MemberBean.getInstance().getMemberid()) {
            holder.followButton.setVisibility(View.GONE);
        }

        // The listener is replaced on every bind and captures this row's bean and position. Only
        // focus values 0 and 3 start a follow; taps in any other state are ignored.
        holder.followButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (bean.getFocus()) {
                    case 0:
                    case 3:
                        followAnchor(position, v, bean.getMemberId());
                        break;

                }

            }
        });

        // INVISIBLE on the last row hides the divider but keeps its space.
        if (position == getItemCount() - 1) {
            holder.hideDivider();
        } else {
            holder.showDivider();
        }
    }

    /**
     * Remaining seconds are remainDuration minus the whole seconds elapsed since lastRefreshTime.
     * For example, 10 seconds remaining with 3500 ms elapsed gives 3500/1000 = 3, so 7 is shown.
     * Text appears only when the bean has the checked status and the result is positive; otherwise
     * the view is hidden.
     */
    private void updateCountdown(TextView statusView, MicAnchorBean bean) {
        if ("".equals(bean.getStatus())) {
            // If markRefreshTime was never called, lastRefreshTime is 0, so the elapsed time is
            // the whole epoch time and the countdown comes out negative and hidden.
            long time = System.currentTimeMillis() - lastRefreshTime;
            long secondTime = bean.getRemainDuration() - time / 1000L;
            if (secondTime > 0) {
                statusView.setTextColor(Color.parseColor(""));
                statusView.setText(String.format("", secondTime, ""));
                statusView.setVisibility(View.VISIBLE);
                return;
            }
            statusView.setVisibility(View.GONE);
        }
        statusView.setTextColor(Color.parseColor(""));
        statusView.setVisibility(View.GONE);
    }

    /**
     * The request uses the memberId argument, but the callback reads the result map by the bean's
     * own member id.
     */
    private void followAnchor(final int pos, final View v, final long memberId) {
        final MicAnchorBean anchor = (MicAnchorBean) getItem(pos);
        if (anchor != null) {
            // Keeps the prior focus so a failed request can restore it.
            final int focus = anchor.getFocus();
            ViewHelper.hideWithAnimation(v);
            // Setting focus to 1 before the request means later taps fall outside cases 0 and 3
            // and are ignored while the request is in flight.
            anchor.setFocus(1);
            new FollowFriendsRequest() {
                @Override
                public void onFinish(boolean result, String msg, Map<Long, Integer> data) {
                    onFollowResult(result, msg, (Map) data);
                }

                public void onFollowResult(boolean result, String msg, Map<Long, Integer> data) {
                    if (result) {
                        int state = data.get(anchor.getMemberId());
                        anchor.setFocus(state);
                        postFollowEvent(anchor.getMemberId());
                        // States 1 and 2 count as a successful follow and show a fixed toast; any
                        // other state shows the server message.
                        if (state == 1 || state == 2) {
                            ToastUtil.show(context, "");
                        } else {
                            ToastUtil.show(context, msg);
                        }
                    } else {
                        anchor.setFocus(focus);
                        ToastUtil.show(context, msg);
                    }
                    // Rebinds the row in both branches so the button visibility matches the final
                    // focus value.
                    notifyItemChanged(pos);
                }
            }.followFriends(memberId);
        }
    }

    /**
     * Broadcasts the follow on the default EventBus with focus fixed at 1, whatever state the
     * server returned.
     */
    private void postFollowEvent(long memberId) {
        FollowEventBean eventBean = new FollowEventBean();
        eventBean.setMember(memberId);
        eventBean.setFocus(1);
        EventBus.getDefault().post(eventBean);
    }

    /**
     * Does nothing if a timer already exists. The first tick comes after one second and then every
     * second. The TimerTask runs off the main thread, so it only posts the checker.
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
     * Drops any posted checkers before cancelling the timer so no update runs after this returns.
     * Only the constructor calls startTimer, so once stopped, this instance stays stopped.
     */
    public void stopTimer() {
        handler.removeCallbacksAndMessages(null);
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    class AnchorViewHolder extends RecyclerView.ViewHolder {
        TextView serialNumberView, nameView, signatureView, levelView;
        SimpleDraweeView headerView;
        ImageButton followButton;
        ImageView vipView;
        View dividerView;

        AnchorViewHolder(View itemView) {
            super(itemView);
            serialNumberView = (TextView) itemView.findViewById(R.id.serial_number_tv);
            headerView = (SimpleDraweeView) itemView.findViewById(R.id.header_iv);
            nameView = (TextView) itemView.findViewById(R.id.name_tv);
            signatureView = (TextView) itemView.findViewById(R.id.signature_tv);
            levelView = (TextView) itemView.findViewById(R.id.level_tv);
            followButton = (ImageButton) itemView.findViewById(R.id.follow_btn);
            vipView = (ImageView) itemView.findViewById(R.id.celebrity_vip);
            dividerView = itemView.findViewById(R.id.bottom_divider);
            // Gives each avatar view its drawee hierarchy once, when the holder is created.
            headerView.setHierarchy(new HierarchyBuilder().build(itemView.getResources()));
            // Sends whole-row clicks to the base adapter's onItemClick.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClick(AnchorViewHolder.this, v);
                }
            });
        }

        /**
         * Sets the countdown during bind so the text is correct before the next timer tick.
         */
        void bind(MicAnchorBean bean) {
            updateCountdown(signatureView, bean);
        }

        void hideDivider() {
            dividerView.setVisibility(View.INVISIBLE);
        }

        void showDivider() {
            dividerView.setVisibility(View.VISIBLE);
        }

    }
}
