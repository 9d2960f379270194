/*
 * Shows a two-column grid of replay lives under a header that lists up to four upcoming hosts,
 * each with a subscribe or enter-live button. findView inflates the header, initData builds the
 * adapter, and initView attaches both and starts the first loads. Pull-to-refresh,
 * scrollAndRefresh and one bus event id run the same loaders again. loadLives pages the grid and
 * keeps a single request in flight through liveTask. loadMasters and showHeaderUsers rebuild the
 * header rows, whose buttons call subscribe, unsubscribe or enterLive.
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
import com.yixia.live.activity.MemberInfoActivity;
import com.yixia.live.activity.MoreStartActivity;
import com.yixia.live.adapter.TalentLiveAdapter;
import com.yixia.live.api.PrevueListRequest;
import com.yixia.live.api.PrevueSubscriptionRequest;
import com.yixia.live.api.video.GetMasterPaybackRequest;
import com.yixia.live.bean.FollowBean;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.StringUtils;
import com.yixia.live.utils.third.UmengUtil;
import tv.garvoza.play.request.LiveInfoRequest;

import java.util.List;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrDefaultHandler;
import tv.garvoza.play.util.CelebrityViewUtil;
import tv.garvoza.play.util.TimeFormatUtil;

public class TalentChildFragment extends BaseFragment {


    /**
     * Public, so other code can reach the "more" link. It lives inside headerView, not rootView,
     * and is shown only when the host list returns more than four entries.
     */
    public TextView moreStartTv;
    /**
     * Inflated with a null parent in findView and added to the adapter in initView, so its
     * children are looked up on headerView rather than on rootView.
     */
    private View headerView;
    private LinearLayout userLayout;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private TalentLiveAdapter adapter;
    private View spaceView;
    /**
     * Non-null while a replay page request is outstanding. loadLives returns early in that case,
     * and the result handler sets it back to null, so at most one page load runs at a time.
     */
    private RequestTask liveTask;
    /**
     * Last page number requested. It is reset to 0 on refresh and pre-incremented as each request
     * is sent, so the first request asks for page 1.
     */
    private int page = 0;
    /**
     * Page count from the last refreshing load; it is compared with page to decide whether
     * load-more stays on.
     */
    private int totalPage;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_start_child;
    }

    @Override
    protected void findView() {
        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        headerView = View.inflate(context, R.layout.fragment_start_header, null);
        userLayout = (LinearLayout) headerView.findViewById(R.id.user_all);
        moreStartTv = (TextView) headerView.findViewById(R.id.more_start);
        spaceView= headerView.findViewById(R.id.space);
    }

    @Override
    protected void initView() {
        // The adapter is created in initData, so that method must have run before this one adds
        // the header and attaches the adapter.
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));
        adapter.addHeaderView(headerView);
        recyclerView.setAdapter(adapter);
        // The first grid load is a refresh, so it asks for page 1 and clears the grid when the
        // result arrives.
        loadLives(true);
        loadMasters();
    }

    /**
     * Bus events arrive on the main thread, so header views can be touched directly. Only the
     * event with this id reloads the host header; other ids are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean bean) {
        if (99985 == bean.getId()) {
            loadMasters();
        }
    }

    /**
     * Keeps the follow flag of listed replays in step with a follow change made elsewhere. Every
     * entry of the same member is updated, because one host can appear in several replays. A null
     * event or a missing adapter is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventForFollow(FollowEventBean event) {
        if (this.adapter != null && event != null) {
            List<LiveBean> list = this.adapter.getList();
            for (LiveBean bean : list) {
                if (bean.getMemberid() == event.getMember()) {
                    bean.setIsfocus(event.getFocus());
                }
            }

        }
    }

    @Override
    protected void initData() {
        // Load-more stays off until the first page result decides it from totalPage.
        adapter = new TalentLiveAdapter(context);
        adapter.setHasMore(false);
    }

    @Override
    protected void setListener() {
        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // A null result from getLive is skipped, so nothing is opened or reported for that
                // position.
                LiveBean bean = adapter.getLive(position);
                if (null != bean) {
                    LiveNavigator.openLive(context, bean);
                    UmengUtil.reportToUmengByType(
                            context, "MasterPlayBack", "MasterPlayBack");//umeng
                }
            }
        });

        // A pull refresh reloads the grid from page 1 and also the host header. The spinner is
        // closed by the grid's result handler.
        refreshLayout.setPtrHandler(new PtrDefaultHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                loadLives(true);
                loadMasters();
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Continues from the current page. It does nothing while another page load is
                // still in flight.
                loadLives(false);
            }
        });

        moreStartTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens the full host list screen with type 1 as its only extra and sends an
                // analytics event.
                Intent intent = new Intent(context, MoreStartActivity.class);
                intent.putExtra("type", 1);
                startActivity(intent);
                UmengUtil.reportToUmengByType(
                        context, "MasterMore", "MasterMore");//umeng
            }
        });
    }

    /**
     * Fetches the upcoming host list and redraws the header rows, then sets the "more" link and
     * spacer by list size. With 0 entries both are hidden, with 1 to 4 only the spacer shows, and
     * with more than 4 both show, since at most four rows are drawn. On failure a toast appears
     * and the old rows stay.
     */
    private void loadMasters() {
        PrevueListRequest request = new PrevueListRequest() {

            @Override
            public void onFinish(boolean success, String error_message, ResponseDataBean<FollowBean> data) {
                // The raw cast lets the generic response reach handleResult.
                handleResult(success, error_message, (ResponseDataBean) data);
            }

            public void handleResult(boolean success, String error_message, ResponseDataBean<FollowBean> data) {
                if (success) {
                    showHeaderUsers(data.getList());
                    if (data.getList().size() <= 4) {
                        moreStartTv.setVisibility(View.GONE);
                        spaceView.setVisibility(View.VISIBLE);
                        if (data.getList().size() == 0) {
                            spaceView.setVisibility(View.GONE);
                        }
                    } else {
                        moreStartTv.setText("");
                        moreStartTv.setVisibility(View.VISIBLE);
                        spaceView.setVisibility(View.VISIBLE);
                    }
                } else {
                    ToastUtil.show(getContext(), error_message);
                }
            }
        };
        request.requestPrevueList(0, 5, 1);
    }


    /**
     * Rebuilds the header from an emptied layout, one row per entry for at most the first four
     * entries. A null or empty list leaves the header without rows. Each row is bound to its entry
     * (badge, nickname, time line, avatar and button icon) and gets a row click handler and a
     * button click handler.
     */
    private void showHeaderUsers(final List<FollowBean> list) {
        userLayout.removeAllViews();
        if (list == null || list.size() == 0) {
            return;
        }
        // Example: 7 entries give len 4, 2 entries give len 2.
        int len = list.size() < 4 ? list.size() : 4;
        for (int i = 0; i < len; i++) {
            View v;
            if (userLayout.getChildAt(i) != null) {
                v = userLayout.getChildAt(i);
            } else {
                v = LayoutInflater.from(getContext()).inflate(R.layout.item_start_people, null);
                userLayout.addView(v, i);
            }
            final SimpleDraweeView headerIv = (SimpleDraweeView) v.findViewById(R.id.header_iv);
            final TextView nameTv = (TextView) v.findViewById(R.id.name_tv);
            final TextView dataTv = (TextView) v.findViewById(R.id.data_tv);
            final ImageButton followBtn = (ImageButton) v.findViewById(R.id.follow_btn);
            RelativeLayout all_start = (RelativeLayout) v.findViewById(R.id.all_start);
            final View item_line = v.findViewById(R.id.item_line);
            // The divider is hidden under the last drawn row only, so with len 3 rows 0 and 1 keep
            // their line.
            if (i == len - 1) {
                item_line.setVisibility(View.GONE);
            } else {
                item_line.setVisibility(View.VISIBLE);
            }
            headerIv.setHierarchy(new HierarchyBuilder().build(v.getResources()));
            ImageView celebrity_vip = (ImageView) v.findViewById(R.id.celebrity_vip);
            CelebrityViewUtil.hideBadge(celebrity_vip, list.get(i).getYtypevt());
            if (StringUtils.isNotEmpty(list.get(i).getNickname())) {
                nameTv.setText(list.get(i).getNickname());
            }
            // With a scid set, the time line is built from start_time; otherwise from play_time.
            // The scid is passed to the formatter in both cases.
            if (StringUtils.isNotEmpty(list.get(i).getScid())) {
                dataTv.setText(TimeFormatUtil.format(list.get(i).getStart_time(), list.get(i).getScid()));
            } else {
                dataTv.setText(TimeFormatUtil.format(list.get(i).getPlay_time(), list.get(i).getScid()));
            }
            headerIv.setImageURI(Uri.parse(list.get(i).getAvatar()));
            // The icon is picked in two steps. The subscribed flag first picks the subscription or
            // subscribed icon, then a non-empty scid replaces it with a live icon; for example,
            // scid set and subscribed 1 ends on enter_live. Flag values other than 0 and 1 leave
            // the layout's icon.
            if (list.get(i).getSubscribed() == 0) {
                followBtn.setImageResource(R.drawable.subscription);
            } else if (list.get(i).getSubscribed() == 1) {
                followBtn.setImageResource(R.drawable.subscribed);
            }
            if (StringUtils.isNotEmpty(list.get(i).getScid()) && list.get(i).getSubscribed() == 0) {
                followBtn.setImageResource(R.drawable.liveing);
            } else if (StringUtils.isNotEmpty(list.get(i).getScid()) && list.get(i).getSubscribed() == 1) {
                followBtn.setImageResource(R.drawable.enter_live);
            }

            // Held in a final local so the click handlers see this row's entry after the loop
            // moves on.
            final FollowBean follow = list.get(i);
            // A row tap opens the member profile. It passes a MemberBean filled with the entry's
            // id, avatar, nickname, description and follow flag.
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    MemberBean bean = new MemberBean();
                    bean.setMemberid(follow.getMemberid());
                    bean.setAvatar(follow.getAvatar());
                    bean.setNickname(follow.getNickname());
                    bean.setDesc(follow.getDesc());
                    bean.setIsfocus(follow.getIsfocus());
                    Intent intent = new Intent(getContext(), MemberInfoActivity.class);
                    intent.putExtra("bean", bean);
                    getContext().startActivity(intent);
                }
            });
            // The tag stores the row index, so the handler reads the entry from the shared list,
            // which subscribe and unsubscribe also update.
            followBtn.setTag(i);
            followBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Without a scid, the button toggles the subscription through subscribe or
                    // unsubscribe. With a scid, either state opens the live through enterLive.
                    // Flag values other than 0 and 1 do nothing.
                    final int index = (int) v.getTag();
                    switch (list.get(index).getSubscribed()) {
                        case 0://非订阅状态
                            if (StringUtils.isEmpty(list.get(index).getScid())) {
                                subscribe(list.get(index).getPrevue_id(), index, list);
                                UmengUtil.reportToUmengByType(
                                        context, "MasterSubscriber", "MasterSubscriber");//umeng
                            } else {
                                followBtn.setImageResource(R.drawable.liveing);
                                enterLive(follow.getScid());
                            }
                            break;
                        case 1://订阅状态
                            if (StringUtils.isEmpty(list.get(index).getScid())) {
                                unsubscribe(list.get(index).getPrevue_id(), index, list);
                            } else {
                                followBtn.setImageResource(R.drawable.enter_live);
                                enterLive(follow.getScid());
                                UmengUtil.reportToUmengByType(
                                        context, "MasterStudioIn", "MasterStudioIn");//umeng
                            }
                            break;
                    }
                }
            });
        }
    }

    /**
     * Loads a live's details by scid and opens it in a new task. A status above 10 needs a
     * non-empty playurl; any other status needs a non-empty m3u8url. When the needed url is
     * missing, or the request fails or returns no data, only a toast is shown.
     */
    private void enterLive(String scid) {
        LiveInfoRequest request = new LiveInfoRequest() {

            @Override
            public void onFinish(boolean success, String errmsg, Object data) {
                handleResult(success, errmsg, (LiveBean) data);
            }

            @Override
            public void handleResult(boolean success, String errmsg, LiveBean data) {
                String error_message = errmsg;
                if (success && data != null) {
                    if (data.getStatus() > 10) {
                        if (!TextUtils.isEmpty(data.getPlayurl())) {
                            LiveNavigator.openLiveInNewTask(context, data);
                        } else {
                            ToastUtil.show(context, "");
                        }
                    } else {
                        if (!TextUtils.isEmpty(data.getM3u8url())) {
                            LiveNavigator.openLiveInNewTask(context, data);
                        } else {
                            ToastUtil.show(context, "");
                        }
                    }
                } else {
                    ToastUtil.show(context, error_message);
                }
            }
        };
        request.requestLiveInfo(scid);
    }

    /**
     * Sends the subscribe call for one header entry, passing 0 as the second argument where
     * unsubscribe passes 1. On success, the row at position gets the subscribed icon and the
     * entry's flag becomes 1, so the next tap unsubscribes. If that row no longer exists, neither
     * the icon nor the flag changes.
     */
    private void subscribe(int prevue_id, final int position, final List<FollowBean> list) {
        new PrevueSubscriptionRequest(){

            @Override
            public void onFinish(boolean success, String error_message, Object data) {
                handleResult(success, error_message, (FollowBean) data);
            }

            @Override
            public void handleResult(boolean success, String error_message, FollowBean data) {
                if (success) {
                    if (userLayout.getChildAt(position) != null) {
                        View v = userLayout.getChildAt(position);
                        final ImageButton followBtn =
                                (ImageButton) v.findViewById(R.id.follow_btn);
                        followBtn.setImageResource(R.drawable.subscribed);
                        list.get(position).setSubscribed(1);
                    }
                } else {
                    ToastUtil.show(context, error_message);
                }
            }
        }.subscribe(prevue_id, 0);
    }

    /**
     * 取消订阅
     */
    private void unsubscribe(int prevue_id, final int position, final List<FollowBean> list) {
        // Counterpart of subscribe. On success, the row's icon returns to subscription and the
        // entry's flag to 0; on failure, the server message is shown.
        new PrevueSubscriptionRequest(){

            @Override
            public void onFinish(boolean success, String error_message, Object data) {
                handleResult(success, error_message, (FollowBean) data);
            }

            @Override
            public void handleResult(boolean success, String error_message, FollowBean data) {
                if (success) {
                    if (userLayout.getChildAt(position) != null) {
                        View v = userLayout.getChildAt(position);
                        final ImageButton followBtn =
                                (ImageButton) v.findViewById(R.id.follow_btn);
                        followBtn.setImageResource(R.drawable.subscription);
                        list.get(position).setSubscribed(0);
                    }
                } else {
                    ToastUtil.show(context, error_message);
                }
            }
        }.subscribe(prevue_id, 1);
    }

    /**
     * Loads one page of 30 replays into the grid. It is synchronized and guarded by liveTask, so a
     * call made while a request is outstanding returns at once. The page is pre-incremented when
     * the request is sent, so a refresh asks for page 1 and each load-more asks for the next page.
     */
    public synchronized void loadLives(final boolean refresh) {
        if (liveTask != null) {
            return;
        }
        if (refresh) {
            page = 0;
        }
        liveTask =
                new GetMasterPaybackRequest() {
                    @Override
                    public void onFinish(boolean success, String errmsg, ResponseDataBean<LiveBean> data) {
                        handleResult(success, errmsg, (ResponseDataBean) data);
                    }

                    public void handleResult(boolean success, String errmsg, ResponseDataBean<LiveBean> data) {
                        String error_message = errmsg;
                        // A refresh clears the grid even when the request failed, and only a
                        // refresh updates totalPage.
                        if (refresh) {
                            adapter.clear();
                            if (null != data) {
                                totalPage = data.getTotalPage();
                            }
                        }
                        if (success) {
                            adapter.addAll(data.getList());
                        } else {
                            ToastUtil.show(context, error_message);
                        }
                        // More pages exist only after a success with page below totalPage. With
                        // totalPage 3, pages 1 and 2 keep load-more on and page 3 turns it off.
                        adapter.setHasMore(success && page < totalPage);
                        adapter.notifyDataSetChanged();
                        // Cleared before the spinner is closed, so the next refresh or load-more
                        // is accepted.
                        liveTask = null;
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.refreshComplete();
                        }
                    }
                }.getMasterPayback(++page, 30, 1);

    }


    @Override
    public void onResume() {
        super.onResume();
        // Posted on every resume. This fragment's own handler ignores this id, because it acts
        // only on 99985.
        EventBus.getDefault().post(new EventBusBean(98901, ""));
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered here and unregistered in onDestroy, so both bus handlers stay active for the
        // whole fragment lifetime, not only while it is visible.
        EventBus.getDefault().register(this);
        // When rootView is already set at this point, both loaders also run from here.
        if (null != this.rootView) {
            loadLives(true);
            loadMasters();
        }
        UmengUtil.reportToUmengByType(
                context, "StarMasterClick", "StarMasterClick");//umeng
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * 点击切换 回到顶部 并且刷新.
     */
    public void scrollAndRefresh() {
        // Jumps to the top and starts an automatic refresh unless one is already running. That
        // refresh goes through the pull handler, so both the grid and the header reload, and the
        // analytics event is sent only when a refresh actually starts.
        recyclerView.scrollToPosition(0);
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setPullToRefresh(false);
            refreshLayout.autoRefresh();
            UmengUtil.reportToUmengByType(
                    context, "StarTabRefresh", "StarTabRefresh");//umeng
        }
    }

}
