/*
 * Ranked photo feed in a swipe-to-refresh list, fetched 20 items per page. Swipe refresh and
 * load-more both go through loadData. It uses loadTask as a guard so only one request runs at a
 * time, and it treats a full page as a sign that more pages exist. Tapping an item opens
 * LiveDetailedActivity under request code 528, and its result removes or replaces that row. Each
 * resume posts an EventBusBean with code 98901 on EventBus.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.LivePhotoAdapter;
import com.yixia.live.api.RankPicturesRequest;
import com.yixia.live.touch.LiveItemTouchListener;
import com.yixia.live.view.LiveItemView;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.recycler.DividerItemDecoration;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.view.floating.FloatingHeartView;

import org.greenrobot.eventbus.EventBus;

public class RankingPhotoActivity extends BaseActivity {
    private FloatingHeartView heartView;
    private RecyclerView listView;
    private SwipeRefreshLayout refreshLayout;
    private LivePhotoAdapter adapter;

    private RequestTask loadTask;
    private int currentPage = 0;

    private DataHelper heartHelper;

    @Override
    protected int getContentView() {
        return R.layout.activity_ranking_pic;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {
        listView = (RecyclerView) findViewById(R.id.list);
        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.refresh_layout);
        heartView = (FloatingHeartView) findViewById(R.id.floating_heart_view);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        heartHelper = new DataHelper();
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        adapter = new LivePhotoAdapter(context, 1);
        listView.setAdapter(adapter);
        listView.addItemDecoration(new DividerItemDecoration(context, R.drawable.shape_divider_photo));
        listView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        return true;
    }

    @Override
    protected void setListener() {
        // The touched item's LiveBean and its position go to the detail screen, so the returned
        // result can name the row to change.
        listView.addOnItemTouchListener(new LiveItemTouchListener(context, new LiveItemTouchListener.OnItemTouchCallback() {
            @Override
            public void onItemTouched(LiveItemView liveItem, int position, float x, float y) {
                LiveBean bean = adapter.getItem(position);
                Intent intent = new Intent(context, LiveDetailedActivity.class);
                intent.putExtra("bean", bean);
                intent.putExtra("position", position);
                context.startActivityForResult(intent, 528);
            }
        }));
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

    @Override
    public void onClick(View v) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // type defaults to 1 and position to -1, so a result without a position is ignored. A
        // result with a position but no type removes that row. position must lie within the
        // adapter's data count. Type 1 removes the row, type 2 swaps in the returned LiveBean, and
        // any other type changes nothing.
        if (resultCode == RESULT_OK && requestCode == 528) {
            int type = data.getIntExtra("type", 1);
            int position = data.getIntExtra("position", -1);
            if (type >= 0 && position >= 0 && position < adapter.getDataCount()) {
                if (type == 1) {
                    adapter.removeItem(position);
                    // The full refresh after the removal also rebinds the rows below, whose
                    // positions have shifted by one.
                    adapter.notifyItemRemoved(position);
                    adapter.notifyDataSetChanged();
                } else if (type == 2) {
                    LiveBean liveBean = data.getParcelableExtra("bean");
                    adapter.replaceItem(position, liveBean);
                    adapter.notifyItemChanged(position);
                }
            }
        }
    }

    /**
     * A refresh resets the counter so the request is for page 1; load-more asks for the page after
     * the last one requested. Calls made while loadTask is non-null are dropped.
     */
    private void loadData(final boolean refresh) {
        if (loadTask == null) {
            if (refresh) {
                currentPage = 0;
            }
            loadTask = new RankPicturesRequest() {
                @Override
                public void onFinish(boolean result, String msg, ResponseDataBean<LiveBean> data) {
                    handleResult(result, msg, (ResponseDataBean) data);
                }

                public void handleResult(boolean result, String msg, ResponseDataBean<LiveBean> data) {
                    refreshLayout.setRefreshing(false);
                    // More pages are assumed only when the request succeeded and returned exactly
                    // limit items. For example, with a limit of 20, a page of 20 keeps load-more
                    // on and a page of 13 turns it off. Unlike the member ranking, no total page
                    // count is used.
                    adapter.setHasMore(result && data.getList().size() == data.getLimit());
                    // A refresh clears the list even when the request failed, leaving it empty
                    // with the error toast.
                    if (refresh) {
                        adapter.clear();
                    }
                    if (result) {
                        adapter.addAll(data.getList());
                    } else {
                        ToastUtil.show(context, msg);
                    }
                    adapter.notifyDataSetChanged();
                    loadTask = null;
                }
            }.requestPage(++currentPage, 20);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume, including the first start and each return from the detail
        // screen.
        EventBus.getDefault().post(new EventBusBean(98901, ""));
    }
}
