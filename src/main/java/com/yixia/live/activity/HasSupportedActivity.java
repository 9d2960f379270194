/*
 * Shows one paged list of either the lives the member praised or those the member commented on,
 * chosen from the "type" int extra. The same SupportType also sets the title and is passed to the
 * adapter and the request. loadData allows one request at a time, pages by count and decides from
 * the returned limit whether another page exists. Tapping an item converts it into a LiveBean and
 * opens either photo detail or the live room. Every resume posts event 98901.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.HasSupportedAdapter;
import com.yixia.live.api.MemberSupportedLivesRequest;
import com.yixia.live.bean.HasSupportedBean;
import com.yixia.live.utils.LiveNavigator;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.recycler.DividerItemDecoration;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.security.RequestTask;

/**
 * 功能描述：我点赞过的、我评论过的，合并
 */
public class HasSupportedActivity extends BaseActivity {

    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private HasSupportedAdapter adapter;
    private RequestTask requestTask;
    /**
     * Assigned only in getContentView; setTitle, initData and loadData read it.
     */
    private SupportType type;
    /**
     * Last page requested; reset to 0 on refresh and pre-incremented per request, so requests
     * start at page 1.
     */
    private int page = 0;

    @Override
    protected int getContentView() {
        // Missing or unknown values fall back to PRAISE through fromValue.
        int value = getIntent().getIntExtra("type", 0);
        type = SupportType.fromValue(value);
        return R.layout.layout_list_have_action_bar;
    }


    @Override
    protected String setTitle() {
        // Any type other than PRAISE gets the comment title.
        return type == SupportType.PRAISE ? "我赞过的" : "我评论过的";
    }

    @Override
    protected void findView() {
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) findViewById(android.R.id.list);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        // 设置下拉刷新的 进度条颜色
        refreshLayout.setColorSchemeResources(android.R.color.holo_blue_light, android.R.color.holo_red_light,
                android.R.color.holo_orange_light, android.R.color.holo_green_light);
        // The adapter is built with the resolved type.
        adapter = new HasSupportedAdapter(type);
        recyclerView.setAdapter(adapter);
        final LinearLayoutManager llm = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(llm);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.shape_divider_has_supported));
        return true;
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                HasSupportedBean bean = adapter.getBean(position);
                LiveBean liveBean = toLiveBean(bean);
                // Type 1 is a photo and opens its detail page. Every other type, not only 0, is
                // treated as video and opens the live room.
                if (liveBean.getType() == 1) {//照片
                    Intent intent = new Intent(context, LiveDetailedActivity.class);
                    intent.putExtra("bean", liveBean);
                    intent.putExtra("position", position);
                    startActivity(intent);
                } else {//视频
                    LiveNavigator.openLive(context, liveBean);
                }
            }
        });
        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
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

    /**
     * Copies the item's member, counts, type, status, scid and the three stream URLs into a new
     * LiveBean so the existing detail and live-room navigation can take it; fields not copied keep
     * LiveBean's defaults.
     */
    @NonNull
    private LiveBean toLiveBean(HasSupportedBean bean) {
        LiveBean liveBean = new LiveBean();
        liveBean.setMemberid(bean.getMemberid());
        liveBean.setNickname(bean.getNickname());
        liveBean.setAvatar(bean.getAvatar());
        liveBean.setIsfocus(bean.getIsfocus());

        liveBean.setCovers(bean.getCovers());
        liveBean.setComment_count(bean.getComment_count());
        liveBean.setCreatetime(bean.getCreatetime());
        liveBean.setPraise_count(bean.getPraise_count());
        liveBean.setType(bean.getType());
        liveBean.setStatus(bean.getStatus());
        liveBean.setScid(bean.getScid());
        liveBean.setM3u8url(bean.getM3u8url());
        liveBean.setRtmpurl(bean.getRtmpurl());
        liveBean.setPlayurl(bean.getPlayurl());
        return liveBean;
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
     * Sends one page request at a time for the current type. A refresh resets page to 0 before
     * ++page, so it requests page 1. requestTask is cleared once the response is handled so the
     * next refresh or load-more can start.
     */
    private void loadData(final boolean refresh) {
        // only one request at a time
        if (requestTask == null) {
            if (refresh) {
                page = 0;
            }
            requestTask = new MemberSupportedLivesRequest(type) {

                @Override
                public void onFinish(boolean success, String message, ResponseDataBean<HasSupportedBean> result) {
                    onSupportedResult(success, message, (ResponseDataBean<HasSupportedBean>) result);
                }

                public void onSupportedResult(boolean success, String errorMessage, ResponseDataBean<HasSupportedBean> responseDataBean) {
                    refreshLayout.setRefreshing(false);
                    // A page that came back full suggests more follow: with limit 20, a list of 20
                    // keeps load-more on, and a list of 12 marks the last page.
                    adapter.setHasMore(success && responseDataBean.getLimit() == responseDataBean.getList().size());
                    if (refresh) {
                        // On refresh the old items are cleared only after hasMore is set and
                        // before the new page is added, so the list holds just this response.
                        adapter.clear();
                        refreshLayout.setRefreshing(false);
                    }
                    if (success) {
                        adapter.addAll(responseDataBean.getList());
                    } else {
                        ToastUtil.show(context, errorMessage);
                    }
                    adapter.notifyDataSetChanged();
                    requestTask = null;
                }
            }.requestMemberSupportedLives(MemberBean.getInstance().getMemberid(), ++page);
        }
    }

    public enum SupportType {
        PRAISE,
        COMMENT;

        /**
         * 0 maps to PRAISE, 1 to COMMENT, and any other value also to PRAISE.
         */
        public static SupportType fromValue(int type) {
            switch (type) {
                case 0:
                    return PRAISE;
                case 1:
                    return COMMENT;
                default:
                    return PRAISE;
            }
        }

    }
}
