/*
 * Shows the member's praised lives as a paged list, filled through BaseActivity's template hooks:
 * layout, title, view lookup, adapter setup and listeners. Pull-to-refresh and the adapter's
 * load-more both go through loadData. loadData allows one request at a time and keeps page and
 * totalPage to decide whether more pages exist. Tapping a photo item opens its detail page for a
 * result, tapping a video item opens the live room, and every resume posts event 98901.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.LiveListAdapter3;
import com.yixia.live.api.MemberPraisesRequest;
import com.yixia.live.bean.PraiseBean;
import com.yixia.live.touch.LiveItemTouchListener;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.LiveItemView;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.recycler.DividerItemDecoration;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.view.floating.FloatingHeartView;

/**
 * 功能描述：我赞过的
 */
public class HasPraisedActivity extends BaseActivity {

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private LiveListAdapter3 adapter;
    private RequestTask requestTask;
    /**
     * Last page requested; loadData pre-increments it, so the first request after a reset asks for
     * page 1.
     */
    private int page = 0;
    /**
     * Updated only from refresh responses; load-more responses keep the previous value.
     */
    private int totalPage;
    private FloatingHeartView heartView;
    /**
     * Shared by the adapter and heart view.
     */
    private DataHelper clickHelper;

    @Override
    protected int getContentView() {
        return R.layout.layout_list_have_action_bar;
    }

    @Override
    protected String setTitle() {
        return "我赞过的";
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
        heartView = (FloatingHeartView) findViewById(R.id.floating_heart_view);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        clickHelper=new DataHelper();
        mHeadView.setLeftButton(R.drawable.btn_back);
        // The adapter receives the click helper and the floating heart view.
        adapter = new LiveListAdapter3(this,clickHelper,heartView);
        final LinearLayoutManager llm = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.shape_divider_photo));
        recyclerView.setAdapter(adapter);
        return true;
    }

    @Override
    protected void setListener() {
        recyclerView.addOnItemTouchListener(new LiveItemTouchListener(context, new LiveItemTouchListener.OnItemTouchCallback() {
            @Override
            public void onItemTouched(LiveItemView view, int position, float x, float y) {
                // The adapter item is cast to LiveBean; types other than 0 and 1 do nothing when
                // tapped.
                LiveBean bean = (LiveBean) adapter.getItem(position);
                if (bean.getType() == 1) {// 照片
                    Intent intent = new Intent(context, LiveDetailedActivity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("position", position);
                    // Request code 512 identifies this detail screen's result.
                    startActivityForResult(intent, 512);
                } else if (bean.getType() == 0) {// 视频
                    LiveNavigator.openLive(context, bean);
                    UmengUtil.reportToUmengByType(context, "GoLiveNumber", "GoLiveNumber");
                }
            }
        }));
        refreshLayout.setPtrHandler(new tv.garvoza.base.view.ultra.RefreshHandler() {
            @Override
            public void onRefresh(PtrFrameLayout frame) {
                loadData(true);
            }
        });
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
    }

    @Override
    public void onClick(View v) {
    }

    @Override
    public void onResume() {
        super.onResume();
        EventBus.getDefault().post(new EventBusBean(98901, ""));
    }

    /**
     * Sends one page request at a time. A refresh resets page to 0, so ++page asks for page 1. The
     * page number is advanced when the request is sent, whatever its outcome. When the result
     * arrives, requestTask is cleared so the next refresh or load-more can start.
     */
    private void loadData(final boolean refresh) {
        // only one request at a time
        if (requestTask == null) {
            if (refresh) {
                page = 0;
            }
            requestTask = new MemberPraisesRequest() {

                @Override
                public void onFinish(boolean success, String message, ResponseDataBean<PraiseBean> result) {
                    onPraisesResult(success, message, (ResponseDataBean<PraiseBean>) result);
                }

                public void onPraisesResult(boolean success, String message, ResponseDataBean<PraiseBean> responseDataBean) {
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                    // A refresh replaces the list, so old items are cleared before adding, and
                    // totalPage is taken from this response when present.
                    if (refresh) {
                        adapter.clear();
                        if (responseDataBean != null) {
                            totalPage = responseDataBean.getTotalPage();
                        }
                    }
                    // More pages exist only after a success with page below totalPage: with
                    // totalPage 3, pages 1 and 2 keep load-more on, page 3 turns it off.
                    adapter.setHasMore(success && page < totalPage);
                    if (success) {
                        adapter.addAll(responseDataBean.getList());
                    } else {
                        ToastUtil.show(context, message);
                    }
                    adapter.notifyDataSetChanged();
                    requestTask = null;
                }
            }.requestMemberPraises(MemberBean.getInstance().getMemberid(), ++page);
        }
    }
}
