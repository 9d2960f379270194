/*
 * Shows one channel's live streams in a two-column grid under a header that holds a banner, a row
 * of top-member avatars and a rank section. The channel id and title come from a SectionBean in
 * the fragment arguments. Pull-to-refresh, scrollToTopAndRefresh, onResume (after 30 seconds), and
 * the refresh timer's callback when the page is visible all go through refreshData. When the
 * network is available, refreshData starts ChannelLiveListRequest for the stream list and banner,
 * and ChannelMasterListRequest for the avatars. When it is not, it shows an error view instead.
 * Follow events from EventBus update the follow flag on loaded streams; registration starts in
 * onCreate and ends in onDestroy.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.controller.AbstractDraweeController;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.HierarchyBuilder;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.RankLiveAdapter;
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.api.ChannelLiveListRequest;
import com.yixia.live.api.ChannelMasterListRequest;
import com.yixia.live.bean.MenuChannelBean;
import com.yixia.live.bean.RankLiveResponseBean;
import com.yixia.live.bean.SectionBean;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.CityRefreshTimer;
import com.yixia.live.utils.StringUtils;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.banner.VideoBannerView;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrHandler;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.DeviceUtil;

public class MenuLiveVideosFragment extends BaseFragment {
    private int pageIndex = 0;
    private RecyclerView recyclerView;
    private RankLiveAdapter adapter;
    private LinearLayout headerView;
    private PtrClassicFrameLayout refreshLayout;
    private FrameLayout refreshContent;
    private TextView titleView;
    /**
     * Set whenever a stream-list response is handled; onResume compares it with the current time.
     * It starts at 0, so the first eligible resume always refreshes.
     */
    private long lastRefreshTime=0;

    private FrameLayout bannerContainer;
    private HorizontalScrollView hotPictureScrollView;
    private LinearLayout topPeopleLayout;
    private LinearLayout liveRankLayout;
    private LinearLayout rankTextLayout;

    private SimpleDraweeView livingVipView;
    private ImageView celebrityVipView;
    /**
     * Holds the stream-list request until its response is handled, and is cleared in both result
     * branches.
     */
    private RequestTask rankTask;
    private View networkErrorView;

    /**
     * Read from the SectionBean argument and sent with both channel requests.
     */
    private long channelId;

    //for autoRefresh
    private CityRefreshTimer refreshTimer;
    /**
     * Set in initData; onResume refreshes only after this is true and the root view exists.
     */
    private boolean dataReady=false;

    private Bundle arguments;
    /**
     * avatarView, livingVipView, nicknameView and celebrityVipView are reassigned for each row
     * that showTopPeople binds, so afterwards they point at the last row's views.
     */
    private SimpleDraweeView avatarView;
    private TextView nicknameView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.layout_list_menu_header;
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        refreshContent = (FrameLayout) rootView.findViewById(R.id.refresh_content);
        headerView = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.view_menu_header, null);
        bannerContainer = (FrameLayout)headerView.findViewById(R.id.header_layout);
        topPeopleLayout=(LinearLayout)headerView.findViewById(R.id.top_man_lay);
        liveRankLayout=(LinearLayout)headerView.findViewById(R.id.live_rank);
        rankTextLayout = (LinearLayout)headerView.findViewById(R.id.rank_text);
        hotPictureScrollView=(HorizontalScrollView)headerView.findViewById(R.id.hot_picture_scrollView);
        titleView = (TextView)headerView.findViewById(R.id.tv_title);
    }

    @Override
    protected void initView() {
        adapter = new RankLiveAdapter(context);
        adapter.setHasMore(false);
        adapter.setNoMoreThreshold(5);
        // The header is added before the adapter is attached, and the span lookup gives position 0
        // the full width.
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(createGridLayoutManager(2));
       // Inflated once and added to refreshContent only when the error is first shown.
       networkErrorView = View.inflate(context, R.layout.view_menu_no_network, null);
        loadArguments();
    }

    @Override
    protected void initData() {
        dataReady=true;
    }

    //加载参数
    private void loadArguments() {

        arguments = getArguments();
        // Expects a SectionBean stored under the key "KEY_AFRUMENTS"; a missing argument bundle or
        // bean fails here because both are dereferenced.
        SectionBean sectionBean = (SectionBean) arguments.getSerializable("KEY_AFRUMENTS");
        channelId = sectionBean.getChannelid();

        // The title is the section name followed by a fixed suffix.
        titleView.setText(sectionBean.getName()+"直播");

    }

    @Override
    protected void setListener() {
        // Turns off the pull gesture during horizontal moves.
        refreshLayout.disableWhenHorizontalMove(true);
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                //初始化数据
           refreshData();
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Allows pull-to-refresh only when the list cannot scroll further up; below API 14
                // a positive scrollY also counts as not at the top.
                boolean isTop = false;
                if (recyclerView != null) {
                    if (Build.VERSION.SDK_INT < 14) {
                        if (ViewCompat.canScrollVertically(recyclerView, -1) || recyclerView.getScrollY() > 0) {
                            isTop = false;
                        } else {
                            isTop = true;
                        }
                    } else {
                        if (ViewCompat.canScrollVertically(recyclerView, -1)) {
                            isTop = false;
                        } else {
                            isTop = true;
                        }
                    }
                }
                return isTop;

            }
        });

        // Header clicks may return no bean, so only non-null items open a live screen.
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, int position) {
                LiveBean livebean = adapter.getItem(position);
                if (livebean!=null){
                    LiveNavigator.openLiveByType(context, livebean);
                }
            }
        });
    }

    private void refreshData() {
        // When the network is available, the stream list and the top members are requested in
        // parallel, and each response updates its own part of the header independently.
        if(DeviceUtil.isNetworkAvailable(context)){
            loadRankLive(true);
            loadChannels();
        }else {
            // With no network, the error layer is shown, the list is hidden, and any running pull
            // indicator is ended so it does not spin forever.
            refreshContent.setVisibility(View.VISIBLE);
            if (refreshLayout.isRefreshing()){
                refreshLayout.refreshComplete();
            }
            recyclerView.setVisibility(View.GONE);
            // The child-count check keeps the shared error view from being added twice.
            if(refreshContent.getChildCount() == 0){
                refreshContent.addView(networkErrorView);
            }
            ToastUtil.show(context, "网络状况不佳");
        }
    }

    private void loadChannels() {
        new ChannelMasterListRequest() {
            @Override
            public void onFinish(boolean result, String message, ResponseDataBean<MenuChannelBean> data) {
                handleResult(result, message, (ResponseDataBean) data);
            }

            public void handleResult(boolean result, String message, ResponseDataBean<MenuChannelBean> data) {
                // Only a successful, non-empty list shows the avatar row and rank text and hides
                // the error layer. Otherwise those views are hidden, but the old avatar children
                // stay in the row.
                if (result&&data!=null&&data.getList()!=null&&!data.getList().isEmpty()){
                    refreshContent.setVisibility(View.GONE);
                    hotPictureScrollView.setVisibility(View.VISIBLE);
                    rankTextLayout.setVisibility(View.VISIBLE);
                    showTopPeople(data.getList());
                }else {
                    hotPictureScrollView.setVisibility(View.GONE);
                    rankTextLayout.setVisibility(View.GONE);
                }
            }
        }.requestChannelMasters(channelId);
    }

    private void showTopPeople(final List<MenuChannelBean> channels) {
        // An empty or null list returns early and leaves the existing avatar row as it is.
        if(channels == null || channels.size() == 0){
            return;
        }
        // Row children are reused by index, and missing ones are inflated and appended. Children
        // past channels.size() left from a longer earlier list are removed from the row.
        for(int i=0;i<channels.size();i++){
            View lay=null;
            // For example, if the row held 5 avatars and 3 arrive, children 0 to 2 are rebound and
            // the 2 views from index 3 are removed at the end.
            if(topPeopleLayout.getChildAt(i)!=null){
                lay=topPeopleLayout.getChildAt(i);
            }else{
                lay=LayoutInflater.from(context).inflate(R.layout.item_menu_top_people_avatar, null);
                topPeopleLayout.addView(lay,i);
            }
            avatarView=(SimpleDraweeView)lay.findViewById(R.id.header_iv);
            livingVipView=(SimpleDraweeView)lay.findViewById(R.id.living_vip);
            nicknameView=(TextView)lay.findViewById(R.id.nickname_txt);
            celebrityVipView=(ImageView)lay.findViewById(R.id.celebrity_vip);

            // Each bind gives the avatar a new hierarchy, so a reused view does not keep the
            // previous member's drawee setup.
            GenericDraweeHierarchy hierarchy = new HierarchyBuilder().build(lay.getResources());
            avatarView.setHierarchy(hierarchy);
            // A live status of 10 shows the animated asset marker and hides the celebrity badge;
            // any other status shows the badge through CelebrityViewUtil using the member's
            // ytypevt.
            if(channels.get(i).getLive_status()==10){//正在直播
                celebrityVipView.setVisibility(View.GONE);
                livingVipView.setVisibility(View.VISIBLE);

                // Passing the old controller lets Fresco reuse it when the view is rebound.
                AbstractDraweeController controller = Fresco.newDraweeControllerBuilder().setAutoPlayAnimations(true).setOldController(livingVipView.getController()).setUri(Uri.parse("asset:///living_anim.webp")).build();
                livingVipView.setController(controller);
            }else{//未直播状态
                celebrityVipView.setVisibility(View.VISIBLE);
                livingVipView.setVisibility(View.GONE);
                CelebrityViewUtil.hideBadge((ImageView)lay.findViewById(R.id.celebrity_vip),channels.get(i).getYtypevt());
            }
            // A reused view has its nickname cleared when the new one is empty.
            if(StringUtils.isNotEmpty(channels.get(i).getNickname())){
                nicknameView.setText(channels.get(i).getNickname());
            }else{
                nicknameView.setText("");
            }

            avatarView.setImageURI(Uri.parse(channels.get(i).getAvatar()));
            // The index is copied into a final variable so the click listener can read this row's
            // bean from the captured list.
            final int finalI = i;
            lay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Builds a MemberBean from the channel entry's id, avatar, nickname and
                    // description, opens the member's info screen, and then reports a click event
                    // to Umeng.
                    MenuChannelBean channelBean=channels.get(finalI);
                    MemberBean member=new MemberBean();
                    member.setMemberid(channelBean.getMemberid());
                    member.setAvatar(channelBean.getAvatar());
                    member.setNickname(channelBean.getNickname());
                    member.setDesc(channelBean.getDesc());
                    Intent intet=new Intent(context,MemberInfoActivity.class);
                    intet.putExtra("bean", member);
                    startActivity(intet);

                    UmengUtil.reportToUmengByType(context,"DiscoverTalentClick","DiscoverTalentClick");
                }
            });

        }
        // Removes views left over from a longer earlier list, as in the 5-to-3 example above.
        if(topPeopleLayout.getChildCount()>channels.size()){
            topPeopleLayout.removeViews(channels.size(),topPeopleLayout.getChildCount()-channels.size());
        }

    }
    @Override
    public void onResume() {
        super.onResume();
        // The timer's callback refreshes only while the fragment is visible to the user.
        if(refreshTimer==null)refreshTimer = new CityRefreshTimer().setCallback(new CityRefreshTimer.RefreshCallback() {
            @Override
            public void onRefresh() {
                if(getUserVisibleHint()) refreshData();
            }
        });
        //初始化完成且距上次刷新超过30秒时自动刷新
        if(rootView!=null&&dataReady&&System.currentTimeMillis()-lastRefreshTime>30000){
            refreshData();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Dropping the timer makes the next onResume create a new one with a fresh callback.
        if(refreshTimer!=null)refreshTimer.stop();
        refreshTimer=null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Runs on the main thread and only changes the beans' follow flag without notifying the
     * adapter; the change shows when rows are bound again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean followBean) {
        if (adapter != null&&followBean!=null) {
            List<LiveBean> datas = adapter.getDataList();


            for (LiveBean bean:datas){
                if(bean.getMemberid() == followBean.getMember()){
                    bean.setIsfocus(followBean.getFocus());
                }
            }
        }
    }

    /**
     * Always asks for page 0 of this channel, so each refresh replaces the whole list and
     * load-more stays off.
     */
    private synchronized void loadRankLive(final boolean refresh) {
        this.rankTask=new ChannelLiveListRequest() {
            @Override
            public void onFinish(boolean result, String message, RankLiveResponseBean data) {
                handleResult(result, message, (RankLiveResponseBean) data);
            }

            public void handleResult(boolean result, String message, RankLiveResponseBean data) {

                lastRefreshTime=System.currentTimeMillis();

                // Clearing runs before the result checks, so a refresh that returns nothing leaves
                // the grid empty.
                if (refresh) {
                    adapter.clear();
                }
                // A null response or an empty slider list removes and hides the banner.
                if (data == null || data.getSliders().isEmpty()) {
                    bannerContainer.removeAllViews();
                    bannerContainer.setVisibility(View.GONE);
                } else {
                    // Each refresh builds a new banner view from the sliders.
                    VideoBannerView bannerView = new VideoBannerView(context);
                    bannerView.setBeans(data.getSliders());
                    // drop the banner from an earlier refresh
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(bannerView);
                    bannerContainer.setVisibility(View.VISIBLE);
                }

                // A non-empty list shows the rank section and grid and hides the error layer;
                // otherwise the rank section is hidden. Both branches clear rankTask and end the
                // pull indicator.
                if (result&&data.getList() != null && !data.getList().isEmpty()) {
                    refreshContent.setVisibility(View.GONE);
                    liveRankLayout.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.VISIBLE);


                    adapter.setData(data.getList());
                    adapter.notifyDataSetChanged();
                    adapter.setHasMore(false);
                    // rankTask is cleared once the response has been handled.
                    rankTask = null;
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                }else{
                    liveRankLayout.setVisibility(View.GONE);
                    rankTask = null;
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                }

            }
        }.query(channelId,0);
    }

    /**
     * Jumps to the top first so the refresh header is in place. autoRefresh reaches refreshData
     * through onRefreshBegin, and nothing starts while a refresh is already running.
     */
    public void scrollToTopAndRefresh() {
        recyclerView.scrollToPosition(0);
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setPullToRefresh(false);
            refreshLayout.autoRefresh();
        }
    }

    /**
     * Position 0 (the header) and positions the adapter marks as full-span take every column;
     * every other item takes one, so with spanCount 2 two streams share a row.
     */
    private GridLayoutManager createGridLayoutManager(final int spanCount) {
        final GridLayoutManager layoutManager = new GridLayoutManager(context, spanCount);
        layoutManager.setSpanSizeLookup(new android.support.v7.widget.GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                if (position == 0 || adapter.isFullSpan(position)) {
                    return layoutManager.getSpanCount();
                }
                return 1;
            }
        });
        return layoutManager;
    }
}
