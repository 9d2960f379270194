/*
 * Shows a list of recommended members fetched by RecommendMastersRequest. A tap on a row opens
 * that member's profile. The header's right button follows every listed member whose focus flag is
 * 1, then closes the page. initData creates expertAdapter and the button. setListener dereferences
 * that adapter, so it relies on initData having run first; it then wires row taps and refresh and
 * starts the first load.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.RecommendExpertAdapter;
import com.yixia.live.api.RecommendMastersRequest;
import com.yixia.live.api.member.FollowFriendsRequest;
import com.yixia.zprogresshud.ProgressHud;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.refresh.RefreshLayout;
import tv.garvoza.play.bean.RecommendExpertBean;

public class RecommendExpertActivity extends BaseActivity {

    private RefreshLayout refreshLayout;
    private RecyclerView expertList;
    /**
     * The adapter's rows are the selection state as well as the display: followSelected reads each
     * row's focus flag straight from here.
     */
    private RecommendExpertAdapter expertAdapter;

    @Override
    protected int getContentView() {
        return R.layout.activity_recommend;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {

        refreshLayout = (RefreshLayout) findViewById(R.id.refresh_layout);
        expertList = (RecyclerView) findViewById(android.R.id.list);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        // The right button follows the selected experts and then closes the page
        mHeadView.setRightButton("", DensityUtil.dip2px(context, 70.0F), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                followSelected();
            }
        });
        expertAdapter = new RecommendExpertAdapter(context);
        expertList.setAdapter(expertAdapter);
        expertList.setLayoutManager(new LinearLayoutManager(context, 1, false) {});
        return true;
    }

    @Override
    protected void setListener() {
        expertAdapter.setRecyclerAndListener(expertList, new OnItemClickListener() {
            @Override
            public void onItemClick(View v, int position) {
                // The profile page receives a MemberBean under the key "bean", so the tapped row's
                // id, avatar, nickname, description and focus flag are copied into a new one.
                RecommendExpertBean bean = (RecommendExpertBean) expertAdapter.getItemAt(position);
                MemberBean memberBean = new MemberBean();
                memberBean.setMemberid(bean.getMemberid());
                memberBean.setAvatar(bean.getAvatar());
                memberBean.setNickname(bean.getNickname());
                memberBean.setDesc(bean.getDesc());
                memberBean.setIsfocus(bean.getIsfocus());

                Intent intent = new Intent(context, MemberInfoActivity.class);
                intent.putExtra("bean", memberBean);
                startActivity(intent);
            }
        });

        refreshLayout.setRefreshListener(new RefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh passes true, which clears the list before the new rows arrive.
                loadExperts(true);
            }

            @Override
            public void onLoadMore() {
                // Load-more passes false, which only stops the loading indicator and appends.
                loadExperts(false);
            }
        });
        // requestDefault sends no page: each answer is the whole list, so there is no more to load
        refreshLayout.setCanLoad(false);

        // The first load uses refresh mode, so the adapter starts from a cleared list.
        loadExperts(true);
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * The only way this class leaves the page: both followSelected with nothing chosen and the
     * follow callback end up here.
     */
    private void exit() {
        finish();
    }

    /**
     * Collects the member ids of rows whose isfocus equals 1. For example, three rows flagged 1,
     * 0, 1 give two ids and one follow request. With no row flagged, the page closes without
     * sending any request.
     */
    private void followSelected() {
        List<Long> ids = new ArrayList<Long>();
        for (int i = 0; i < expertAdapter.getDataSize(); i++) {
            RecommendExpertBean bean = (RecommendExpertBean) expertAdapter.getItemAt(i);
            if (bean.getIsfocus() == 1) {
                ids.add(bean.getMemberid());
            }
        }

        if (ids.size() == 0) {
            exit();
        } else {
            followExperts(ids);
        }

    }

    /**
     * With refresh true, the callback stops the pull indicator and clears the adapter before
     * adding; with false, it only stops the load-more indicator. On failure the result text is
     * toasted and nothing is added, so a failed refresh leaves the list empty.
     */
    private void loadExperts(final boolean refresh) {

        new RecommendMastersRequest() {
            @Override
            public void onFinish(boolean success, String result, ResponseDataBean<RecommendExpertBean> response) {
                // onFinish only forwards to handleResult, where the refresh flag captured from the
                // enclosing call decides clear versus append.
                handleResult(success, result, (ResponseDataBean) response);
            }

            public void handleResult(boolean success, String result, ResponseDataBean<RecommendExpertBean> response) {
                if (refresh) {
                    refreshLayout.setRefreshing(false);
                    expertAdapter.clearData();
                } else {
                    refreshLayout.setLoading(false);
                }
                if (success) {
                    expertAdapter.addData(response.getList());
                    expertAdapter.notifyDataSetChanged();
                } else {
                    ToastUtil.show(context, result);
                }
            }
        }.requestDefault();
    }

    /**
     * A progress HUD covers the screen while the follow request runs. The callback does not
     * inspect success or data: it dismisses the HUD and exits either way.
     */
    private void followExperts(List<Long> experts) {

        final ProgressHud progressHud = ProgressHud.create(context);
        progressHud.setMessage("");
        progressHud.show();

        new FollowFriendsRequest() {
            @Override
            public void onFinish(boolean success, String result, Map<Long, Integer> data) {
                handleResult(success, result, (Map) data);
            }

            public void handleResult(boolean success, String result, Map<Long, Integer> data) {
                progressHud.dismiss();

                exit();
            }
        }.followFriends(experts);
    }
}
