/*
 * Shows a member's videos in a vertical list, with VideoListPresenter doing the loading and
 * calling back onVideoListLoaded. initData creates the presenter for member, and initView wires
 * the adapter and issues the first request with refresh set to true. Later pages come through the
 * load-more listener with refresh set to false. The callback clears the list on refresh, appends
 * each page, decides whether more pages exist, and switches between the list, the empty view and
 * the network-off state.
 */
package com.yixia.live.modules.view.fragment;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.yixia.live.R;
import com.yixia.live.bean.PersonVideoListBean;
import com.yixia.live.modules.adapter.VideoListAdapter;
import com.yixia.live.modules.presenter.VideoListPresenter;
import com.yixia.live.modules.view.PersonVideoListCallback;
import com.yixia.live.view.LoadingStateLayout;
import com.yixia.live.view.member.MemberEmptyView;
import com.yixia.live.view.recycleview.loadmore.LoadMoreListener;

/**
 * 个人页"视频"tab
 */
public class UserVideoListFragment extends BaseUserInfoFragment implements PersonVideoListCallback {

    private RecyclerView recyclerView;
    private VideoListAdapter adapter;
    private MemberEmptyView emptyView;
    private LoadingStateLayout loadingLayout;
    private VideoListPresenter listPresenter;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_video_list, container, false);
    }

    @Override
    protected void initData() {
        // The presenter is created here and used in initView, so initData must run before
        // initView.
        listPresenter = new VideoListPresenter(member);
        listPresenter.setView(this);
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        emptyView = (MemberEmptyView) rootView.findViewById(R.id.empty_view);
        loadingLayout = (LoadingStateLayout) rootView.findViewById(R.id.layout_loading_state);
    }

    @Override
    protected void initView() {
        emptyView.setNoContentPrompt(R.drawable.no_live, "暂无视频");
        adapter = new VideoListAdapter(context);
        // Load-more is switched off here; after that, only setHasMore is updated for each page, in
        // onVideoListLoaded.
        adapter.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        recyclerView.setAdapter(adapter);
        adapter.setLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                listPresenter.loadVideos(false);
            }
        });
        listPresenter.loadVideos(true);
        // The spinner is shown after the first request is issued and is hidden at the start of
        // onVideoListLoaded.
        loadingLayout.showLoading();
    }

    @Override
    public void onRefresh() {
        // Existing rows stay visible until the reply arrives, because clearing happens in the
        // callback only when refresh is true.
        listPresenter.loadVideos(true);
    }

    /**
     * VideoListPresenter passes (reset, success, data).
     */
    @Override
    public void onVideoListLoaded(boolean refresh, boolean success, PersonVideoListBean bean) {
        loadingLayout.hideLoading();
        loadData();
        if (success && bean != null) {
            // A refresh replaces the rows, while a load-more page is appended after the current
            // ones.
            if (refresh) {
                adapter.clear();
            }
            if (bean.getList() != null) {
                adapter.addAll(bean.getList());
            }
            // More pages exist only if this page had items and page is below totalPage: page 2 of
            // 3 with 10 items gives true, while page 3 of 3 or an empty page gives false.
            adapter.setHasMore(bean.getList() != null && !bean.getList().isEmpty()
                    && bean.getPage() < bean.getTotalPage());
            adapter.notifyDataSetChanged();
        } else if (adapter.getDataCount() == 0) {
            // On failure the current rows are kept, and the network-off state appears only if
            // nothing has loaded yet.
            loadingLayout.showNetworkOff();
        }
        // This runs on success and failure alike, so with zero rows the empty view shows even
        // alongside the network-off state.
        emptyView.setVisibility(adapter.getDataCount() == 0 ? View.VISIBLE : View.GONE);
    }
}
