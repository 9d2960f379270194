/*
 * Shows a two-column grid of paged replay items, with a header above it listing up to four users
 * from a prevue list, each with a button to subscribe, unsubscribe or enter their live room.
 * loadList fetches grid pages through GetMasterPaybackRequest, and pendingRequest lets only one
 * such request run at a time. loadTopUsers fetches the header list, and showTopUsers rebuilds the
 * header rows from it. Pull-to-refresh, load-more, scrollToTopAndRefresh and EventBus events all
 * lead back into these loaders. initView and setListener rely on the adapter that initData
 * creates.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.TalentLiveAdapter;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.activity.MoreStartActivity;
import com.yixia.live.api.PrevueListRequest;
import com.yixia.live.api.PrevueSubscriptionRequest;
import com.yixia.live.api.video.GetMasterPaybackRequest;
import com.yixia.live.bean.FollowBean;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.StringUtils;
import com.yixia.live.utils.third.UmengUtil;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrHandler;
import tv.garvoza.play.request.LiveInfoRequest;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.TimeFormatUtil;

public class StartChildFragment extends BaseFragment {

    /**
     * Inflated apart from the list and handed to the adapter as its header row; it holds
     * userContainer, moreStartText and spaceView.
     */
    private View headerView;
    private TalentLiveAdapter adapter;
    private PtrClassicFrameLayout refreshLayout;
    public TextView moreStartText;
    private LinearLayout userContainer;
    private RecyclerView recyclerView;
    private View spaceView;

    /**
     * Number of the last page requested. loadList pre-increments it before sending, so a refresh
     * resets it to 0 and then asks for page 1.
     */
    private int pageIndex = 0;
    /**
     * Set only from refresh responses, then compared with pageIndex to decide whether load-more
     * stays enabled.
     */
    private int totalPages;
    /**
     * Non-null while a grid request is in flight; onFinish sets it back to null, which lets the
     * next loadList call through.
     */
    private RequestTask pendingRequest;

    @Override
    protected int onCreateView() {
        return R.layout.fragment_start_child;
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);

        // Inflated without a parent because the adapter, not this fragment, places it in the list.
        headerView = View.inflate(context,R.layout.fragment_start_header,null);
        userContainer = (LinearLayout) headerView.findViewById(R.id.user_all);
        moreStartText = (TextView) headerView.findViewById(R.id.more_start);
        spaceView = headerView.findViewById(R.id.space);
    }

    @Override
    protected void initView() {
        // Two spans per row, so items fill the grid in pairs below the header.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        // First load of both the grid and the header once the views are wired.
        loadList(true);
        loadTopUsers();
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both @Subscribe methods receive events
        // for the fragment's whole life.
        EventBus.getDefault().register(this);
        // Loads only when rootView already exists; otherwise the first load is left to initView.
        if (null != rootView) {
            loadList(true);
            loadTopUsers();
        }
        UmengUtil.reportToUmengByType(context,"StarClick","StarClick");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event){
        // Only this event id reloads the header; events with any other id are ignored.
        if(99985 == event.getId()){
            loadTopUsers();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean mFollowEventBean) {
        if (adapter != null && mFollowEventBean != null) {
            for (LiveBean mLiveBean : adapter.getItems()) {
                if (mLiveBean.getMemberid()==mFollowEventBean.getMember()) {
                    mLiveBean.setIsfocus(mFollowEventBean.getFocus());
                }
            }
        }
    }

    @Override
    protected void initData() {
        adapter = new TalentLiveAdapter(context);
        // Load-more stays off until the first page reports that more pages exist.
        adapter.setHasMore(false);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LiveBean liveBean = adapter.getLive(position);
                // The null check skips any position for which the adapter returns no LiveBean.
                if (null != liveBean) {
                    LiveNavigator.openLive(context, liveBean);
                    UmengUtil.reportToUmengByType(context,"StarPlayBack","StarPlayBack");
                }
            }
        });

        // A pull restarts the grid from page 1 and also reloads the header.
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadList(true);
                loadTopUsers();
                UmengUtil.reportToUmengByType(context,"StarRefresh","StarRefresh");
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Appends the next page; if a request is still pending, loadList returns without
                // doing anything.
                loadList(false);
            }
        });

        moreStartText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context,MoreStartActivity.class);
                intent.putExtra("type",0);
                startActivity(intent);
                UmengUtil.reportToUmengByType(context,"StarMore","StarMore");
            }
        });
    }

    /**
     * A response with more than four entries turns on the more link, even though showTopUsers
     * draws at most four rows.
     */
    private void loadTopUsers(){
        new PrevueListRequest() {
            @Override
            public void onFinish(boolean result, String msg, ResponseDataBean<FollowBean> mResponseDataBean) {
               if(result){
                   showTopUsers(mResponseDataBean.getList());
                   // Example: 3 users gives no more link and a visible spacer; 0 users hides both;
                   // 5 users shows four rows plus the more link.
                   if(mResponseDataBean.getList().size()<=4){
                       moreStartText.setVisibility(View.GONE);
                       spaceView.setVisibility(View.VISIBLE);
                       if(mResponseDataBean.getList().size()==0){
                           spaceView.setVisibility(View.GONE);
                       }
                   }else {
                       moreStartText.setText("");
                       moreStartText.setVisibility(View.VISIBLE);
                       spaceView.setVisibility(View.VISIBLE);
                   }
               }else {
                   // On failure the existing header rows stay as they were and only the message is
                   // shown.
                   ToastUtil.show(getContext(),msg);
               }
            }
        }.requestPrevueList(0,5,0);
    }

    /**
     * Clears the container, then inflates one row per user, up to min(size, 4). Each row's click
     * listeners close over the given list, so later follow/unfollow calls change flags in this
     * same list.
     */
    private void showTopUsers(final List<FollowBean> list){
        userContainer.removeAllViews();
        if(null==list || list.size()==0){
            return;
        }else {
            // the header shows at most four users
            int count;
            // count is min(size, 4): for example, 2 users gives 2 rows and 7 users gives 4 rows.
            if(list.size()<4){
                count = list.size();
            }else {
                count = 4;
            }
            for(int i=0;i<count;i++){
                View view;
                if(userContainer.getChildAt(i)!=null){
                    view = userContainer.getChildAt(i);
                }else {
                    view = LayoutInflater.from(getContext()).inflate(R.layout.item_start_people,null);
                    userContainer.addView(view,i);
                }
                final SimpleDraweeView headerImage = (SimpleDraweeView)view.findViewById(R.id.header_iv);
                TextView name = (TextView)view.findViewById(R.id.name_tv);
                TextView startTimeText = (TextView)view.findViewById(R.id.data_tv);
                final ImageButton followBtn = (ImageButton)view.findViewById(R.id.follow_btn);
                RelativeLayout relativeLayout = (RelativeLayout)view.findViewById(R.id.all_start);
                View lineView = view.findViewById(R.id.item_line);
                // The divider is hidden under the last row only.
                if(i==count-1){
                    lineView.setVisibility(View.GONE);
                }else {
                    lineView.setVisibility(View.VISIBLE);
                }
                headerImage.setHierarchy(new HierarchyBuilder().build(view.getResources()));
                CelebrityViewUtil.hideBadge((ImageView) view.findViewById(R.id.celebrity_vip), list.get(i).getYtypevt());
                if(StringUtils.isNotEmpty(list.get(i).getNickname())){
                    name.setText(list.get(i).getNickname());
                }
                // a user with a scid is live right now
                if(StringUtils.isNotEmpty(list.get(i).getScid())){
                    // A live user shows their start time and anyone else shows their play time;
                    // both are formatted together with the scid.
                    startTimeText.setText(TimeFormatUtil.format(list.get(i).getStart_time(), list.get(i).getScid()));
                }else {
                    startTimeText.setText(TimeFormatUtil.format(list.get(i).getPlay_time(), list.get(i).getScid()));
                }
                headerImage.setImageURI(Uri.parse(list.get(i).getAvatar()));
                // The icon is first chosen from the subscribed flag, then replaced when a scid is
                // present. For example, subscribed 1 with a scid ends as enter_live. Flag values
                // other than 0 and 1 leave the icon unchanged.
                if (list.get(i).getSubscribed() == 0){
                    followBtn.setImageResource(R.drawable.subscription);
                }else if (list.get(i).getSubscribed() == 1){
                    followBtn.setImageResource(R.drawable.subscribed);
                }
                if(StringUtils.isNotEmpty(list.get(i).getScid()) && list.get(i).getSubscribed()==0){
                    followBtn.setImageResource(R.drawable.liveing);
                }else if(StringUtils.isNotEmpty(list.get(i).getScid()) && list.get(i).getSubscribed()==1){
                    followBtn.setImageResource(R.drawable.enter_live);
                }
                // Captured as a final local so the row's click listener and the live-room branch
                // read this row's user.
                final FollowBean bean = list.get(i);
                view.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        MemberBean memberBean = new MemberBean();
                        memberBean.setMemberid(bean.getMemberid());
                        memberBean.setAvatar(bean.getAvatar());
                        memberBean.setNickname(bean.getNickname());
                        memberBean.setDesc(bean.getDesc());
                        memberBean.setIsfocus(bean.getIsfocus());
                        Intent intent = new Intent(getContext(),MemberInfoActivity.class);
                        intent.putExtra("bean",memberBean);
                        getContext().startActivity(intent);
                    }
                });
                // The row index is kept in the tag so the listener can read it back and pass the
                // same position to follow/unfollow.
                followBtn.setTag(i);
                followBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        int position = (int)v.getTag();
                        // 0 without a scid subscribes and 1 without a scid unsubscribes; with a
                        // scid, either value opens the live room instead. Any other value does
                        // nothing.
                        switch (list.get(position).getSubscribed()) {
                            case 0:
                                if(StringUtils.isEmpty(list.get(position).getScid())){
                                    follow(list.get(position).getPrevue_id(),position,list);
                                    UmengUtil.reportToUmengByType(context,"StarSubscriber","StarSubscriber");
                                }else {
                                    followBtn.setImageResource(R.drawable.liveing);
                                    openLiveByScid(bean.getScid());
                                }
                                break;
                            case 1:
                                if(StringUtils.isEmpty(list.get(position).getScid())){
                                    unfollow(list.get(position).getPrevue_id(),position,list);
                                }else {
                                    followBtn.setImageResource(R.drawable.enter_live);
                                    openLiveByScid(bean.getScid());
                                    UmengUtil.reportToUmengByType(context,"StarStudioIn","StarStudioIn");
                                }
                                break;
                        }
                    }
                });
            }
        }
    }

    /**
     * Looks up the room by scid before opening it. A status above 10 requires a playurl, and any
     * other status requires an m3u8url; if the required URL is empty, a toast is shown and nothing
     * opens.
     */
    private void openLiveByScid(final String scid) {
        new LiveInfoRequest() {
            @Override
            public void onFinish(boolean result, String msg, LiveBean mLiveBeanResult) {
                if (result && mLiveBeanResult != null) {
                    if (mLiveBeanResult.getStatus() > 10) {
                        if (TextUtils.isEmpty(mLiveBeanResult.getPlayurl())) {
                            ToastUtil.show(context, "");
                            return;
                        }
                    } else if (TextUtils.isEmpty(mLiveBeanResult.getM3u8url())) {
                        ToastUtil.show(context, "");
                        return;
                    }
                    LiveNavigator.openLiveInNewTask(context, mLiveBeanResult);
                } else {
                    ToastUtil.show(context, msg);
                }
            }
        }.requestLiveInfo(scid);
    }

    /**
     * Sends subscribe(id, 0). On success, the icon and the list entry are updated only if a row
     * still exists at that position, so the next tap on it reads flag 1 and unsubscribes.
     */
    private void follow(int mPrevue_id, final int position, final List<FollowBean> list){
        new PrevueSubscriptionRequest() {
            @Override
            public void handleResult(boolean result, String msg, FollowBean responseDataBean) {
                if(result){
                    if(userContainer.getChildAt(position)!=null){
                        ImageButton followBtn = (ImageButton)userContainer.getChildAt(position).findViewById(R.id.follow_btn);
                        followBtn.setImageResource(R.drawable.subscribed);
                        list.get(position).setSubscribed(1);
                    }
                }else {
                   ToastUtil.show(context,msg);
                }
            }
        }.subscribe(mPrevue_id,0);
    }

    /**
     * Mirror of follow: it sends subscribe(id, 1) and on success sets the flag back to 0 and
     * restores the subscription icon.
     */
    private void unfollow(int mPrevue_id, final int position,final List<FollowBean> list){
        new PrevueSubscriptionRequest() {
            @Override
            public void handleResult(boolean result, String msg, FollowBean responseDataBean) {
                if(result){
                    if(userContainer.getChildAt(position)!=null){
                        ImageButton followBtn = (ImageButton)userContainer.getChildAt(position).findViewById(R.id.follow_btn);
                        followBtn.setImageResource(R.drawable.subscription);
                        list.get(position).setSubscribed(0);
                    }
                }else {
                    ToastUtil.show(context,msg);
                }
            }
        }.subscribe(mPrevue_id,1);
    }

    /**
     * Returns at once while a request is pending, so a refresh arriving during a load-more is
     * dropped, not queued. Example: a refresh sends page 1 and a later load-more sends page 2;
     * with totalPages 2, hasMore then becomes false.
     */
    public synchronized void loadList(final boolean refresh) {
        if(pendingRequest!=null){
            return;
        }else {
            if(refresh){
                pageIndex = 0;
            }
           pendingRequest = new GetMasterPaybackRequest(){
                @Override
                public void onFinish(boolean result, String resultMsg,
                                     ResponseDataBean<LiveBean> responseDataBean) {
                    // On a refresh the grid is cleared before the result is checked, so a failed
                    // refresh leaves it empty.
                    if (refresh) {
                        adapter.clear();
                        if (responseDataBean != null) {
                            totalPages = responseDataBean.getTotalPage();
                        }
                    }
                    if (result) {
                        adapter.addAll(responseDataBean.getList());
                    } else {
                        ToastUtil.show(context, resultMsg);
                    }
                    // Load-more is disabled after any failure, and also once the last requested
                    // page reaches totalPages.
                    adapter.setHasMore(result && pageIndex < totalPages);
                    adapter.notifyDataSetChanged();
                    // Cleared before the refresh indicator is stopped, so a new pull can start a
                    // request right away.
                    pendingRequest = null;
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                }
            }.getMasterPayback(++pageIndex, 30, 0);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Posts this event on every resume, not just the first.
        EventBus.getDefault().post(new EventBusBean(98901,""));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Scrolls to the top, then starts the refresh animation, which calls the PtrHandler above.
     * Nothing happens if a refresh is already running.
     */
    public void scrollToTopAndRefresh(){
        recyclerView.scrollToPosition(0);
        if(!refreshLayout.isRefreshing()){
            refreshLayout.setPullToRefresh(false);
            refreshLayout.autoRefresh();
            UmengUtil.reportToUmengByType(context,"StarTabRefresh","StarTabRefresh");
        }
    }

}
