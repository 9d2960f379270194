/*
 * Shows a paged list of videos for one category, loading pages through GetGameVideosRequest into a
 * TagVideoAdapter handed to the base list fragment. The category is kept in both fields and the
 * arguments Bundle so it survives recreation, and updateCategory switches it in place. Each
 * refresh bumps a sequence number, so callbacks from requests started before the latest refresh
 * are dropped.
 */
package com.yixia.live.fragment;

import com.yixia.live.R;
import com.yixia.live.api.video.GetGameVideosRequest;
import com.yixia.live.bean.CategoryVideoListBean;
import com.yixia.live.game.adapter.TagVideoAdapter;
import com.yixia.live.game.fragment.BaseVideoListFragment;
import com.yixia.live.view.recycleview.loadmore.BaseRecyclerAdapter;
import com.yixia.live.view.recycleview.loadmore.ListDataSource;

import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

public class CategoryVideoFragment extends BaseVideoListFragment {

    private String categoryId;
    private String categoryName;
    private int page;
    /**
     * Incremented on each refresh. A callback whose captured value differs belongs to an older
     * request and is ignored.
     */
    private int requestSeq;

    /**
     * categoryId and categoryName are stored in fields and in the arguments Bundle.
     */
    public static CategoryVideoFragment newInstance(String categoryId, String categoryName) {
        CategoryVideoFragment fragment = new CategoryVideoFragment();
        fragment.categoryId = categoryId;
        fragment.categoryName = categoryName;
        Bundle args = new Bundle();
        args.putString("categoryId", categoryId);
        args.putString("categoryName", categoryName);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_category_videos;
    }

    @Override
    protected void initView() {
        super.initView();
        // Re-reads from the arguments because a recreated fragment gets its Bundle back but not
        // the fields set in newInstance.
        categoryId = getArguments().getString("categoryId");
        categoryName = getArguments().getString("categoryName");
        showLoading();
        loadData(true);
    }

    @Override
    protected BaseRecyclerAdapter createAdapter() {
        return new TagVideoAdapter(context);
    }

    @Override
    protected void setListener() {
        super.setListener();
    }

    public void updateCategory(String categoryId, String categoryName) {
        this.categoryId = categoryId;
        this.categoryName = categoryName;
        // getArguments is non-null here only when the fragment came from newInstance. Writing the
        // Bundle keeps the new category after recreation.
        getArguments().putString("categoryId", categoryId);
        getArguments().putString("categoryName", categoryName);
        loadData(true);
    }

    @Override
    protected void loadData(final boolean refresh) {
        if (refresh) {
            page = 0;
            requestSeq++;
        }
        // A load-more keeps the current seq, so its reply is still accepted unless a refresh
        // starts in between.
        final int seq = requestSeq;
        new GetGameVideosRequest() {
            @Override
            public void onFinish(boolean success, String msg, CategoryVideoListBean bean) {
                if (seq != requestSeq) {
                    return;
                }
                if (refreshLayout.isRefreshing()) {
                    refreshLayout.finishRefresh();
                }

                if (!success) {
                    showNetworkError();
                    return;
                }
                if (refresh) {
                    adapter.clearData();
                }

                // A null bean or list counts as an empty page, which turns off load-more.
                List videoList = new ArrayList<>();
                if (bean != null && bean.getList() != null) {
                    videoList.addAll(bean.getList());
                }
                ((ListDataSource) adapter).addAll(videoList);
                adapter.setHasMore(videoList.size() != 0);
                adapter.notifyDataSetChanged();

                refreshContentState();
            }
        }.getGameVideos(page++, categoryId);
    }
}
