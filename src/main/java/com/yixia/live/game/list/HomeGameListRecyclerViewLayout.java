/*
 * Builds the game home page: a header with banners and channels, followed by a list of
 * collections. Each refresh fires three independent requests. Banners and channels go into the
 * header, and collections go to the list callback, so the header may update before or after the
 * list. Load-more does nothing, so all collections arrive in one response. Each collection
 * response stamps lastRequestTime, which getLastRequestTime exposes.
 */
package com.yixia.live.game.list;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.ViewGroup;

import com.yixia.live.api.game.BannerListRequest;
import com.yixia.live.api.game.GameChannelListRequest;
import com.yixia.live.api.game.GameHomeLiveRequest;
import com.yixia.live.bean.GameChannelListBean;
import com.yixia.live.bean.GameCollectionBean;
import com.yixia.live.bean.SliderListBean;
import com.yixia.live.game.holder.GameCollectionViewHolder;
import com.yixia.live.game.view.GameListHeaderView;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.recycleview.LayoutCallback;
import com.yixia.live.view.recycleview.Pager;
import com.yixia.live.view.recycleview.PtrRecycleViewLayout;

import java.util.Iterator;
import java.util.List;

import tv.garvoza.base.recycler.adapter.RecyclerViewHolder;

public class HomeGameListRecyclerViewLayout
        extends PtrRecycleViewLayout<GameCollectionBean, GameHomeLiveRequest> {

    /**
     * A single header instance, added to the adapter once and then updated in place by the banner
     * and channel responses.
     */
    private GameListHeaderView headerView;
    private BannerListRequest sliderCallback;
    private GameChannelListRequest channelCallback;
    /**
     * Milliseconds of the latest collection response, set on success and failure alike. It is 0
     * until the first response arrives.
     */
    private long lastRequestTime;

    public HomeGameListRecyclerViewLayout(Context context) {
        super(context);
        initHeaderView();
    }

    public HomeGameListRecyclerViewLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initHeaderView();
    }

    public HomeGameListRecyclerViewLayout(Context context, AttributeSet attrs,
                                          int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initHeaderView();
    }

    /**
     * Runs in each constructor, so the header is in the adapter before any data loads.
     */
    private void initHeaderView() {
        headerView = new GameListHeaderView(getContext());
        getAdapter().addHeader(headerView);
    }

    @Override
    public void requestRefresh(Pager pager, LayoutCallback callback) {
        // The banner and channel requests are restarted on every refresh, independent of the list
        // request.
        requestBanners();
        requestChannels();
        if (primaryPresenter == null) {
            primaryPresenter = new HomeCollectionCallback(callback);
        }
        // Collections come from one request with no page number, so the pager argument is not
        // read.
        primaryPresenter.requestHomeVideos();
        UmengUtil.reportToUmengByType(getContext(), "HotRefresh", "HotRefresh");
    }

    /**
     * Left empty, so reaching the end of the list never loads more.
     */
    @Override
    public void requestLoadMore(Pager pager, LayoutCallback callback) {
        // no more
    }

    @Override
    public RecyclerViewHolder createViewHolder(ViewGroup parent, int viewType) {
        Log.i("tag", "count:" + getAdapter().getDataCount());
        // The holder's position is set to the current data count when the holder is created.
        // onBindItem overwrites it at bind time, so the value reflects the count at the last bind.
        return GameCollectionViewHolder.create(parent.getContext())
                .setPosition(getAdapter().getDataCount());
    }

    @Override
    public void onBindItem(RecyclerViewHolder holder, int position) {
        // Only collection holders get the update; other holder types are left alone.
        if (holder instanceof GameCollectionViewHolder) {
            ((GameCollectionViewHolder) holder).setPosition(getAdapter().getDataCount());
        }
    }

    @Override
    public Pager getPtrPager() {
        // Each call returns a new Pager constructed with 100, which requestRefresh never reads.
        return new Pager(100);
    }

    private void requestBanners() {
        // Built on the first refresh and reused on later ones.
        if (sliderCallback == null) {
            sliderCallback = new BannerListRequest() {
                @Override
                public void onFinish(boolean success, String msg, SliderListBean o) {
                    handleResult(success, msg, (SliderListBean) o);
                }

                public void handleResult(boolean success, String msg, SliderListBean result) {
                    // The success flag is ignored. A null result or list goes to setBanners, which
                    // then hides the banner.
                    headerView.setBanners(result == null ? null : result.getList());
                }
            };
        }
        sliderCallback.startRequest(null);
    }

    private void requestChannels() {
        if (channelCallback == null) {
            channelCallback = new GameChannelListRequest() {
                @Override
                public void onFinish(boolean success, String msg, GameChannelListBean o) {
                    handleResult(success, msg, (GameChannelListBean) o);
                }

                public void handleResult(boolean success, String msg, GameChannelListBean result) {
                    // Likewise, a null result hides the channel row, and a non-empty list replaces
                    // its items.
                    headerView.setChannels(result == null ? null : result.getList());
                }
            };
        }
        channelCallback.startRequest(null);
    }

    public long getLastRequestTime() {
        return lastRequestTime;
    }

    private class HomeCollectionCallback extends GameHomeLiveRequest {
        private LayoutCallback listener;

        @Override
        public void onFinish(boolean success, String msg, List<GameCollectionBean> o) {
            handleCollections(success, msg, (List) o);
        }

        public HomeCollectionCallback(LayoutCallback callback) {
            this.listener = callback;
        }

        public void handleCollections(boolean success,
                                      String msg, List<GameCollectionBean> result) {
            // Stamped before the success check, so failed loads also update the time.
            lastRequestTime = System.currentTimeMillis();
            if (success) {
                if (result != null) {
                    // Removes in place any null collection and any whose list is null or empty.
                    // For example, [A with 3 items, empty B, null] leaves [A].
                    Iterator<GameCollectionBean> iterator = result.iterator();
                    while (iterator.hasNext()) {
                        GameCollectionBean bean = iterator.next();
                        if (bean == null || bean.getList() == null || bean.getList().size() == 0) {
                            iterator.remove();
                        }
                    }
                }
                // A null result is passed on unchanged, and -1 is given as the second argument.
                listener.onSuccess(result, -1);
                HomeGameListRecyclerViewLayout.this.showLoading();
            } else {
                // On failure the code from responseBean and the message go to the callback.
                listener.onFailure(responseBean.getResult(), msg);
            }
        }
    }
}
