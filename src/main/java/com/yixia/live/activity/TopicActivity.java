/*
 * Shows a two-column grid of ranked topics under a child fragment, and returns the tapped topic to
 * the caller as the "toptic" extra. initData adds the fragment, attaches the adapter and starts
 * the first load. setListener then wires pull-to-refresh and load-more into loadTopics, and item
 * taps into the return path. loadTopics uses loadTask so that at most one request runs at a time,
 * and pageNum holds the last page requested. Each reply stops the spinner and sets whether more
 * pages exist; on a refresh it replaces the list instead of appending.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.yixia.live.R;
import com.yixia.live.adapter.TopticAdapter2;
import com.yixia.live.api.RankTopicsRequest;
import com.yixia.live.bean.TopticBean;
import com.yixia.live.fragment.TopticChildFragment;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;

/**
 * 选择话题的页面，选中后把话题返回给调用方
 *
 */

public class TopicActivity extends BaseFragmentActivity {

    private RecyclerView topicList;
    /**
     * Non-null while a request is running; loadTopics returns early while it is set, and the reply
     * handler clears it.
     */
    private RequestTask loadTask;
    /**
     * Last page requested. A refresh resets it to 0, and each request pre-increments it, so a
     * refresh always asks for page 1.
     */
    private int pageNum = 0;
    private TopticAdapter2 adapter;
    private SwipeRefreshLayout refreshLayout;

    private TopticChildFragment childFragment;

    private Handler handler;

    @Override
    protected int getContentView() {
        return R.layout.activity_toptic;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_layout);
        topicList = (RecyclerView) findViewById(android.R.id.list);
        // The status bar change is posted to the main thread and runs 100 ms after the views are
        // found, not inline.
        handler = new Handler(getMainLooper());
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                changeDarkStatusBar();
            }
        }, 100);
    }

    @Override
    protected void initData() {
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        childFragment = new TopticChildFragment();
        // commitAllowingStateLoss does not throw if the state was already saved, but the fragment
        // change can then be lost on restore.
        getSupportFragmentManager()
                .beginTransaction()
                .replace(R.id.search_user_frame, childFragment)
                .commitAllowingStateLoss();
        //两列网格
        topicList.setLayoutManager(new GridLayoutManager(context, 2));

        adapter = new TopticAdapter2(context);
        topicList.setAdapter(adapter);
        loadTopics(true);
    }

    @Override
    protected void setListener() {
        //对于列表的点击事件
        adapter.setOnItemClickListener(topicList, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                Intent intent = new Intent();
                intent.putExtra("toptic", ((TopticBean) adapter.getItem(position)).getTopic());
                // The result code is RESULT_CANCELED, so a caller must read the "toptic" extra
                // without checking for RESULT_OK.
                setResult(RESULT_CANCELED, intent);
                finish();
            }
        });

        //监听下拉刷新
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a load-more request is still running, this refresh is dropped, and the
                // spinner stops only when that earlier reply arrives.
                loadTopics(true);
            }
        });

        //监听滑动到底部，显示更多
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadTopics(false);
                // Hides the soft keyboard from whichever view holds focus; if nothing is focused,
                // nothing happens.
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                View focusView = getCurrentFocus();
                if (focusView != null) {
                    imm.hideSoftInputFromWindow(focusView.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        });

    }

    @Override
    public void onClick(View v) {
    }

    private void loadTopics(final boolean refresh) {
        // A refresh or load-more made while loadTask is set is ignored, not queued.
        if (loadTask != null) {
            return;
        }
        if (refresh) {
            pageNum = 0;
        }
        loadTask = new RankTopicsRequest() {
            @Override
            public void onFinish(boolean success, String result, ResponseDataBean<TopticBean> responseData) {
                handleResult(success, result, (ResponseDataBean<TopticBean>) responseData);
            }

            public void handleResult(boolean success, String result,
                                     ResponseDataBean<TopticBean> responseData) {
                // The spinner stops on every reply, whether it succeeded or failed.
                refreshLayout.setRefreshing(false);
                // A full page means more may follow. With limit 30, a reply of 30 items keeps
                // load-more on and a reply of 12 turns it off. The && keeps a failed reply's list
                // from being read.
                adapter.setHasMore(success && responseData.getList().size() == responseData.getLimit());
                if (refresh) {
                    // The old items are cleared even when the refresh failed, so a failed refresh
                    // leaves an empty grid.
                    adapter.clear();
                }
                if (success) {
                    adapter.addAll(responseData.getList());
                }
                adapter.notifyDataSetChanged();
                // Cleared last, so the next load can start only after this reply has been applied.
                loadTask = null;
            }
        }.requestPage(++pageNum, 30, 0);
    }
}
