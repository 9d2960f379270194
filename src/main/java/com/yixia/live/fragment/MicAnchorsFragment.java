/*
 * Lists the anchors in a mic queue for the scid given to newInstance, with pull-to-refresh, paging
 * and an empty view. loadAnchors keeps at most one page request in flight, and its reply fills the
 * adapter, the paging state and the join/leave button. queueStatus, set by that reply, decides
 * what a button click asks LiveMicManager to do. Joining continues into startLiveTurn, which on
 * Android 6.0 and later asks for camera and then audio permission and resumes through
 * onRequestPermissionsResult. It then opens the live turn screen and closes the current activity.
 */
package com.yixia.live.fragment;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.MicAnchorAdapter;
import com.yixia.live.api.MicOrderListRequest;
import com.yixia.live.bean.MicAnchorsResponseDataBean;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.recycler.BaseRecyclerAdapter;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.play.bean.CloseBean;
import tv.garvoza.publish.activity.TurnRecordActivity;
import tv.garvoza.publish.bean.PublishLiveBean;
import tv.garvoza.publish.util.LiveMicManager;

/**
 * House主播队列管理
 */
public class MicAnchorsFragment extends BaseFragment {
    private PtrClassicFrameLayout refreshView;
    private RecyclerView recyclerView;
    private MicAnchorAdapter adapter;
    private RelativeLayout rootLayout;
    private View emptyView;

    /**
     * Last page requested; reset to 0 on refresh and incremented before each request, so the first
     * request asks for page 1.
     */
    private int page;
    /**
     * Taken only from a successful refresh reply, and stays 0 until one arrives.
     */
    private int totalPage;
    private String scid;

    /**
     * The request in flight, or null when idle; it blocks parallel load-more calls and lets stale
     * replies be dropped.
     */
    private MicOrderListRequest loader;

    private FrameLayout enterQueueLayout;
    private TextView enterQueueText;
    /**
     * Set to 1 once the server reports the user can join and to 2 when they can leave; while it is
     * still 0, button clicks do nothing.
     */
    private int queueStatus;

    /**
     * scid is kept in the arguments so initData can read it back.
     */
    public static MicAnchorsFragment newInstance(@NonNull String scid) {
        MicAnchorsFragment fragment = new MicAnchorsFragment();
        Bundle args = new Bundle();
        args.putString("scid", scid);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the adapter's timer along with the fragment.
        if (adapter != null) {
            adapter.stopTimer();
        }
    }

    @Override
    protected int onCreateView() {
        return R.layout.layout_pull_to_refresh_view;
    }

    @Override
    protected void findView() {
        refreshView = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_layout);

        enterQueueLayout = (FrameLayout) rootView.findViewById(R.id.fl_enter_mic_queue);
        enterQueueText = (TextView) rootView.findViewById(R.id.tv_enter_mic_queue);
    }

    @Override
    protected void initView() {
        adapter = new MicAnchorAdapter(getActivity());
        recyclerView.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(context, 1, false);
        recyclerView.setLayoutManager(manager);
        // The adapter gets the same layout manager that the list uses.
        adapter.setLayoutManager(manager);

        // Inflated once per fragment instance and hidden until a reply leaves the list empty; the
        // null check stops a second initView call from adding another copy.
        if (emptyView == null) {
            emptyView = LayoutInflater.from(context).inflate(R.layout.view_mic_anchors_empty, rootLayout, false);
            emptyView.setVisibility(View.GONE);
            rootLayout.addView(emptyView);
        }

        loadAnchors(true);
    }

    @Override
    protected void initData() {
        // loadAnchors sends this scid, so this must run before initView's first request. It needs
        // the arguments set by newInstance, because getArguments() returns null without them.
        scid = getArguments().getString("scid");
    }

    @Override
    protected void setListener() {
        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadAnchors(false);
            }
        });
        refreshView.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadAnchors(true);
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                View list = frame.findViewById(android.R.id.list);
                return list != null && !ViewCompat.canScrollVertically(list, -1);
            }
        });
        enterQueueLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Status 1 asks to go on the mic and then starts the live turn. Status 2 asks to
                // go off, then finishes the activity and posts CloseBean. An empty error message
                // falls back to a fixed toast.
                if (queueStatus == 1) {
                    LiveMicManager.getInstance().requestMicOn(scid, new LiveMicManager.MicCallback() {
                        @Override
                        public void onSuccess() {
                            startLiveTurn();
                        }

                        @Override
                        public void onError(String error) {
                            ToastUtil.show(context, TextUtils.isEmpty(error) ? "您目前不能进入麦序" : error);
                        }
                    });
                } else if (queueStatus == 2) {
                    LiveMicManager.getInstance().requestMicOff(scid, new LiveMicManager.MicCallback() {
                        @Override
                        public void onSuccess() {
                            if (getActivity() != null) {
                                getActivity().finish();
                            }
                            EventBus.getDefault().post(new CloseBean());
                        }

                        @Override
                        public void onError(String error) {
                            ToastUtil.show(context, TextUtils.isEmpty(error) ? "您目前不能退出麦序" : error);
                        }
                    });
                }
            }
        });
    }

    /**
     * 开始直播
     */
    private void startLiveTurn() {
        //android 6.0需要动态获取权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // Permissions are checked one at a time. A missing camera grant requests code 18 and
            // returns, and a missing audio grant requests code 19. Each grant calls this method
            // again, so after camera is granted the audio check runs next.
            if (getContext().checkSelfPermission(Manifest.permission.CAMERA) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA},
                        18);
                return;
            }

            if (getContext().checkSelfPermission(Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO},
                        19);
                return;
            }
        }

        //获取直播信息
        LiveMicManager.getInstance().startLive(new LiveMicManager.LiveStartCallback() {
            @Override
            public void onSuccess(PublishLiveBean bean) {
                // An empty mic house scid stops here with a toast. Otherwise the live bean goes to
                // TurnRecordActivity, CloseBean is posted and this activity finishes.
                if (TextUtils.isEmpty(bean.getMicHouseScid())) {
                    ToastUtil.show(context, "轮播间ID为空");
                } else {
                    Intent intent = new Intent(context, TurnRecordActivity.class);
                    intent.putExtra("bean", bean);
                    intent.putExtra("ContinuedBroadcast", true);
                    intent.putExtra("isMorLive", false);
                    startActivity(intent);
                    EventBus.getDefault().post(new CloseBean());
                    getActivity().finish();
                }
            }

            @Override
            public void onFailure() {
                ToastUtil.show(context, "获取直播信息失败");
            }
        });
    }

    private void loadAnchors(final boolean refresh) {
        // A load-more call is dropped while a request is in flight; a refresh always goes ahead
        // and replaces loader.
        if (loader != null && !refresh) {
            return;
        }

        if (refresh) {
            // With page reset to 0, the ++page below sends "1"; later load-more calls send 2, 3
            // and so on, 10 items each.
            page = 0;
        }
        loader = new MicOrderListRequest() {
            @Override
            public void onFinish(boolean success, String msg, MicAnchorsResponseDataBean data) {
                handleLoadResult(success, msg, data);
            }

            public void handleLoadResult(boolean success, String msg, MicAnchorsResponseDataBean data) {
                // Replies from a request that a newer refresh has replaced are ignored, so they
                // cannot mix into the fresh list.
                if (loader != this) {
                    return;
                }
                if (refreshView.isRefreshing()) {
                    refreshView.refreshComplete();
                }
                // Old rows are cleared only when a refresh succeeds with data, so a failed refresh
                // keeps the current list.
                if (refresh && success && data != null) {
                    adapter.clearData();
                    if (data != null) {
                        totalPage = data.getTotalPage();
                    }
                }

                // Records the refresh time while the adapter holds no rows.
                if (adapter.getDataCount() == 0) {
                    adapter.markRefreshTime();
                }
                if (success && data != null) {
                    // Any other status leaves the button and queueStatus as they were.
                    if (data.getStatus() == 1) {
                        enterQueueLayout.setVisibility(View.VISIBLE);
                        enterQueueText.setText("进麦序");
                        queueStatus = 1;
                    } else if (data.getStatus() == 2) {
                        enterQueueLayout.setVisibility(View.VISIBLE);
                        enterQueueText.setText("退出麦序");
                        queueStatus = 2;
                    }
                    ((BaseRecyclerAdapter) adapter).addAll(data.getList());
                }
                // More pages are offered only while the last request succeeded and page is below
                // totalPage. With totalPage 3, this becomes false once page 3 has loaded.
                adapter.setHasMore(success && page < totalPage);
                // The empty view's visibility follows the adapter's item count after this reply.
                if (adapter.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                }

                adapter.notifyDataSetChanged();
                // Clearing loader lets the next load-more start.
                loader = null;
            }
        };
        // ++page runs before the request is sent, so page holds the number just requested.
        loader.requestMicOrders(scid, String.valueOf(++page), "10");
    }

    //android 6.0需要动态获取权限
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Check if the only required permission has been granted
        if (requestCode == 18 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // A camera grant reruns startLiveTurn, which moves on to the audio check; a denial
            // ends the flow with no message.
            startLiveTurn();
        }

        // Check if the only required permission has been granted
        if (requestCode == 19 && grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            // An audio grant reruns startLiveTurn, which now passes both checks and starts the
            // live request.
            startLiveTurn();
        }
    }
}
