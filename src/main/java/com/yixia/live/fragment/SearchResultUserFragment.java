/*
 * Shows paged member search results for the public keyword field, using the same request and
 * paging scheme as the topic results. initData creates the adapter and requests page 1, and the
 * adapter's load-more callback asks for the following pages. loadUsers and its response handler
 * share pageIndex, totalPages and currentRequest, and only one search is outstanding at a time.
 * Tapping a row turns the search row into a MemberBean and opens MemberInfoActivity. Every handled
 * response also resets the window's soft input mode.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.live.R;
import com.yixia.live.adapter.SearchExpertAdapter;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.bean.SearchBean;
import com.yixia.live.api.MemberSearchRequest;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;

public class SearchResultUserFragment extends BaseFragment {

    /* ui */
    private RecyclerView recyclerView;
    private LinearLayout noUserLayout;
    private TextView resultNumberText;

    /**
     * Built in initData, which therefore has to run before initView and setListener use it.
     */
    public SearchExpertAdapter adapter;

    private int pageIndex;
    private int totalPages;

    /**
     * Holds the pending search. It is reset to null only inside handleResult, and while it is set
     * loadUsers does nothing.
     */
    private RequestTask currentRequest;

    /**
     * Read when each request is sent, so it must be set before initData sends the first one.
     */
    public String keyword;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_result_user;
    }

    @Override
    protected void initData() {
        adapter = new SearchExpertAdapter(context);
        adapter.setNoMoreThreshold(19);
        loadUsers(true);
    }

    @Override
    protected void findView() {
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        noUserLayout = (LinearLayout) rootView.findViewById(R.id.no_user);
        resultNumberText = (TextView) rootView.findViewById(R.id.search_result_number_txt);
    }

    @Override
    protected void initView() {
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayout.VERTICAL, false) {
        });
        noUserLayout.setVisibility(View.GONE);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                openMemberInfo((SearchBean) adapter.getItem(position));
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener(){
            @Override
            public void onLoadMore() {
                loadUsers(false);
            }
        });
    }

    /**
     * Copies the id, avatar, nickname and description from the search row into a new MemberBean,
     * because MemberInfoActivity is given a MemberBean under the "bean" key. A null row opens
     * nothing.
     */
    private void openMemberInfo(SearchBean searchBean) {
        if (searchBean != null) {
            MemberBean bean = new MemberBean();
            bean.setMemberid(searchBean.getMemberid());
            bean.setAvatar(searchBean.getAvatar());
            bean.setNickname(searchBean.getNickname());
            bean.setDesc(searchBean.getDesc());
            Intent intent = new Intent(getContext(), MemberInfoActivity.class);
            intent.putExtra("route", 12);
            intent.putExtra("bean", bean);
            getContext().startActivity(intent);
        }
    }

    /**
     * true restarts at page 1 and replaces the rows, while false appends the next page.
     */
    public void loadUsers(boolean refresh) {
        if (currentRequest == null) {
            if (refresh) {
                // Zeroed so that ++pageIndex in the call below sends page 1. A later load-more
                // sends 2, then 3.
                pageIndex = 0;
            }
            currentRequest = new MemberSearchRequest() {
                @Override
                public void onFinish(boolean success, String message, ResponseDataBean<SearchBean> result) {
                    handleResult(success, message, (ResponseDataBean<SearchBean>) result);
                }

                public void handleResult(boolean success, String message, ResponseDataBean<SearchBean> rb) {
                    if (adapter != null) {
                        // On refresh the old rows are dropped and totalPages is read from this
                        // response. Load-more responses never update totalPages.
                        if (refresh) {
                            adapter.clear();
                            if (rb != null) {
                                totalPages = rb.getTotalPage();
                            }
                        }
                        if (success) {
                            resultNumberText.setVisibility(View.VISIBLE);
                            resultNumberText.setText(String.format(context.getResources().getString(R.string.YXLOCALIZABLESTRING_2135), rb.getTotal() + ""));
                            adapter.addAll(rb.getList());
                            noUserLayout.setVisibility(View.GONE);
                            // The same soft input mode is applied on success and on failure, so
                            // the window resizes and the keyboard stays hidden whichever result
                            // arrives.
                            context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        } else {
                            resultNumberText.setVisibility(View.GONE);
                            noUserLayout.setVisibility(View.VISIBLE);
                            context.getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE | WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                        }
                        // Example: with totalPages 2, after page 2 arrives pageIndex is 2 and 2 <
                        // 2 is false, so no further page is offered. A failure also disables
                        // load-more.
                        adapter.setHasMore(success && pageIndex < totalPages);
                        adapter.notifyDataSetChanged();
                        // Reset after the list has been updated, so the next loadUsers call can
                        // send a request.
                        currentRequest = null;
                    }
                }
            }.searchMembers(keyword, ++pageIndex);
        }
    }
}
