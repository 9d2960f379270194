/*
 * Shows a mic house's detail header and a paged list of its programs for one scid, in a
 * RecyclerView with pull-to-refresh. newInstance stores the scid in the arguments, and initData
 * reads it back before starting the detail and program requests. The detail request binds its
 * result into the header, while the program request fills the adapter page by page; load-more,
 * swipe refresh and onResume also trigger program loads. Each request field doubles as an
 * in-flight guard: while it is non-null a new call is ignored, and onFinish clears it. The
 * header's two buttons open ranking screens for the same scid.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;

import com.yixia.live.R;
import com.yixia.live.adapter.MicHouseAdapter;
import com.yixia.live.activity.MicHouseAnchorIncomeRankingActivity;
import com.yixia.live.activity.MicHouseAudienceContributionRankingActivity;
import com.yixia.live.api.MicHouseDetailProgramsRequest;
import com.yixia.live.api.MicHouseDetailRequest;
import com.yixia.live.bean.MicHouseDetailBean;
import com.yixia.live.bean.MicHouseDetailProgramBean;
import com.yixia.live.helper.MicHouseDetailView;

import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnLoadMoreListener;

public class MicHouseDetailInfoFragment extends MemberMenuFragment {

    private String scid;

    private RecyclerView recyclerView;
    private SwipeRefreshLayout refreshLayout;

    private MicHouseDetailRequest detailRequest;
    private MicHouseDetailProgramsRequest programRequest;

    private MicHouseAdapter adapter;
    /**
     * Wraps the inflated header; the detail callback and the visibility helpers check it for null
     * before touching it.
     */
    @Nullable
    private MicHouseDetailView headerView;

    /**
     * initData reads the scid back from the bundle under this same "scid" key, so the fragment
     * should be created through this method.
     */
    public static MicHouseDetailInfoFragment newInstance(@NonNull String scid) {
        MicHouseDetailInfoFragment fragment = new MicHouseDetailInfoFragment();
        Bundle bundle = new Bundle();
        bundle.putString("scid", scid);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.layout_recycler_view;
    }

    @Override
    protected void findView() {
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
    }

    @Override
    protected void initView() {
        // orientation 1 = vertical
        LinearLayoutManager layoutManager = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(layoutManager);

        // The local View shadows the headerView field. The RecyclerView is passed as parent only
        // for layout params and is not attached to, because the adapter adds the view as a header.
        View headerView = LayoutInflater.from(context).inflate(R.layout.mic_house_details_info_header, recyclerView, false);
        this.headerView = new MicHouseDetailView(headerView, new HeaderClickListener());

        adapter = new MicHouseAdapter();
        adapter.setFooterEnabled(false);
        adapter.addHeaderView(headerView);

        recyclerView.setAdapter(adapter);
        adapter.setLayoutManager(layoutManager);
    }

    @Override
    protected void initData() {
        scid = getArguments().getString("scid");
        loadDetail();
        // Passing true resets page to 0, so the first request asks for page "1".
        loadPrograms(true);
    }

    @Override
    protected void setListener() {
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadPrograms(false);
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If a program request is already pending, this call is dropped. That pending
                // request's onFinish still stops the spinner, because it checks isRefreshing.
                loadPrograms(true);
                loadDetail();
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from the first page on every resume, unless a program request is still pending,
        // in which case the guard drops this call.
        loadPrograms(true);
    }

    /**
     * page holds the last page number requested. It is incremented before sending and decremented
     * when a request fails.
     */
    private int page;
    private int totalPage;

    private void loadDetail() {
        if (detailRequest == null) {
            detailRequest = new MicHouseDetailRequest() {
                @Override
                public void onFinish(boolean success, String msg, MicHouseDetailBean object) {
                    if (success) {
                        if (headerView != null) {
                            headerView.bindDetail(object);
                        }
                    }
                    // The field is cleared on success and on failure alike, so that a later
                    // refresh can send a new detail request.
                    detailRequest = null;
                }
            };
            detailRequest.requestDetail(scid);
        }
    }

    private void loadPrograms(final boolean refresh) {
        if (programRequest == null) {
            // Example: a refresh sets page to 0 and requests "1". A load-more then requests "2";
            // if that fails, page drops back to 1, so the next load-more retries "2".
            if (refresh) {
                page = 0;
            }
            programRequest = new MicHouseDetailProgramsRequest() {
                @Override
                public void onFinish(boolean success, String msg, ResponseDataBean<MicHouseDetailProgramBean> bean) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.setRefreshing(false);
                    }
                    // The list is cleared only when a refresh response arrives with a bean, even
                    // if success is false. A refresh that returns no bean keeps the old rows.
                    if (bean != null && refresh) {
                        adapter.clear();
                        totalPage = bean.getTotalPage();
                    }
                    if (adapter.getDataCount() == 0) {
                        adapter.markRefreshTime();
                    }
                    if (bean != null && success) {
                        adapter.addAll(bean.getList());
                    }
                    // Rolls back the pre-increment from the request below, so a failed page is
                    // requested again next time.
                    if (!success) {
                        page--;
                    }
                    adapter.notifyDataSetChanged();
                    programRequest = null;
                    // The tip and the empty placeholder are always set to opposite visibilities:
                    // the tip shows when there is data, the placeholder when there is none.
                    setTipVisibility(adapter.getData().isEmpty() ? View.GONE : View.VISIBLE);
                    setEmptyVisibility(adapter.getData().isEmpty() ? View.VISIBLE : View.GONE);
                }
            };
            // The page number and the page size of 100 are sent as strings.
            programRequest.requestPrograms(scid, String.valueOf(++page), "100");
        }
    }

    private void setTipVisibility(int visibility) {
        if (headerView != null) {
            headerView.setAnchorsTipVisibility(visibility);
        }
    }

    private void setEmptyVisibility(int visibility) {
        if (headerView != null) {
            headerView.setNoDataVisibility(visibility);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's timer when the fragment is destroyed.
        adapter.stopTimer();
    }

    /**
     * Both buttons start a ranking activity with this fragment's scid and an empty memberId.
     */
    private class HeaderClickListener implements MicHouseDetailView.MicHouseActionListener {

        @Override
        public void onAudienceRankingClick() {
            Intent intent = new Intent(context.getApplicationContext(), MicHouseAudienceContributionRankingActivity.class);
            intent.putExtra("memberId", "");
            intent.putExtra("scid", scid);
            startActivity(intent);
        }

        @Override
        public void onAnchorRankingClick() {
            Intent intent = new Intent(context.getApplicationContext(), MicHouseAnchorIncomeRankingActivity.class);
            intent.putExtra("memberId", "");
            intent.putExtra("scid", scid);
            startActivity(intent);
        }
    }
}
