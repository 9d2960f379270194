/*
 * Shows paged video search results for the public keyword field. The list can be in one of four
 * states: loading, results, no results and network error. initView creates the adapter and starts
 * the first search. The adapter's load-more callback requests later pages, and tapping the error
 * view restarts from page 1. loadVideos and its response handler share pageIndex, totalPages and
 * currentRequest, so only one search runs at a time. Each response picks the single view to
 * reveal, and a tapped row opens DetailVideoActivity with the VideoBean.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.adapter.SearchVideoAdapter;
import com.yixia.live.api.SearchVideoRequest;
import com.yixia.live.video.activity.DetailVideoActivity;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.play.bean.VideoBean;

public class SearchResultVideoFragment extends BaseFragment {

    /* ui */
    private RecyclerView recyclerView;
    private LinearLayout noVideoLayout;
    /**
     * Shown only when a request fails. Tapping it reruns the search from page 1.
     */
    private RelativeLayout networkErrorLayout;
    /**
     * Visible from the start of a refresh until its response arrives.
     */
    private RelativeLayout loadingLayout;
    private TextView resultNumberText;

    public SearchVideoAdapter adapter;

    /**
     * Sent with each request and handed to the adapter on each successful response.
     */
    public String keyword;

    private int pageIndex;
    private int totalPages;

    /**
     * Non-null while a search is pending. loadVideos ignores calls until handleResult clears it.
     */
    private RequestTask currentRequest;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_result_video;
    }

    /**
     * Empty because loadVideos touches views that findView sets. For that reason the adapter and
     * the first request are created in initView.
     */
    @Override
    protected void initData() {
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        noVideoLayout = (LinearLayout) rootView.findViewById(R.id.no_video);
        resultNumberText = (TextView) rootView.findViewById(R.id.search_result_number_txt);
        networkErrorLayout = (RelativeLayout) rootView.findViewById(R.id.layout_error_network);
        loadingLayout = (RelativeLayout) rootView.findViewById(R.id.layout_loading);
    }

    @Override
    protected void initView() {
        adapter = new SearchVideoAdapter(context);
        adapter.setNoMoreThreshold(19);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false));
        // Needs findView to have run first, since a refresh immediately changes the visibility of
        // loadingLayout and the other result views.
        loadVideos(true);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                VideoBean bean = (VideoBean) adapter.getItem(position);
                if (null != bean) {
                    Intent intent = new Intent(getContext(), DetailVideoActivity.class);
                    intent.putExtra("video", bean);
                    // Besides the whole bean, the detail screen gets its position and two false
                    // flags under the keys shown.
                    intent.putExtra("position", bean.getPosition());
                    intent.putExtra("ScorllToFirst", false);
                    intent.putExtra("ShowKeyB", false);
                    getContext().startActivity(intent);
                }
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadVideos(false);
            }
        });
        networkErrorLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying always restarts from page 1 rather than repeating the page that failed.
                loadVideos(true);
            }
        });
    }

    public void loadVideos(boolean refresh) {
        if (currentRequest == null) {
            if (refresh) {
                pageIndex = 0;
            }
            // On refresh every result view is hidden and only the loading view is shown, until
            // handleResult decides which one view to reveal.
            if (refresh) {
                loadingLayout.setVisibility(View.VISIBLE);
                recyclerView.setVisibility(View.GONE);
                noVideoLayout.setVisibility(View.GONE);
                networkErrorLayout.setVisibility(View.GONE);
                resultNumberText.setVisibility(View.GONE);
            }
            currentRequest = new SearchVideoRequest() {
                @Override
                public void onFinish(boolean success, String message, ResponseDataBean<VideoBean> result) {
                    handleResult(success, message, (ResponseDataBean<VideoBean>) result);
                }

                public void handleResult(boolean success, String message, ResponseDataBean<VideoBean> rb) {
                    // Hidden before the adapter check, so the loading view goes away on every
                    // response.
                    loadingLayout.setVisibility(View.GONE);
                    if (adapter != null) {
                        if (refresh) {
                            adapter.clear();
                            // The adapter is notified right after clearing, so the old rows
                            // disappear even if this response brings no list.
                            adapter.notifyDataSetChanged();
                            if (rb != null) {
                                totalPages = rb.getTotalPage();
                            }
                        }
                        if (success) {
                            resultNumberText.setVisibility(View.VISIBLE);
                            // Builds the count line as fixed text around the total, with a colour
                            // span covering every character of the number. For example, a total of
                            // 42 gives a span from 0 to 2.
                            SpannableStringBuilder style = new SpannableStringBuilder();
                            style.append("搜索到");
                            SpannableString spannableString = new SpannableString(rb.getTotal() + "");
                            spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#F5A623")), 0, spannableString.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            style.append(spannableString);
                            style.append("个视频");
                            resultNumberText.setText(style);
                            adapter.setKeyword(keyword);
                            adapter.addAll(rb.getList());
                            // The empty view is chosen from the adapter's item count after adding,
                            // not from the response total. A successful refresh with an empty list
                            // therefore shows noVideoLayout instead of the list.
                            if (adapter.getItemCount() > 0) {
                                recyclerView.setVisibility(View.VISIBLE);
                                resultNumberText.setVisibility(View.VISIBLE);
                                noVideoLayout.setVisibility(View.GONE);
                                networkErrorLayout.setVisibility(View.GONE);
                            } else {
                                recyclerView.setVisibility(View.GONE);
                                resultNumberText.setVisibility(View.GONE);
                                noVideoLayout.setVisibility(View.VISIBLE);
                                networkErrorLayout.setVisibility(View.GONE);
                            }
                        } else {
                            recyclerView.setVisibility(View.GONE);
                            resultNumberText.setVisibility(View.GONE);
                            noVideoLayout.setVisibility(View.GONE);
                            networkErrorLayout.setVisibility(View.VISIBLE);
                        }
                        // Example: with totalPages 4, after page 4 loads pageIndex is 4 and 4 < 4
                        // is false, so load-more stops. Any failure also stops it until a refresh.
                        adapter.setHasMore(success && pageIndex < totalPages);
                        adapter.notifyDataSetChanged();
                        currentRequest = null;
                    }
                }
            }.search(keyword, ++pageIndex, 20);
        }
    }
}
