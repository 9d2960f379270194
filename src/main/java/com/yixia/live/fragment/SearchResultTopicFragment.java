/*
 * Shows paged topic search results for the public keyword field in a vertical list. initData
 * builds the adapter and sends the first page request. Later pages are requested by the adapter's
 * load-more callback, and a tapped row opens TopticDetailedActivity. pageIndex, totalPages and
 * currentRequest are shared between loadTopics and its anonymous response handler. currentRequest
 * stays non-null until a response is handled, so only one search is in flight at a time.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.adapter.SearchTopicAdapter;
import com.yixia.live.activity.TopticDetailedActivity;
import com.yixia.live.bean.TopticBean;
import com.yixia.live.api.SearchTopicRequest;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;

public class SearchResultTopicFragment extends BaseFragment {

    /* ui */
    private RecyclerView recyclerView;
    private LinearLayout noTopicLayout;
    private TextView resultNumberText;

    /**
     * Created in initData, so initData must run before initView and setListener, which both
     * dereference it.
     */
    public SearchTopicAdapter adapter;

    private int pageIndex;
    private int totalPages;

    /**
     * Must be set before initData runs, because the first request is sent from there with this
     * value.
     */
    public String keyword;

    /**
     * Non-null while a search is pending. loadTopics ignores every call until handleResult sets it
     * back to null, including a refresh that arrives during a load-more.
     */
    private RequestTask currentRequest;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_result_topic;
    }

    @Override
    protected void initData() {
        adapter = new SearchTopicAdapter(context);
        adapter.setNoMoreThreshold(19);
        loadTopics(true);
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        noTopicLayout = (LinearLayout) rootView.findViewById(R.id.no_topic);
        resultNumberText = (TextView) rootView.findViewById(R.id.search_result_number_txt);
    }

    @Override
    protected void initView() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
        noTopicLayout.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                TopticBean bean = (TopticBean) adapter.getItem(position);
                if (bean != null) {
                    Intent intent = new Intent(context, TopticDetailedActivity.class);
                    // The detail screen receives the topic id and the topic text under these two
                    // extra keys.
                    intent.putExtra("topticId", bean.getTopicid());
                    intent.putExtra("toptic", bean.getTopic());
                    context.startActivity(intent);
                }
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener(){
            @Override
            public void onLoadMore() {
                loadTopics(false);
            }
        });
    }

    /**
     * Pass true to start over from the first page and replace the list, or false to append the
     * next page.
     */
    public void loadTopics(boolean refresh) {
        if (currentRequest == null) {
            if (refresh) {
                // Reset to 0 so the pre-increment in the search call asks for page 1. A load-more
                // call keeps the counter, so successive calls ask for pages 2, 3 and so on.
                pageIndex = 0;
            }
            currentRequest = new SearchTopicRequest() {
                @Override
                public void onFinish(boolean success, String message, ResponseDataBean<TopticBean> result) {
                    handleResult(success, message, (ResponseDataBean<TopticBean>) result);
                }

                public void handleResult(boolean success, String message, ResponseDataBean<TopticBean> rb) {
                    if (adapter != null) {
                        // Only a refresh clears old rows and reads totalPages. Load-more responses
                        // keep the total read from the first page.
                        if (refresh) {
                            adapter.clear();
                            if (rb != null) {
                                totalPages = rb.getTotalPage();
                            }
                        }
                        if (success) {
                            resultNumberText.setVisibility(View.VISIBLE);
                            resultNumberText.setText(String.format(context.getResources().getString(R.string.YXLOCALIZABLESTRING_2661), rb.getTotal() + ""));
                            adapter.addAll(rb.getList());
                            noTopicLayout.setVisibility(View.GONE);
                        } else {
                            noTopicLayout.setVisibility(View.VISIBLE);
                            resultNumberText.setVisibility(View.GONE);
                        }
                        // Example: with totalPages 3, once page 3 loads pageIndex is 3 and 3 < 3
                        // is false, so load-more stops. A failed response also turns it off.
                        adapter.setHasMore(success && pageIndex < totalPages);
                        adapter.notifyDataSetChanged();
                        // Cleared last, so a new loadTopics call is accepted only after this
                        // response has been applied to the list.
                        currentRequest = null;
                    }
                }
            }.search(keyword, ++pageIndex);
        }
    }
}
