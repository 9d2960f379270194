/*
 * Shows live search results for keyword in a two-column grid, loading pages of 20 through
 * SearchLiveRequest and appending more on load-more. loadLives keeps one request in flight through
 * requestTask, resets page on refresh and increments it for each request. The result handler
 * updates hasMore, the result count and the empty view, and it drops new items that repeat any of
 * the last ten shown.
 */
package com.yixia.live.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.adapter.TopicDetailAdapter;
import com.yixia.live.api.SearchLiveRequest;
import com.yixia.live.utils.LiveNavigator;

import java.util.ArrayList;
import java.util.List;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;

/**
 * 搜索直播结果
 */
public class SearchResultLiveFragment extends BaseFragment {
    private RecyclerView recyclerView;
    private TopicDetailAdapter adapter;
    /**
     * Public, and read each time a request starts; initData's first load uses whatever value it
     * holds at that moment.
     */
    public String keyword;
    private LinearLayout emptyView;
    private TextView resultCountView;

    private RequestTask requestTask;
    /**
     * Last page requested; it starts at 0, so the first request asks for page 1.
     */
    private int page = 0;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_result_live;
    }

    @Override
    protected void initData() {
        adapter = new TopicDetailAdapter(context);
        adapter.setNoMoreThreshold(19);
        loadLives(true);
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        emptyView = (LinearLayout) rootView.findViewById(R.id.no_topic);
        resultCountView = (TextView) rootView.findViewById(R.id.search_result_number_txt);
    }

    @Override
    protected void initView() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        emptyView.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                LiveBean item = adapter.getItem(position);
                if (item != null) {
                    LiveNavigator.openLive(context, item);
                }
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadLives(false);
            }
        });
    }

    /**
     * The synchronized null check allows one request at a time; a load-more or refresh issued
     * while one is running is dropped.
     */
    public synchronized void loadLives(final boolean refresh) {
        if (requestTask == null) {
            if (refresh) {
                page = 0;
            }
            requestTask = new SearchLiveRequest() {
                @Override
                public void onFinish(boolean successful, String message, ResponseDataBean<LiveBean> result) {
                    onSearchResult(successful, message, (ResponseDataBean<LiveBean>) result);
                }

                public void onSearchResult(boolean isSuccess, String message, ResponseDataBean<LiveBean> responseDataBean) {
                    // More pages are expected only after a full, successful page: 20 items with a
                    // limit of 20 keeps load-more on, while 7 items turns it off.
                    adapter.setHasMore(isSuccess && responseDataBean.getList().size() == responseDataBean.getLimit());
                    if (refresh) {
                        adapter.clear();
                    }
                    if (isSuccess) {
                        recyclerView.setVisibility(View.VISIBLE);
                        resultCountView.setVisibility(View.VISIBLE);
                        resultCountView.setText(String.format(context.getResources().getString(R.string.YXLOCALIZABLESTRING_2357), responseDataBean.getTotal() + ""));
                        List<LiveBean> items = responseDataBean.getList();
                        List<LiveBean> currentList = adapter.getItems();
                        List<LiveBean> disList = new ArrayList<>();
                        // Each new item is compared by scid against at most the ten newest items
                        // already shown. With 25 shown, items 16 to 25 are checked and matches are
                        // skipped. After a refresh the adapter was just cleared, so nothing is
                        // filtered.
                        int maxRecent = currentList.size() > 10 ? 10 : currentList.size();
                        for (int i = 0; i < items.size(); i++) {
                            boolean isRepeat = false;
                            for (int j = 0; j < maxRecent; j++) {
                                if (items.get(i).getScid().equals(currentList.get(currentList.size() - 1 - j).getScid())) {
                                    isRepeat = true;
                                    break;
                                }
                            }
                            if (!isRepeat) {
                                disList.add(items.get(i));
                            }
                        }
                        adapter.addItems(disList);
                        emptyView.setVisibility(View.GONE);
                    } else {
                        // Any failure, a failed load-more included, hides the count and the list
                        // and shows the empty view.
                        resultCountView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    }

                    adapter.notifyDataSetChanged();
                    requestTask = null;
                }
            }.search(keyword, ++page, 20);
        }
    }
}
