/*
 * Builds a discover screen: a pull-to-refresh, three-column grid of live rooms whose header
 * carries a rotating anchor-rank banner and a row of hot-topic tiles. A pull or tab refresh runs
 * loadData, which fires three independent requests, and each of their callbacks ends the refresh
 * spinner. The live list is paged through page, totalPage and pendingLiveRequest, so only one list
 * request runs at a time. The banner advances through anchors by a weak-referenced Handler that
 * sends message 1 every four seconds; it is stopped in onPause and restarted in onResume. EventBus
 * delivers follow-state changes to the cached live items and tab-reselect events that scroll up
 * and refresh.
 */
package com.yixia.live.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.backends.pipeline.PipelineDraweeControllerBuilder;
import com.facebook.drawee.interfaces.DraweeController;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequest;
import com.facebook.imagepipeline.request.ImageRequestBuilder;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.NewestLiveAdapter;
import com.yixia.live.activity.AnchorLevelWebActivity;
import com.yixia.live.activity.MoreTopticActivity;
import com.yixia.live.activity.SearchUserActivity;
import com.yixia.live.activity.TopticDetailedActivity;
import com.yixia.live.api.NewLiveVideosRequest;
import com.yixia.live.api.discover.AnchorRankRequest;
import com.yixia.live.api.discover.TopicListRequest;
import com.yixia.live.bean.AnchorBean;
import com.yixia.live.bean.NewTopicBean;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.third.UmengUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.base.BaseRequestFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrHandler;
import tv.garvoza.play.bean.event.TabRefreshBean;

public class FindFragment extends BaseRequestFragment {

    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private ImageView searchIcon;
    private View headerView;
    private RelativeLayout topLayout, topContainer;
    private TextView titleView, subtitleView;
    private SimpleDraweeView iconView, icon1View, icon2View, icon3View;
    private FrameLayout moreLayout;
    private LinearLayout topicContainer;
    /**
     * Anchor-rank entries from the last successful rank response, replaced wholesale on reload;
     * the rotation handler and the banner click both index into it with
     * rotateHandler.currentIndex.
     */
    private List<AnchorBean> anchors;
    private AnchorRotateHandler rotateHandler;

    private NewestLiveAdapter adapter;
    /**
     * Next page index to request: reset to 0 on refresh and post-incremented as each request is
     * sent, so it is already one ahead while that request is in flight.
     */
    private int page;
    /**
     * Page count taken only from refresh responses with non-null data; load-more responses leave
     * it unchanged.
     */
    private int totalPage;
    /**
     * Non-null while a live-list request is in flight; loadLiveList drops calls until handleResult
     * clears it.
     */
    private RequestTask pendingLiveRequest;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both subscriber methods below stay
        // active for the fragment's whole lifetime, not just while its view is shown.
        EventBus.getDefault().register(this);
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected int onCreateView() {
        return R.layout.layout_list_swipe_refresh;
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_layout);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);
        // Inflated with no parent and handed to the adapter as its header in initView, so the
        // banner and topics scroll with the grid; every header view below is looked up in it.
        headerView = View.inflate(context, R.layout.fragment_find_header, null);
        topContainer = (RelativeLayout) headerView.findViewById(R.id.layout_top_container);
        topLayout = (RelativeLayout) headerView.findViewById(R.id.layout_top);
        titleView = (TextView) headerView.findViewById(R.id.tv_title);
        subtitleView = (TextView) headerView.findViewById(R.id.tv_subtitle);
        iconView = (SimpleDraweeView) headerView.findViewById(R.id.image_icon);
        icon1View = (SimpleDraweeView) headerView.findViewById(R.id.image_icon1);
        icon2View = (SimpleDraweeView) headerView.findViewById(R.id.image_icon2);
        icon3View = (SimpleDraweeView) headerView.findViewById(R.id.image_icon3);
        moreLayout = (FrameLayout) headerView.findViewById(R.id.layout_more);
        topicContainer = (LinearLayout) headerView.findViewById(R.id.layout_topic_container);

        // Horizontal drags do not start the pull-to-refresh gesture.
        refreshLayout.disableWhenHorizontalMove(true);
    }

    @Override
    protected void initView() {
        recyclerView.setLayoutManager(new GridLayoutManager(context, 3));
        adapter = new NewestLiveAdapter(getActivity());
        // No load-more footer until a live-list response reports further pages.
        adapter.setHasMore(false);
        adapter.setHeaderView(headerView);
        recyclerView.setAdapter(adapter);
    }

    @Override
    protected void initData() {
        // One handler drives the banner rotation and also hosts the delayed runnable that animates
        // the next anchor in.
        rotateHandler = new AnchorRotateHandler(this);
    }

    @Override
    protected void setListener() {
        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchUserActivity.class));
            }
        });

        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // A pull reloads the banner, topics and first page together and also reports an
                // analytics event.
                loadData();
                UmengUtil.reportToUmengByType(context, "DiscoverRefresh", "DiscoverRefresh");
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Load-more passes refresh=false, so the next page is appended and page keeps
                // counting from its current value.
                loadLiveList(false);
            }
        });

        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                LiveBean liveBean = adapter.getItem(position);
                LiveNavigator.openLive(context, liveBean);
                UmengUtil.reportToUmengByType(context, "DiscoverNewLive", "DiscoverNewLive");
            }
        });

        topContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // currentIndex can outrun a shorter list after a reload, so the rank page opens
                // only while that index is valid.
                if (anchors != null && anchors.size() > rotateHandler.currentIndex) {
                    Intent i = new Intent(context, AnchorLevelWebActivity.class);
                    AnchorBean anchor = anchors.get(rotateHandler.currentIndex);
                    i.putExtra("data", anchor.getRankUrl());
                    // The rank page receives the anchor's rank URL as "data", its type as "index",
                    // and source=true.
                    i.putExtra("index", anchor.getType());
                    i.putExtra("source", true);
                    startActivity(i);
                }
            }
        });

        moreLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, MoreTopticActivity.class));
                UmengUtil.reportToUmengByType(context, "DiscoverMoreTopic", "DiscoverMoreTopic");
            }
        });
    }

    @Override
    protected void loadData() {
        // The three requests have no ordering between them; each callback handles its own part of
        // the header or list.
        loadAnchorRank();
        loadHotTopics();
        loadLiveList(true);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Rotation restarts only once anchors are loaded, with the same four-second delay that
        // switchAnchor uses.
        if (anchors != null && !anchors.isEmpty()) {
            rotateHandler.sendEmptyMessageDelayed(1, 4 * 1000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops pending rotation ticks while paused; the 200 ms runnable posted from switchAnchor
        // is not a what=1 message, so it is not removed here.
        rotateHandler.removeMessages(1);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean bean) {
        // Every cached live item of the followed member gets the new focus flag.
        if (adapter != null && bean != null) {
            List<LiveBean> lives = adapter.getItems();
            for (LiveBean liveBean : lives) {
                if (liveBean.getMemberid() == bean.getMember()) {
                    liveBean.setIsfocus(bean.getFocus());
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabRefreshBean bean) {
        // Only a tab-refresh event with index 1 acts on this screen.
        if (bean.getIndex() == 1) {
            recyclerView.scrollToPosition(0);
            if (!refreshLayout.isRefreshing()) {
                // autoRefresh shows the refresh header and runs onRefreshBegin, which calls
                // loadData; the isRefreshing check keeps a repeated reselect from stacking
                // refreshes.
                refreshLayout.setPullToRefresh(false);
                refreshLayout.autoRefresh();
                UmengUtil.reportToUmengByType(context, "DiscoverTabRefresh", "DiscoverTabRefresh");
            }
        }
    }

    /**直播间列表*/
    private void loadLiveList(final boolean refresh) {
        // While a request is pending, any further call is ignored, including a refresh issued
        // during a load-more.
        if (pendingLiveRequest == null) {
            if (refresh) {
                page = 0;
            }
            pendingLiveRequest = new NewLiveVideosRequest() {

                @Override
                public void onFinish(boolean success, String message, Object data) {
                    handleResult(success, message, (ResponseDataBean<LiveBean>) data);
                }

                @Override
                public void handleResult(boolean success, String message, ResponseDataBean<LiveBean> data) {
                    boolean more = false;
                    List<LiveBean> addList = new ArrayList<>();
                    // The old items and their member-id set are cleared only when a refresh
                    // response arrives, so the previous list stays visible until then.
                    if (refresh) {
                        adapter.clear();
                        adapter.clearIds();
                        if (data != null) {
                            totalPage = data.getTotalPage();
                        }
                    }
                    // Items whose member id is already in the adapter's id set are skipped, so a
                    // member listed on two pages appears only once.
                    if (success) {
                        for (int i = 0; i < data.getList().size(); i++) {
                            long memberid = (int) data.getList().get(i).getMemberid();
                            if (!adapter.containsId(memberid)) {
                                adapter.addId(memberid);
                                addList.add(data.getList().get(i));
                            }
                        }
                        adapter.addAll(addList);
                    } else {
                        ToastUtil.show(context, message);
                    }
                    // Example with totalPage 3: pages 0, 1 and 2 are requested, leaving page at 1,
                    // 2 and 3, so hasMore stays true after the first two and turns false after the
                    // third. A failed response also turns it off.
                    adapter.setHasMore(success && page < totalPage ? true : more);
                    adapter.notifyDataSetChanged();
                    // Cleared before the spinner is ended so that the next refresh or load-more
                    // can start.
                    pendingLiveRequest = null;
                    if (refreshLayout.isRefreshing()) {
                        refreshLayout.refreshComplete();
                    }
                }
            }.requestPage(page++, 30);
        }
    }

    /**主播等级榜单*/
    private void loadAnchorRank() {
        new AnchorRankRequest() {

            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<AnchorBean> data) {
                handleResult(success, message, (ResponseDataBean<AnchorBean>) data);
            }

            public void handleResult(boolean success, String message, ResponseDataBean<AnchorBean> data) {
                // Ends the spinner whether or not the rank request succeeded.
                refreshLayout.refreshComplete();
                if (success && data != null) {
                    if (anchors == null) {
                        anchors = new ArrayList<>();
                    }
                    anchors.clear();
                    // anchors now points to the response's own list, which may be null;
                    // switchAnchor returns early in that case.
                    anchors = data.getList();
                    // Every successful reload restarts the banner at the first anchor.
                    switchAnchor(0, true);
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.requestAnchors();
    }

    /**热门话题*/
    private void loadHotTopics() {
        new TopicListRequest() {

            @Override
            public void onFinish(boolean success, String message, ResponseDataBean<NewTopicBean> data) {
                handleResult(success, message, (ResponseDataBean<NewTopicBean>) data);
            }

            public void handleResult(boolean success, String message, ResponseDataBean<NewTopicBean> data) {
                refreshLayout.refreshComplete();
                if (success && data != null) {
                    // Old tiles are removed first, so each successful load replaces the row
                    // instead of appending to it.
                    topicContainer.removeAllViews();
                    if (data.getList() != null) {
                        for (final NewTopicBean topic : data.getList()) {
                            // Inflated with a null parent, so the item root's XML layout params
                            // are dropped and addView below gives it the container's defaults.
                            View topicView = LayoutInflater.from(context).inflate(R.layout.item_find_hot_topic, null);
                            SimpleDraweeView cover = (SimpleDraweeView) topicView.findViewById(R.id.newest_live_imv);
                            TextView name = (TextView) topicView.findViewById(R.id.name);
                            FrameLayout maskLayout = (FrameLayout) topicView.findViewById(R.id.layout_mask);
                            int size = context.getResources().getDimensionPixelSize(R.dimen.hot_topic_item_size);
                            cover.setLayoutParams(new RelativeLayout.LayoutParams(size, size));
                            // The name mask is a strip along the cover's bottom edge, a quarter of
                            // the tile's height: a 100 px tile gets a 100 x 25 px mask.
                            RelativeLayout.LayoutParams param = new RelativeLayout.LayoutParams(size, size / 4);
                            param.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                            maskLayout.setLayoutParams(param);
                            name.setText(topic.getTitle());
                            topicView.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The listener captures its own topic, so each tile opens the
                                    // topic it was built from.
                                    openTopic(topic.getTitle(), topic.getTopic_id());
                                }
                            });
                            // Each cover is loaded through its own image request built from the
                            // topic's cover URL.
                            ImageRequest request =
                                    ImageRequestBuilder.newBuilderWithSource(Uri.parse(topic.getCover())).build();
                            PipelineDraweeControllerBuilder builder =
                                    Fresco.newDraweeControllerBuilder().setOldController(cover.getController());
                            DraweeController controller =
                                    builder.setImageRequest(request).build();
                            cover.setController(controller);
                            topicContainer.addView(topicView);
                        }
                    }
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.requestTopics();
    }

    /**
     * 主播排行轮训动画效果<br/>
     * 初始第一次show后4秒执行该 handler
     *
     * @param index
     *              当前应该显示第几个item
     */
    private void switchAnchor(final int index, boolean isFirst) {
        // Returns without scheduling anything when the index is out of range, so rotation stops
        // until onResume or a new rank response restarts it.
        if (anchors == null || anchors.isEmpty() || anchors.size() <= index) {
            return;
        }
        // Each handler tick calls this with isFirst false, so this send is what keeps the rotation
        // going every four seconds.
        rotateHandler.sendEmptyMessageDelayed(1, 4 * 1000);
        if (isFirst) {
            showAnchor(index);
            // Reset so the next tick advances to index 1; the remove and resend leave exactly one
            // pending tick even after the send above.
            rotateHandler.currentIndex = 0;
            rotateHandler.removeMessages(1);
            rotateHandler.sendEmptyMessageDelayed(1, 4 * 1000);

        } else {
            // The current anchor slides out; when that animation ends, the new anchor is bound and
            // slides in after a 200 ms pause.
            topLayout.setVisibility(View.GONE);
            Animation outAnimation = AnimationUtils.loadAnimation(context, R.anim.discovovery_up_out);
            topLayout.startAnimation(outAnimation);
            outAnimation.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) { }

                @Override
                public void onAnimationRepeat(Animation animation) { }

                @Override
                public void onAnimationEnd(Animation animation) {
                    rotateHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            showAnchor(index);
                            topLayout.setVisibility(View.VISIBLE);
                            Animation inAnimation = AnimationUtils.loadAnimation(context, R.anim.discovery_bottom_in);
                            topLayout.startAnimation(inAnimation);
                        }
                    }, 200);
                }
            });
        }
    }

    private void showAnchor(int index) {
        // Callers check the index against anchors before calling, so this get does not go out of
        // range.
        AnchorBean anchor = anchors.get(index);
        titleView.setText(anchor.getTitle());
        subtitleView.setText(anchor.getSubtitle());
        // All three small avatars are hidden first and then one is shown per URL: two URLs show
        // icon1 and icon2 and leave icon3 hidden. A list longer than three shows none of them.
        icon1View.setVisibility(View.INVISIBLE);
        icon2View.setVisibility(View.INVISIBLE);
        icon3View.setVisibility(View.INVISIBLE);
        List<String> icons = anchor.getAvatar();
        if (icons != null && icons.size() <= 3) {
            for (int i = 0; i < icons.size(); i++) {
                if (i == 0) {
                    icon1View.setVisibility(View.VISIBLE);
                    icon1View.setImageURI(icons.get(0));
                } else if (i == 1) {
                    icon2View.setVisibility(View.VISIBLE);
                    icon2View.setImageURI(icons.get(1));
                } else if (i == 2) {
                    icon3View.setVisibility(View.VISIBLE);
                    icon3View.setImageURI(icons.get(2));
                }
            }
        }
        // The large icon is always the same local drawable, whatever the anchor.
        iconView.setImageResource(R.drawable.attention_anchor_icon);
    }

    /**
     * Static and holding the fragment only weakly, so queued messages do not keep a destroyed
     * fragment in memory.
     */
    private static class AnchorRotateHandler extends Handler {

        private WeakReference<FindFragment> fragmentRef;
        /**
         * Index of the anchor on screen; the banner click reads it to choose which rank page to
         * open.
         */
        private int currentIndex = 0;

        AnchorRotateHandler(FindFragment fragment) {
            fragmentRef = new WeakReference<FindFragment>(fragment);
        }

        @Override
        public void handleMessage(Message msg) {
            // Ignores any message other than what=1 and does nothing once the fragment has been
            // collected.
            if (msg.what == 1 && fragmentRef != null && fragmentRef.get() != null) {
                FindFragment fragment = fragmentRef.get();
                if (fragment.anchors != null && !fragment.anchors.isEmpty()) {
                    // Wraps to the start: with three anchors the index runs 0, 1, 2, 0, since at
                    // the last index it is set to -1 and then incremented.
                    if (currentIndex == fragment.anchors.size() - 1) {
                        currentIndex = -1;
                    }
                    currentIndex++;
                    fragment.switchAnchor(currentIndex, false);
                }
            }
        }
    }

    private void openTopic(String name, String topticId) {
        Intent intent = new Intent(context, TopticDetailedActivity.class);
        intent.putExtra("topticId", topticId);
        intent.putExtra("toptic", name);
        // Opens the topic detail screen with its id and title and reports an analytics event for
        // the click.
        context.startActivity(intent);
        UmengUtil.reportToUmengByType(context, "DiscoverTopicClick", "DiscoverTopicClick");
    }

}
