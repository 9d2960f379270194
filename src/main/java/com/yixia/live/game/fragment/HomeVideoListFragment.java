/*
 * Shows the home video feed on top of BaseVideoListFragment: loadData fetches a page and either
 * replaces the adapter contents or appends to them. While resumed, a one-second RxJava tick tracks
 * how long each on-screen video stays visible and reports a video at its second count. The
 * showCounts map is shared by that tick and by scrollToTopAndRefresh, both locking
 * VideoShowCountBean.class. Clicking an item past position 30 fetches a recommended video once and
 * inserts it right after that item.
 */
package com.yixia.live.game.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;

import com.yixia.live.R;
import com.yixia.live.activity.SearchUserActivity;
import com.yixia.live.api.video.GetVideoListRequest;
import com.yixia.live.api.video.VideoInfoLoader;
import com.yixia.live.bean.HomeVideoListBean;
import com.yixia.live.bean.VideoShowCountBean;
import com.yixia.live.report.VideoShowReporter;
import com.yixia.live.game.adapter.HomeVideoAdapter;
import com.yixia.live.game.navigation.GameNavigator;
import com.yixia.live.view.recycleview.loadmore.BaseRecyclerAdapter;
import com.yixia.live.view.recycleview.loadmore.ListDataSource;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.Subscribe;

import tv.garvoza.play.bean.VideoBean;
import tv.garvoza.play.bean.event.TabRefreshBean;

public class HomeVideoListFragment extends BaseVideoListFragment {

    private ImageView searchIcon;

    private ImageView messageIcon;

    /**
     * Video id to count for the videos visible at the previous tick; each tick replaces it whole.
     */
    private Map<Long, VideoShowCountBean> showCounts;

    /**
     * Used only by onVideoItemClick.
     */
    private Object refreshLock = new Object();

    @Override
    protected int onCreateView() {
        return R.layout.fragment_home_video_list;
    }

    @Override
    protected void findView(){
        super.findView();
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);
        messageIcon = (ImageView) rootView.findViewById(R.id.iv_message);
    }

    @Override
    protected void initView() {
        super.initView();

        showLoading();
        // Initial load with refresh true, so the adapter starts from a cleared list.
        loadData(true);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new HomeVideoAdapter(context);
    }

    @Override
    public void scrollToTopAndRefresh() {
        // Cleared under the tick's lock so a tick never rebuilds from a map that is being reset;
        // counting restarts from zero after the refresh.
        synchronized (VideoShowCountBean.class){
            showCounts = null;
        }
        super.scrollToTopAndRefresh();
    }

    @Override
    public void onPause() {
        // Dropping the counts here makes every visible video start counting again when the
        // fragment resumes.
        showCounts = null;
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every second, count how often each visible video has been seen on screen
        pauseDisposables.add(io.reactivex.Observable.interval(0l, 1000l, TimeUnit.MILLISECONDS)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<Long>() {
                    @Override
                    public void accept(Long aLong) throws Exception {
                        synchronized (VideoShowCountBean.class){
                            int first = layoutManager.findFirstVisibleItemPosition();
                            int last = layoutManager.findLastVisibleItemPosition();
                            HashMap<Long, VideoShowCountBean> results = new HashMap<>();
                            for (int i=first;i<=last;++i){
                                VideoBean videoBean = ((ListDataSource<VideoBean, ?>)adapter).getItem(i);
                                if (videoBean != null){
                                    // The new bean's count plus the count from the previous tick
                                    // gives a running total for a video that stays in view.
                                    VideoShowCountBean countBean = new VideoShowCountBean(videoBean.getContext(), videoBean.getVideoid());
                                    if (showCounts != null){
                                        VideoShowCountBean showCountBean = showCounts.get(videoBean.getVideoid());
                                        if (showCountBean != null){
                                            countBean.addCount(showCountBean.getCount());
                                        }
                                    }

                                    // Only an exact match with 2 reports, so a video reports once
                                    // per continuous stretch on screen. If a fresh bean starts at
                                    // 1, three ticks in view give 1, 2, 3 and report only at the
                                    // second.
                                    if (countBean.getCount() == 2){//等于2次的时候上报
                                        VideoShowReporter.reportPlayTime(countBean.getContext(), countBean.getVideoid());
                                    }
                                    results.put(videoBean.getVideoid(), countBean);
                                }
                            }
                            // Ids no longer visible are dropped here, so a video that scrolls away
                            // and back counts from the start again and can report again.
                            showCounts = results;
                        }
                    }
                }));
    }

    @Override
    protected void setListener(){
        super.setListener();
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchUserActivity.class));
            }
        });

        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                GameNavigator.openMessageChat(getContext());
            }
        });
    }


    @Override
    protected void loadData(final boolean refresh) {
        GetVideoListRequest request = new GetVideoListRequest(){
            @Override
            public void onFinish(boolean success, String status, HomeVideoListBean data) {
                handleResult(success, status, data);
            }

            public void handleResult(boolean success, String info, HomeVideoListBean videoListBean) {
                // The pull-to-refresh spinner stops on both success and failure.
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }
                if (!success){
                    showNetworkError();
                }else {
                    if (refresh) {
                        adapter.clear();
                    }

                    List<VideoBean> videoBeanList = new ArrayList<VideoBean>();
                    // A null response adds nothing, which leaves videoBeanList empty and turns
                    // hasMore off below.
                    if (videoListBean != null) {
                        videoBeanList.addAll(videoListBean.getList());
                        ((ListDataSource<VideoBean, ?>)adapter).addData(videoBeanList);
                    }


                    // The footer appears only once the adapter holds at least one item.
                    adapter.setFooterVisible(adapter.getDataCount() > 0);
                    // A page with no items ends load-more paging.
                    adapter.setHasMore(videoBeanList.size() != 0);

                    if (refresh) {
                        adapter.notifyDataSetChanged();
                    } else {
                        // The range starts after the headers and the items that were there before.
                        // For example, with 1 header, 20 old items and 10 new ones, the data count
                        // is now 30, so 10 rows insert from position 1 + 30 - 10 = 21.
                        adapter.notifyItemRangeInserted(adapter.getHeaderCount()+adapter.getDataCount()-videoBeanList.size(), videoBeanList.size());
                    }

                    refreshContentState();
                }
            }

        };
        request.getVideoList();
    }

    @Override
    protected void onVideoItemClick(int position, final VideoBean video) {
        synchronized (refreshLock){
            // Only clicks past position 30 fetch a recommendation. The hasRecommend flag is set
            // before the request starts, so further clicks on the same video do nothing.
            if (position > 30){

                if (video != null && !video.isHasRecommend()){
                    video.setHasRecommend(true);

                    VideoInfoLoader.fetchFirstVideo(String.valueOf(video.getVideoid()), new VideoInfoLoader.VideoLoadListener() {
                        @Override
                        public void onVideoLoaded(VideoBean recommend) {

                            if (recommend != null){
                                // Inserts after the video's own stored position rather than the
                                // clicked one, and adds the header count when converting to an
                                // adapter position.
                                int index = video.getPosition();
                                adapter.getData().add(index+1, recommend);

                                adapter.notifyItemInserted(index+1+adapter.getHeaderCount());
                            }
                        }

                    });
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabRefreshBean bean) {
        // Index 0 is this tab.
        if (bean.getIndex() == 0) {
            scrollToTopAndRefresh();
        }
    }
}
