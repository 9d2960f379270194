/*
 * Shows a member's profile page: a collapsing header with the member's details above a paged list
 * of their lives, with pull-to-refresh and load-more. newInstance stores the member and whether
 * the page is the viewer's own profile; findView and initData must run before initView, which
 * wires the adapter, sets up the own-versus-other layout, binds the header and requests the first
 * page, and setListener then hooks the app bar, header, touch, refresh and load-more callbacks.
 * loadLiveList is the one path that fills the adapter, and only one page request runs at a time.
 * On another member's profile the settings button opens a share, report and block sheet backed by
 * a block list fetched on first use. Follow and profile-change events on the default EventBus keep
 * the member and the list rows in sync from initData until onDestroy.
 */
package com.yixia.live.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.LiveListAdapter;
import com.yixia.live.activity.LiveDetailedActivity;
import com.yixia.live.activity.ShareCardPersonActivity;
import com.yixia.live.api.MemberContentListRequest;
import com.yixia.live.bean.MemberContentResponseDataBean;
import com.yixia.live.model.PanelState;
import com.yixia.live.touch.LiveItemTouchListener;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.LiveItemView;
import com.yixia.live.view.member.MemberEmptyView;
import com.yixia.live.view.member.MemberHeaderView;
import com.yixia.privatechat.bean.BlackListBean;
import com.yixia.privatechat.network.AddBlackRequest;
import com.yixia.privatechat.network.PrivateChatFeedbackRequest;
import com.yixia.privatechat.request.GetBlackListRequest;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.recycler.DividerItemDecoration;
import tv.garvoza.base.recycler.LinearLayoutManager;
import tv.garvoza.base.recycler.OnLoadMoreListener;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.view.actionsheet.ActionSheetBuilder;
import tv.garvoza.base.view.actionsheet.OnDialogItemClickListener;
import tv.garvoza.play.util.DataHelper;
import tv.garvoza.play.view.floating.FloatingHeartView;
import tv.yixia.login.activity.ModifyProfileActivity;

/**
 * Holds the profile state in fields set by newInstance rather than in arguments, so member and
 * isSelfProfile must be set through that factory before the view is built.
 */
public class MemberInfo13Fragment extends BaseFragment {

    /**
     * Runs on the main thread because it touches views, and it only receives events while the
     * fragment is registered between initData and onDestroy.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(FollowEventBean event) {
        // Updates the page's own member only when the event's member matches, but always forwards
        // the event to the header, which decides for itself.
        if (member.getMemberid() == event.getMember()) {
            member.setIsfocus(event.getFocus());
        }
        headerView.onFollowEvent(event);
        // Updates the follow flag on every list row by the same member, so a member who appears in
        // several rows has all of them updated in one pass.
        for (LiveBean bean : adapter.getItems()) {
            if (bean.getMemberid() == event.getMember()) {
                bean.setIsfocus(event.getFocus());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        if (event == null) return;
        if ("notice_member_modify".equals(event)) {
            if (member.getMemberid() == MemberBean.getInstance().getMemberid()) {
                // Replaces the member with the shared instance so that the header and the
                // refreshed first page use the edited profile data.
                member = MemberBean.getInstance();
                headerView.setBean(member);
                loadLiveList(true);
            }
        }
    }

    /**
     * Notified with true when the app bar becomes fully expanded and with false when it becomes
     * fully collapsed, not on every scroll offset.
     */
    public interface ScrollListener {

        void onExpandChanged(boolean visible);
    }

    private FloatingHeartView heartView;
    private DataHelper heartHelper;


    private MemberHeaderView headerView;
    private MemberEmptyView emptyView;
    private SwipeRefreshLayout refreshLayout;
    private RecyclerView recyclerView;
    private CollapsingToolbarLayout collapsingToolbar;
    private AppBarLayout appBarLayout;

    private LiveListAdapter adapter;
    private TextView titleText;
    private ImageButton backButton;
    private MemberBean member;
    /**
     * Page number of the last list request; a refresh resets it to 0 and each request
     * pre-increments it, so the first page sent is 1.
     */
    private int pageIndex;
    private float heightThreshold;
    private ScrollListener scrollListener;
    /**
     * Non-null only while a list request is in flight; loadLiveList uses it as a lock and
     * handleResult clears it.
     */
    private RequestTask contentRequester;
    private boolean isSelfProfile;
    private ImageButton settingsButton;

    private FrameLayout bottomBar;

    /**
     * Stays null until a block-list fetch succeeds; null means unknown, and the sheet then shows
     * the member as not blocked.
     */
    private List<Long> blackList;

    /**
     * Use this instead of the constructor: member must not be null, because initView, bindHeader
     * and loadLiveList read it without checks.
     */
    public static MemberInfo13Fragment newInstance(MemberBean member, boolean self) {
        MemberInfo13Fragment fragment = new MemberInfo13Fragment();
        fragment.member = member;
        fragment.isSelfProfile = self;
        return fragment;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_member_info_13;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void findView() {
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
        headerView = (MemberHeaderView) rootView.findViewById(R.id.member_header_view);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_layout);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        titleText = (TextView) rootView.findViewById(R.id.title_tv);
        settingsButton = (ImageButton) rootView.findViewById(R.id.action_settings);
        emptyView = (MemberEmptyView) rootView.findViewById(R.id.empty_view);
        bottomBar = (FrameLayout) rootView.findViewById(R.id.other_bottom_bar);
        backButton = (ImageButton) rootView.findViewById(R.id.back_btn);
    }

    @Override
    protected void initData() {
        heartView = (FloatingHeartView) rootView.findViewById(R.id.floating_heart_view);
        heartHelper = new DataHelper();
        // Load-more starts off and is switched on only after a full first page arrives in
        // loadLiveList.
        adapter = new LiveListAdapter(context, heartHelper, heartView, this, isSelfProfile);
        adapter.setLoadMoreEnabled(false);

        // 收起的阀值
        heightThreshold = DensityUtil.dpToPx(context, 200.0F);
        // Registration here is paired with unregister in onDestroy; a missed unregister would keep
        // the fragment receiving events after it is gone.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        refreshLayout.setColorSchemeResources(R.color.app_theme);
        recyclerView.setAdapter(adapter);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, 1, false));
        recyclerView.addItemDecoration(new DividerItemDecoration(context, R.drawable.shape_divider_photo));

        collapsingToolbar = (CollapsingToolbarLayout) rootView.findViewById(R.id.toolbarCollapse);


        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();

        // Own profile: the list sits flush at the bottom and the settings button is shown only
        // when the host activity's intent allows editing; other profiles reserve 48dp at the
        // bottom for the bottom bar.
        if (isSelfProfile) {
            params.setMargins(0, 0, 0, 0);
            onHeightChanged(295);
            Intent intent = getActivity().getIntent();
            if (intent.getBooleanExtra("canEdit", false)) {
                settingsButton.setImageResource(R.drawable.s_btn_mine_edit);
            } else {
                settingsButton.setVisibility(View.GONE);
            }

            ((FrameLayout.LayoutParams) emptyView.getLayoutParams()).topMargin = DensityUtil.dpToPx(getContext(), 30.0F);
        } else {
            params.setMargins(0, 0, 0, DensityUtil.dpToPx(context, 48.0F));
            onHeightChanged(316);
            settingsButton.setImageResource(R.drawable.private_more_icon);
        }
        // The click listener is attached only when the button is still visible, so an own profile
        // without the edit flag gets no handler.
        if (settingsButton.getVisibility() == View.VISIBLE) {
            settingsButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isSelfProfile) {
                        UmengUtil.reportToUmengByType(context, "user_profile_edit", "user_profile_edit");
                        Intent intent = new Intent(context, ModifyProfileActivity.class);
                        getContext().startActivity(intent);
                    } else {
                        // The first tap on another member's profile fetches the block list and
                        // opens the sheet when that fetch finishes; if the fetch fails, the list
                        // stays null and the next tap fetches again.
                        if (blackList == null) {
                            loadBlackList();
                        } else {
                            showMoreDialog();
                        }

                    }
                }
            });
        }

        // Passes the bottom bar to the header so that it can set the bar up according to whether
        // this is the viewer's own profile.
        headerView.updateMode(isSelfProfile, bottomBar);

        if (isSelfProfile) {
            // The empty-state prompt text differs between the viewer's own profile and another
            // member's profile.
            emptyView.setNoContentPrompt(R.drawable.no_live, "还没有直播过呢，发布一个直播吧~");
        } else {
            emptyView.setNoContentPrompt(R.drawable.no_live, "此用户还未发布过直播~");
        }


        // Binds the header before the first list request, so the title and header show the member
        // passed to newInstance while the data loads.
        bindHeader();
        loadLiveList(true);
    }

    public void loadBlackList() {
        // Fetches the block list of the member held by MemberBean.getInstance() and keeps only the
        // member ids, so showMoreDialog can test membership with contains.
        new GetBlackListRequest() {
            @Override
            public void onFinish(boolean success, String message, Object obj) {
                handleResult(success, message, (ResponseDataBean<BlackListBean>) obj);
            }

            public void handleResult(boolean success, String message, ResponseDataBean<BlackListBean> responseDataBean) {
                if (success) {
                    blackList = new ArrayList<>();
                    for (BlackListBean blackListBean : responseDataBean.getList()) {
                        blackList.add(blackListBean.getMemberid());
                    }
                }
                // Called whether or not the fetch succeeded, so the tap always ends with the sheet
                // open; on failure it treats the member as not blocked.
                showMoreDialog();

            }
        }.start(MemberBean.getInstance().getMemberid(), 0, 1000);
    }


    private void showMoreDialog() {
        UmengUtil.reportToUmengByType(getContext(), "profile_more", "profile_more");
        // Recomputed on each call because addToBlackList may have added the member since the sheet
        // was last shown.
        isBlocked = false;
        if (blackList != null) {
            isBlocked = blackList.contains(member.getMemberid());
        }
        final ActionSheetBuilder actionBuilder = new ActionSheetBuilder(context);
        // Items are matched by position in onItemClick: 0 share, 1 report, 2 block; the block
        // label changes when the member is already blocked.
        actionBuilder.setItems("分享", "举报", isBlocked ? "已拉黑" : "拉黑");
        actionBuilder.setCancelText("取消");
        actionBuilder.setItemHeight(50);
        actionBuilder.setOnItemClickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(Dialog dialog, View button, int position) {
                // Dismisses the sheet before acting, so the confirmation dialogs and the share
                // activity open without the sheet still on screen.
                dialog.dismiss();
                switch (position) {
                    case 0: {
                        UmengUtil.reportToUmengByType(context, "QROtherProfileShare", "QROtherProfileShare");
                        Intent intent = new Intent(context, ShareCardPersonActivity.class);
                        intent.putExtra("menberBeam", member);
                        intent.putExtra("location", 0);
                        startActivity(intent);
                    }
                    break;
                    case 1: {
                        showReportConfirm();
                    }
                    break;

                    case 2: {
                        // An already-blocked member's block item only closes the sheet; there is
                        // no unblock path here.
                        if (!isBlocked) {
                            showBlockConfirm();
                        }

                    }
                    break;

                }
            }
        });
        Dialog dialog = actionBuilder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
            }
        });

        dialog.show();
    }

    /**
     * Written by showMoreDialog and read by its click handler, so it always reflects the sheet
     * that is currently open.
     */
    private boolean isBlocked = false;

    private void showBlockConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("确定加入黑名单吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UmengUtil.reportToUmengByType(getContext(), "profile_more_block", "profile_more_block");
                addToBlackList();
            }
        });
        builder.show();
    }

    private void showReportConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("确定举报此人吗？");
        builder.setNegativeButton("取消", null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UmengUtil.reportToUmengByType(getContext(), "profile_more_report", "profile_more_report");
                ToastUtil.show(context, "举报成功");
                // The success toast is shown before this request is sent, and the request's result
                // is not checked.
                new PrivateChatFeedbackRequest().reportMember(member.getMemberid());
            }
        });
        builder.show();
    }

    /**
     * Sends a block request for the shown member; on success it appends the id to the cached list,
     * if that list exists, so the next sheet shows the blocked label without fetching again.
     */
    private void addToBlackList() {
        new AddBlackRequest() {
            @Override
            public void onFinish(boolean success, String message, Map<Long, Integer> result) {
                super.onFinish(success, message, result);
                if (success) {
                    if (blackList != null)
                        blackList.add(member.getMemberid());
                    ToastUtil.show(context, "添加黑名单成功");
                } else {
                    // Falls back to a generic retry toast when the server gives no message, and
                    // otherwise shows the server's text.
                    if (message == null || message.isEmpty()) {
                        ToastUtil.show(context, "添加黑名单失败,请重试！");
                    } else {
                        ToastUtil.show(context, message);
                    }
                }
            }
        }.start(member.getMemberid());
    }

    public void onHeightChanged(int state) {

    }

    /**
     * Header expansion tracker: 0 initially, 1 after header state 1, and -1 after header state 2,
     * after which neither case reacts again; for example, state 1 then state 2 calls
     * onHeightChanged with 396 and then 446.
     */
    int headerState = 0;

    @Override
    protected void setListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is enabled only when the app bar is fully expanded, so a
                // downward drag first expands the header and only then refreshes.
                refreshLayout.setEnabled(verticalOffset == 0);
            }
        });
        headerView.setOnMemberInfoUpdateListener(new MemberHeaderView.MemberInfoUpdateListener() {
            @Override
            public void onStateChanged(int state) {
                switch (state) {
                    case 1:
                        if (headerState == 0) {
                            onHeightChanged(396);
                            headerState = 1;
                        }
                        break;
                    case 2:
                        if (headerState == 1) {
                            onHeightChanged(346 + 100);
                        } else if (headerState == 0) {
                            onHeightChanged(346 + 50);
                        }
                        headerState = -1;
                        break;
                }
            }

            @Override
            public void onBeanUpdated(MemberBean bean) {
                member = bean;
                titleText.setText(member.getNickname());
            }
        });

        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            // Starts null, so the first callback at offset 0 counts as a change and applies the
            // expanded styling once.
            private PanelState state;

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    if (state != PanelState.EXPANDED) {
                        state = PanelState.EXPANDED;
                        titleText.setVisibility(View.GONE);
                        if (scrollListener != null) {
                            scrollListener.onExpandChanged(true);
                        }
                        backButton.setImageResource(R.drawable.btn_back_white);
                        updateEditIcon(true);
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (state != PanelState.COLLAPSED) {
                        state = PanelState.COLLAPSED;
                        titleText.setVisibility(View.VISIBLE);
                        if (scrollListener != null) {
                            scrollListener.onExpandChanged(false);
                        }
                        backButton.setImageResource(R.drawable.btn_back);
                        updateEditIcon(false);
                    }
                } else {
                    if (state != PanelState.INTERNEDIATE) {
                        // Hides the title only when leaving the collapsed state; entering from
                        // expanded, the title is already hidden.
                        if (state == PanelState.COLLAPSED) {
                            titleText.setVisibility(View.GONE);
                        }
                        state = PanelState.INTERNEDIATE;
                    }
                }
            }
        });

        recyclerView.addOnItemTouchListener(new LiveItemTouchListener(context,
                new LiveItemTouchListener.OnItemTouchCallback() {
                    @Override
                    public void onItemTouched(LiveItemView view, int position, float x,
                                              float y) {
                        // Type 1 rows open a detail screen whose result comes back to
                        // onActivityResult under request code 512 with the row position; type 0
                        // rows open the live directly.
                        LiveBean bean = (LiveBean) adapter.getItem(position);

                        if (bean != null) {
                            if (bean.getType() == 1) {
                                Intent intent = new Intent(context, LiveDetailedActivity.class);
                                intent.putExtra("bean", bean);
                                intent.putExtra("position", position);
                                startActivityForResult(intent, 512);
                                UmengUtil.reportToUmengByType(getContext(), "profile_like", "profile_like");
                            } else if (bean.getType() == 0) {
                                LiveNavigator.openLive(context, bean);

                                if (isSelfProfile && bean.getType() > 10) {
                                    UmengUtil.reportToUmengByType(getContext(), "user_profile_replay", "user_profile_replay");
                                } else if (!isSelfProfile && bean.getType() > 10) {
                                    UmengUtil.reportToUmengByType(getContext(), "profile_replay", "profile_replay");
                                } else if (bean.getType() < 10) {
                                    UmengUtil.reportToUmengByType(context, "GoLiveNumber", "GoLiveNumber");
                                }

                            }
                        }
                    }
                }));

        refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {

            @Override
            public void onRefresh() {
                // A swipe reloads the first page and the header, and the header reports new member
                // data through onBeanUpdated.
                loadLiveList(true);
                headerView.loadMember(member.getMemberid());
            }
        });

        adapter.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                // Requests the next page without clearing; it is ignored when a request is already
                // in flight.
                loadLiveList(false);
            }
        });
    }

    /**
     * The argument is true when the header is expanded: white icons over the expanded header and
     * dark icons over the collapsed bar; an own profile without the edit flag hides the button
     * instead.
     */
    private void updateEditIcon(boolean what) {
        if (isSelfProfile) {
            // The activity can be null if the fragment is detached while offset callbacks still
            // arrive; the button is then hidden.
            if (getActivity() == null || !getActivity().getIntent().getBooleanExtra("canEdit", false)) {
                settingsButton.setVisibility(View.GONE);
            } else {
                settingsButton.setImageResource(what ? R.drawable.s_btn_mine_edit_white : R.drawable.s_btn_mine_edit);
            }
        } else {
            settingsButton.setImageResource(what ? R.drawable.private_more_icon : R.drawable.private_more_icon_black);
        }
    }

    private void bindHeader() {
        titleText.setText(member.getNickname());
        headerView.setBean(member);
        headerView.loadMember(member.getMemberid());
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the header on each resume so that changes made on other screens show up; a
        // member id of 0 skips the load.
        if (headerView != null && member != null) {
            if (member.getMemberid() != 0) {
                headerView.loadMember(member.getMemberid());
            }
        }
        // Posts an event with code 98901 on the default bus on every resume.
        EventBus.getDefault().post(new EventBusBean(98901, ""));
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == Activity.RESULT_OK) {

            if (requestCode == 512) {
                // The defaults, type 1 and position -1, make a result without a position fail the
                // bounds check, so nothing changes.
                int type = data.getIntExtra("type", 1);
                int position = data.getIntExtra("position", -1);
                // The position is checked against the data count, not the item count, so it
                // indexes the data rows that the detail screen was opened from.
                if (type >= 0 && position >= 0 && position < adapter.getDataCount()) {
                    // Type 1 removes the row and re-evaluates the empty view; type 2 replaces it
                    // with the bean returned in the result.
                    if (type == 1) {
                        adapter.removeItem(position);
                        adapter.notifyItemRemoved(position);
                        adapter.notifyDataSetChanged();
                        updateEmptyState();
                    } else if (type == 2) {
                        LiveBean bean = data.getParcelableExtra("bean");
                        adapter.replaceItem(position, bean);
                        adapter.notifyDataSetChanged();
                    }
                }
            }
        }
    }

    public void updateEmptyState() {
        // Uses getItemCount, so a header view added to the adapter counts as content and keeps the
        // empty view hidden.
        if (adapter.getItemCount() <= 0) {
            emptyView.setVisibility(View.VISIBLE);
        } else {
            emptyView.setVisibility(View.GONE);
        }
    }

    private void loadLiveList(final boolean refresh) {
        // A call made while a request is in flight is dropped rather than queued, including a
        // refresh, so a swipe during a load-more only stops the spinner when that load-more
        // returns.
        if (contentRequester == null) {
            if (refresh) {
                pageIndex = 0;
            }

            contentRequester = new MemberContentListRequest() {
                @Override
                public void onFinish(boolean success, String message, MemberContentResponseDataBean<LiveBean> responseData) {
                    handleResult(success, message, (MemberContentResponseDataBean) responseData);
                }

                public void handleResult(boolean success, String message, MemberContentResponseDataBean<LiveBean> response) {
                    refreshLayout.setRefreshing(false);
                    // Load-more stays on only after a successful page of exactly 50 items; for
                    // example, 50 items keeps it on and 37 items or a failure turns it off.
                    adapter.setLoadMoreEnabled((success && response.getList().size() == 50));
                    // A refresh clears the adapter even when the request failed, so a failed
                    // refresh leaves an empty list and shows the empty view.
                    if (refresh) {
                        adapter.clear();
                    }

                    // The paid-course header row is added only on a successful refresh that
                    // includes course info, and its click listener is set to null.
                    if (success && refresh && null != response.getPayLiveCourseInfo()) {
                        final LiveItemView sysItem = new LiveItemView(MemberInfo13Fragment.this.getContext());
                        sysItem.setPayLiveCourseInfo(response.getPayLiveCourseInfo(), "" + member.getMemberid());
                        sysItem.setOnClickListener(null);
                        adapter.addHeaderView(sysItem);
                    }
                    if (success)
                        adapter.addAll(response.getList());
                    adapter.notifyDataSetChanged();
                    updateEmptyState();
                    // Releasing the lock last lets the next loadLiveList call start a new request.
                    contentRequester = null;
                }
            }.requestMemberContents(member.getMemberid(), ++pageIndex);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initData.
        EventBus.getDefault().unregister(this);
    }
}
