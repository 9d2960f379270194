/*
 * Lists the highlight videos for one live session, taken from the "liveBean" extra, in a
 * two-column grid. The list is requested by the session's scid, and requested again every 5
 * seconds until a response contains a video of type 4. After that the reloads stop and the
 * empty-list hint is hidden. The first usable response fills the grid even without such a video;
 * later responses replace it only once one is present. Download progress events from the event bus
 * are forwarded to the adapter by item position.
 */
package com.yixia.live.activity;

import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import android.support.v7.widget.GridLayoutManager;
import com.yixia.live.R;
import com.yixia.live.adapter.WonderfulVideoAdapter;

import java.util.List;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.play.gameapi.WonderfulVideoRequest;
import tv.garvoza.play.bean.WonderfulVideoBean;
import tv.garvoza.play.bean.WonderfulVideoListBean;
import tv.garvoza.play.bean.event.DownLoadVideoEvent;

/**
 * 精彩视频界面
 */
public class WonderfulVideoActivity extends AppBaseActivity implements View.OnClickListener {

    private LiveBean liveBean;

    private HeaderView headerView;
    private RecyclerView recyclerView;
    private TextView noSumText;
    private WonderfulVideoAdapter adapter;
    /**
     * Main-thread handler used only for the 5-second reloads.
     */
    private Handler handler = new Handler();
    /**
     * Set in onDestroy, so a response that arrives afterwards cannot schedule another reload.
     */
    private boolean destroyed;

    @Override
    protected int getContentView() {
        return R.layout.activity_wonderful_video;
    }

    @Override
    protected boolean initData() {
        liveBean = getIntent().getParcelableExtra("liveBean");
        return true;
    }

    @Override
    protected String setTitle() {
        return "精彩视频";
    }

    @Override
    protected void findView() {
        headerView = (HeaderView) findViewById(R.id.header_view);
        recyclerView = (RecyclerView) findViewById(R.id.rcy_list);
        noSumText = (TextView) findViewById(R.id.tv_no_sum);
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        recyclerView.addItemDecoration(new GridSpacingDecoration());
        loadVideoList();
    }

    @Override
    protected void setListener() {
        this.headerView.setLeftButton(R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        destroyed = true;
        // Drops any reload still pending from scheduleReload.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onClick(View v) {

    }

    //从后台获取精彩视频数据
    private void loadVideoList() {
        new WonderfulVideoRequest(){
            @Override
            public void onFinish(boolean result, String message, WonderfulVideoListBean obj) {
                onVideoListResult(result, message, (WonderfulVideoListBean) obj);
            }

            public void onVideoListResult(boolean result, String message ,WonderfulVideoListBean bean){
                // A null response or a null list neither updates the grid nor schedules a reload,
                // so the polling ends there.
                if(bean != null && bean.getList() != null) {
                    if(adapter == null) {
                        adapter = new WonderfulVideoAdapter(bean.getList(), context);
                        recyclerView.setAdapter(adapter);
                        // The return value is ignored here. The call only serves to hide the hint
                        // or to schedule the next poll.
                        checkVideoList(bean.getList());
                    } else {
                        if(checkVideoList(bean.getList())) {
                            adapter.setVideos(bean.getList());
                        }
                    }
                }
            }
        }.requestByScid(liveBean.getScid());
    }

    //列表中有类型为4的视频时隐藏提示并返回true；否则5秒后重新请求并返回false
    private boolean checkVideoList(List<WonderfulVideoBean> lst) {
        boolean needPoll = false;
        // An empty list has no match, so it schedules a reload. Once the hint is hidden it is
        // never shown again here.
        for (int i = 0; i < lst.size(); i++) {
            if(lst.get(i).getIsType() == 4) {
                needPoll = true;
                noSumText.setVisibility(View.GONE);
                return needPoll;
            }
        }
        scheduleReload();
        return needPoll;
    }

    private void scheduleReload() {
        if (destroyed) {
            return;
        }
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                loadVideoList();
            }
        }, 5000);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onReceiveDownLoadEvent(DownLoadVideoEvent event) {
        // Passes the item position from the event's video bean, together with the progress value,
        // to the adapter.
        adapter.setUploadProgress(event.getmVideoBean().getPosition(), event.getmValue());
    }

    class GridSpacingDecoration extends RecyclerView.ItemDecoration {

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // Odd adapter positions form the right column of the two-span grid. For example,
            // position 3 gives 3 % 2 = 1 and gets a 5 dp left gap, while position 2 gets none.
            // Every item gets a 14 dp top gap.
            if (parent.getChildAdapterPosition(view) % 2 != 0) {
                outRect.left = DensityUtil.dpToPx(context, 5);
            }
            outRect.top = DensityUtil.dpToPx(context,14);
        }
    }
}
