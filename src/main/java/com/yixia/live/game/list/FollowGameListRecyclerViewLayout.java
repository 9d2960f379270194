/*
 * Shows a pull-to-refresh two-column grid of live items from followed members, with the same
 * divider and last-item span rules as the channel list. Refresh and load-more lazily build
 * separate request objects that query by page and pass results to the callback each one was
 * created with. Each item view reports clicks back here through OnEventTrackListener. A live click
 * sends an analytics event, and so does every refresh. The no-content layout is overridden with a
 * follow-page layout.
 */
package com.yixia.live.game.list;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.ViewGroup;

import com.yixia.live.R;
import com.yixia.live.api.FollowMemberLivesRequest;
import com.yixia.live.game.holder.GameLiveViewHolder;
import com.yixia.live.game.view.GameLiveView;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.recycleview.LayoutCallback;
import com.yixia.live.view.recycleview.Pager;
import com.yixia.live.view.recycleview.PtrRecycleViewLayout;
import com.yixia.live.view.recycleview.decoration.ListDividerDecoration;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.adapter.RecyclerViewHolder;

public class FollowGameListRecyclerViewLayout extends PtrRecycleViewLayout<LiveBean, FollowMemberLivesRequest>
        implements GameLiveView.OnEventTrackListener {

    public FollowGameListRecyclerViewLayout(Context context) {
        super(context);
        initItemDecoration();
    }

    public FollowGameListRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initItemDecoration();
    }

    public FollowGameListRecyclerViewLayout(Context context, AttributeSet attrs,
                                            int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initItemDecoration();
    }

    private void initItemDecoration() {
        getRecyclerView().addItemDecoration(new ListDividerDecoration(getContext())
                .setDrawEdges(true));
    }

    @Override
    public void requestRefresh(Pager pager, LayoutCallback callback) {
        // Created once, so later refreshes reuse the first callback.
        if (primaryPresenter == null) {
            primaryPresenter = new FollowListCallback(callback);
        }
        // The first argument is always 0L here; only the page number varies.
        primaryPresenter.query(0L, pager.getPage());
        // The analytics event is sent on every refresh request, whether or not the request later
        // succeeds.
        UmengUtil.reportToUmengByType(getContext(), "FollowRefresh", "FollowRefresh");
    }

    @Override
    public void requestLoadMore(Pager pager, LayoutCallback callback) {
        if (secondaryPresenter == null) {
            secondaryPresenter = new FollowListCallback(callback);
        }
        // Uses the separate load-more request object and sends no refresh analytics event.
        secondaryPresenter.query(0L, pager.getPage());
    }

    @Override
    public RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType) {
        // Every holder gets position 1 and this layout as its click tracker, so onLiveClick and
        // onReplayClick below receive the item clicks.
        return GameLiveViewHolder.create(parent.getContext())
                .setPosition(1)
                .setOnEventTrackListener(this);
    }

    /**
     * Called by GameLiveView after it opens the room for an item with status 10, and only when
     * this layout is its tracker.
     */
    @Override
    public void onLiveClick() {
        /**
         * 友盟统计
         */
        UmengUtil.reportToUmengByType(getContext(), "FollowListIn", "FollowListIn");
    }

    /**
     * Replay clicks arrive here, but nothing is recorded.
     */
    @Override
    public void onReplayClick() {

    }

    @Override
    public Pager getPtrPager() {
        // Each call returns a new Pager constructed with 10, against 30 in the channel list.
        return new Pager(10);
    }

    @Override
    public RecyclerView.LayoutManager getLayoutManager() {
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getContext(), 2, GridLayoutManager.VERTICAL, false);
        // Same rule as the channel list: in this vertical two-column grid, the last position spans
        // both columns and all others take one.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                //处理条目View，占的格子数
                return position == getAdapter().getItemCount() - 1 ? 2 : 1;
            }
        });
        return gridLayoutManager;
    }

    @Override
    public int getNoContentLayout() {
        return R.layout.layout_on_content_follow_page;
    }

    private class FollowListCallback extends FollowMemberLivesRequest {
        private LayoutCallback listener;

        @Override
        public void onFinish(boolean success, String msg, ResponseDataBean<LiveBean> o) {
            handleResult(success, msg, (ResponseDataBean) o);
        }

        public FollowListCallback(LayoutCallback callback) {
            this.listener = callback;
        }

        /**
         * Success forwards the list and getResult(). Failure forwards the code from responseBean
         * with the message.
         */
        public void handleResult(boolean success, String msg, ResponseDataBean<LiveBean> result) {
            if (success) {
                listener.onSuccess(result.getList(), getResult());
            } else {
                listener.onFailure(responseBean.getResult(), msg);
            }
        }
    }
}
