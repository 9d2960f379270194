/*
 * Shows a member's live videos in a paged list, fetched thirty per page through
 * GetMemberLiveVideosRequest. The user's own videos use a TopicAdapter, while another member's use
 * a LiveVideoAdapter with tags, a divider and a touch listener. initView picks and attaches the
 * adapter, then loads page one. setListener then wires load-more, taps that open the live through
 * LiveNavigator, and delete actions that pass through a confirmation dialog. A confirmed deletion
 * removes the item locally at once and, when the server replies, posts two events on EventBus.
 */
package com.yixia.live.fragment;

import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.yixia.live.R;
import com.yixia.live.adapter.TopicAdapter;
import com.yixia.live.adapter.LiveVideoAdapter;
import com.yixia.live.adapter.LiveBeanAdapter2;
import com.yixia.live.api.video.DeleteLiveVideoRequest;
import com.yixia.live.api.video.GetMemberLiveVideosRequest;
import com.yixia.live.bean.EventBusDeleteBean;
import com.yixia.live.touch.LiveItemTouchListener;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.view.LiveItemView;
import com.yixia.live.view.member.MemberEmptyView;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.DividerItemDecoration;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;

public class MemberMenuLiveFragment extends MemberMenuFragment {

    private RecyclerView recyclerView;
    private RelativeLayout rootLayout;
    private MemberEmptyView emptyView;
    private RequestTask request;

    /**
     * Holds whichever adapter initView chose; both TopicAdapter and LiveVideoAdapter are assigned
     * here, so both are LiveBeanAdapter2 types.
     */
    private LiveBeanAdapter2 adapter4;
    private MemberBean member;
    /**
     * page is the last page requested, 0 before any load; there is no page count, since has-more
     * is judged from the size of each page.
     */
    private int page;
    private boolean self;

    /**
     * member must not be null, because loadData reads its id on every call.
     */
    public static MemberMenuLiveFragment newInstance(MemberBean member, boolean self) {
        MemberMenuLiveFragment fragment = new MemberMenuLiveFragment();
        fragment.member = member;
        fragment.self = self;
        return fragment;
    }

    @Override
    public void refresh() {
        loadData(true);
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
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        rootLayout = (RelativeLayout) rootView.findViewById(R.id.root_layout);
    }

    @Override
    protected void initView() {
        // The adapter is created here because initData is empty; setListener reads adapter4, so it
        // must run after initView.
        if (self) {
            createListAdapter();
        } else {
            createGridAdapter();
        }
        adapter4.setHasMore(false);
        recyclerView.setAdapter(adapter4);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        // The null check keeps a repeated initView from adding a second empty view.
        if (emptyView == null) {
            emptyView = new MemberEmptyView(context);
            rootLayout.addView(emptyView);
        }
        loadData(true);
    }

    private void createListAdapter() {
        adapter = adapter4 = new TopicAdapter(context);
    }

    private void createGridAdapter() {
        // The grid adapter receives this fragment and the value 2; only this branch adds a divider
        // and a touch listener.
        adapter = adapter4 = new LiveVideoAdapter(this, 2);
        adapter4.setShowTag(true);
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.shape_divider_photo));
        addTouchListener();
    }

    @Override
    protected void initData() {
    }

    @Override
    protected void setListener() {
        adapter4.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadData(false);
            }
        });
        adapter4.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LiveNavigator.openLive(context, adapter4.getLiveBean(position));
            }
        });
        adapter4.setOnItemDeleteListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                confirmDelete(position);
            }
        });
    }

    private void addTouchListener() {
        // A touched item opens the same live as a tap through the item click listener.
        recyclerView.addOnItemTouchListener(new LiveItemTouchListener(context, new LiveItemTouchListener.OnItemTouchCallback() {
            @Override
            public void onItemTouched(LiveItemView view, int position, float downX, float downY) {
                LiveBean liveBean = adapter4.getLiveBean(position);
                LiveNavigator.openLive(context, liveBean);
            }
        }));
    }

    private void confirmDelete(final int position) {
        new AlertDialog.Builder(context).setMessage("你确定要删除此视频吗？").setPositiveButton("", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The bean is read before removeItem, since afterwards the position points at the
                // next item. The list shrinks at once, without waiting for the delete reply.
                deleteLive(adapter4.getLiveBean(position));
                adapter4.removeItem(position);
                adapter4.notifyItemRemoved(position);
                // Rebinds every item from the removed position to the end so their positions stay
                // correct. Example: 10 items and position 3 leave 9, so the range covers 6 items,
                // positions 3 to 8.
                adapter4.notifyItemRangeChanged(position, adapter4.getDataCount() - position);
            }
        }).setNegativeButton("", null).create().show();
    }

    public void loadData(final boolean refresh) {
        // One request at a time; a call made while one is running is dropped, not queued.
        if (request != null) return;
        if (refresh) page = 0;
        request = new GetMemberLiveVideosRequest() {
            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<LiveBean> result) {
                handleResult(success, message, (ResponseDataBean<LiveBean>) result);
            }

            public void handleResult(boolean success, String message, ResponseDataBean<LiveBean> result) {
                // Has-more follows the page size: a full page of 30 keeps the footer and 12 items
                // hide it. On failure the && stops before result is read. A last page of exactly
                // 30 leads to one more request, which comes back short.
                adapter4.setHasMore(success && result.getList().size() == 30);
                // On a refresh the old items are cleared even when the request failed, which then
                // brings up the empty prompt.
                if (refresh) adapter4.clearItems();
                if (success) {
                    adapter4.setItems(result.getList());
                    emptyView.setVisibility(View.GONE);
                }
                if (adapter4.getItemCount() == 0) {
                    emptyView.setVisibility(View.VISIBLE);
                    if (self) {
                        emptyView.setNoContentPrompt(R.drawable.no_live, "还没有直播过呢，发布一个直播吧~");
                    } else {
                        emptyView.setNoContentPrompt(R.drawable.no_live, "此用户还未发布过直播~");
                    }
                } else {
                    emptyView.setVisibility(View.GONE);
                }
                adapter4.notifyDataSetChanged();
                // Cleared last, which lets the next loadData call through.
                request = null;
            }
        }.getMemberLiveVideos(member.getMemberid(), ++page, 30);
    }

    private void deleteLive(final LiveBean liveBean) {
        new DeleteLiveVideoRequest() {
            @Override
            public void onFinish(boolean success, String message, LiveBean result) {
                handleResult(success, message, (LiveBean) result);
            }

            public void handleResult(boolean success, String message, LiveBean result) {
                // Posts the adapter's data count as read when the reply arrives, the tag
                // "delete_live_video" and the deleted bean, then a second EventBusBean with code
                // 274 and no payload.
                EventBus.getDefault().post(new EventBusDeleteBean(adapter4.getDataCount(), "delete_live_video", liveBean));
                EventBus.getDefault().post(new EventBusBean(274, null));
            }
        }.deleteLiveVideo(liveBean.getScid());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts an EventBusBean with code 98901 on every resume, after the base class has redrawn
        // a changed adapter; this fragment posts events but never registers to receive them.
        EventBus.getDefault().post(new EventBusBean(98901, ""));
    }
}
