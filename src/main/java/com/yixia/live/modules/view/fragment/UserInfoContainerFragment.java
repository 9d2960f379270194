/*
 * Shows a member's profile screen. It has a collapsible header, a tab strip bound to a view pager
 * of child pages, and one action button that opens profile editing when isSelf is set and a
 * share/report/block menu otherwise. initData creates the blacklist presenter that bindData, the
 * listeners and the lifecycle callbacks all use, and registers for events until onDestroy.
 * bindData fills the header and asks the presenter for tabs, which come back through onTabsLoaded.
 * Offsets reported by the app bar decide whether pull-to-refresh is allowed, whether the collapsed
 * title shows, and what the expand listener and action button get. The blacklist is fetched the
 * first time the menu is requested and then kept in memory, where block and unblock results update
 * it.
 */
package com.yixia.live.modules.view.fragment;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.support.design.widget.AppBarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.blankj.utilcode.utils.ScreenUtils;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.TitledFragmentPagerAdapter;
import com.yixia.live.activity.ShareCardPersonActivity;
import com.yixia.live.bean.MemberExpandBean;
import com.yixia.live.model.PanelState;
import com.yixia.live.modules.base.YXBaseFragment;
import com.yixia.live.modules.presenter.BlackListPresenter;
import com.yixia.live.modules.view.BlackListView;
import com.yixia.live.modules.view.RefreshListener;
import com.yixia.live.modules.view.UserHeaderView;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.live.view.SwipeRefreshLayoutCompat;
import com.yixia.privatechat.bean.BlackListBean;
import com.yixia.privatechat.network.PrivateChatFeedbackRequest;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseDataBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.bean.event.FollowEventBean;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.base.view.dialog.BottomSheetItem;
import tv.garvoza.base.view.dialog.BottomSheetView;
import tv.garvoza.base.view.dialog.CommonDialogView;
import tv.garvoza.base.view.dialog.DialogFactory;
import tv.garvoza.base.view.dialog.DialogParams;
import tv.yixia.login.activity.ModifyProfileActivity;

public class UserInfoContainerFragment extends YXBaseFragment
        implements BlackListView {

    private RelativeLayout headerLayout;
    private AppBarLayout appBarLayout;
    private UserHeaderView headerView;
    private SwipeRefreshLayoutCompat refreshLayout;
    private ViewPager viewPager;
    private TextView titleView;
    private ImageButton actionButton;
    private ImageButton backButton;
    private FrameLayout bottomBar;
    private MagicIndicator tabIndicator;
    /**
     * When true, the action button opens profile editing. When false, it opens the more menu.
     */
    private boolean isSelf;
    /**
     * Replaced by header update callbacks and by the profile-modify event. Refresh, sharing,
     * reporting and blocking all read the current value.
     */
    private MemberBean member;
    private TitledFragmentPagerAdapter pagerAdapter;
    private BlackListPresenter presenter;
    /**
     * Set by a tab title tap just before the page changes, and cleared on every page selection.
     */
    private boolean jumpingByTab;
    /**
     * True only while the app bar offset is exactly 0. The header touch zone acts only in that
     * case.
     */
    private boolean isExpanded;
    /**
     * Holds the ids of blocked members. It stays null until a blacklist load succeeds, and while
     * it is null the action button loads the list before it shows the menu.
     */
    private List<Long> blackList;
    /**
     * Optional, so every call site checks it for null first.
     */
    private ExpandListener expandListener;

    /**
     * Writes the member and the flag straight into the new instance's fields, with no argument
     * bundle.
     */
    public static UserInfoContainerFragment newInstance(MemberBean member, boolean bool) {
        UserInfoContainerFragment fragment = new UserInfoContainerFragment();
        fragment.member = member;
        fragment.isSelf = bool;
        return fragment;
    }

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_user_info_main, container, false);
    }

    @Override
    protected void initData() {
        this.presenter = new BlackListPresenter();
        this.presenter.setView(this);
        // Paired with the unregister in onDestroy.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {
        this.headerLayout = (RelativeLayout) this.rootView.findViewById(R.id.layout_header);
        this.appBarLayout = (AppBarLayout) this.rootView.findViewById(R.id.app_bar_layout);
        this.headerView = (UserHeaderView) this.rootView.findViewById(R.id.member_header_view);
        this.refreshLayout = (SwipeRefreshLayoutCompat) this.rootView.findViewById(R.id.swipe_layout);
        this.viewPager = (ViewPager) this.rootView.findViewById(R.id.viewPager);
        this.titleView = (TextView) this.rootView.findViewById(R.id.title_tv);
        this.actionButton = (ImageButton) this.rootView.findViewById(R.id.action_settings);
        this.backButton = (ImageButton) this.rootView.findViewById(R.id.back_btn);
        this.bottomBar = (FrameLayout) this.rootView.findViewById(R.id.other_bottom_bar);
        this.tabIndicator = (MagicIndicator) this.rootView.findViewById(R.id.tabLayout);

        this.refreshLayout.setColorSchemeColors(getResources().getColor(R.color.app_theme));

        // Gives the header the self flag and the bottom bar container.
        this.headerView.bindContainer(this.isSelf, this.bottomBar);
    }

    @Override
    protected void initListener() {
        this.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout layout, int offset) {
                // Pull-to-refresh is allowed only at offset 0, which is fully expanded. Any
                // collapse at all, even 1 px, turns it off.
                UserInfoContainerFragment.this.refreshLayout.setEnabled((offset == 0));
            }
        });
        this.headerView.setOnMemberInfoUpdateListener(new UserHeaderView.MemberInfoListener() {
            @Override
            public void onMemberUpdated(MemberBean memberBean) {
                // Stored so that later refreshes and menu actions use the updated member.
                UserInfoContainerFragment.this.member = memberBean;
                UserInfoContainerFragment.this.titleView.setText(UserInfoContainerFragment.this.member.getNickname());
            }

            @Override
            public void onExtraChanged(int state) {
            }
        });
        // Tracks a three-way panel state. The state starts as null, so the first callback always
        // counts as a change. Work is done only when the state changes, so repeated offsets in the
        // same band cost nothing.
        this.appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            // Last known collapse state of the app bar
            private PanelState state;

            @Override
            public void onOffsetChanged(AppBarLayout layout, int verticalOffset) {
                // With a total scroll range of 300, an offset of 0 gives EXPANDED, an offset of
                // -300 gives COLLAPSED, and -150 gives the middle state.
                if (verticalOffset == 0) {
                    if (this.state != PanelState.EXPANDED) {
                        UserInfoContainerFragment.this.isExpanded = true;
                        this.state = PanelState.EXPANDED;
                        UserInfoContainerFragment.this.titleView.setVisibility(View.GONE);
                        if (UserInfoContainerFragment.this.expandListener != null) {
                            UserInfoContainerFragment.this.expandListener.onExpandChanged(true);
                        }
                        UserInfoContainerFragment.this.backButton.setImageResource(R.drawable.btn_back);
                        // On a change to expanded, the title is hidden, listeners hear true, and
                        // the action button is refreshed.
                        UserInfoContainerFragment.this.updateActionButton(true);
                    }
                } else if (Math.abs(verticalOffset) >= layout.getTotalScrollRange()) {
                    // Cleared on every collapsed callback, not only when the state changes.
                    UserInfoContainerFragment.this.isExpanded = false;
                    if (this.state != PanelState.COLLAPSED) {
                        this.state = PanelState.COLLAPSED;
                        UserInfoContainerFragment.this.titleView.setVisibility(View.VISIBLE);
                        if (UserInfoContainerFragment.this.expandListener != null) {
                            UserInfoContainerFragment.this.expandListener.onExpandChanged(false);
                        }
                        UserInfoContainerFragment.this.backButton.setImageResource(R.drawable.btn_back);
                        UserInfoContainerFragment.this.updateActionButton(false);
                    }
                } else {
                    UserInfoContainerFragment.this.isExpanded = false;
                    if (this.state != PanelState.INTERNEDIATE) {
                        // Moving from collapsed into the middle band hides the title again. Coming
                        // from expanded, it is already hidden.
                        if (this.state == PanelState.COLLAPSED) {
                            UserInfoContainerFragment.this.titleView.setVisibility(View.GONE);
                        }
                        this.state = PanelState.INTERNEDIATE;
                    }
                }
            }
        });
        this.refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Reloads the header from the current member id, then asks the presenter to show
                // loading on the visible page, but only if that page can refresh.
                UserInfoContainerFragment.this.headerView.loadMember(UserInfoContainerFragment.this.member.getMemberid());
                Fragment currentFragment = UserInfoContainerFragment.this.pagerAdapter.getItem(UserInfoContainerFragment.this.viewPager.getCurrentItem());
                if (currentFragment instanceof RefreshListener) {
                    UserInfoContainerFragment.this.presenter.showLoading((RefreshListener) currentFragment);
                }
            }
        });
        this.actionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // On the own profile, the action button reports an analytics event and opens the
                // edit screen.
                if (UserInfoContainerFragment.this.isSelf) {
                    UmengUtil.reportToUmengByType(UserInfoContainerFragment.this.context, "user_profile_edit", "user_profile_edit");
                    UserInfoContainerFragment.this.getContext().startActivity(new Intent(UserInfoContainerFragment.this.context, ModifyProfileActivity.class));
                    return;
                }
                // The first use triggers a load, and onBlackListLoaded shows the menu once it
                // answers. Later uses open the menu at once from the cached list.
                if (UserInfoContainerFragment.this.blackList == null) {
                    UserInfoContainerFragment.this.presenter.loadBlackList();
                } else {
                    UserInfoContainerFragment.this.showMoreMenu();
                }
            }
        });
        // Touching within 100 dp of the screen centre while the header is expanded
        // hands the touch to the header view.
        this.headerLayout.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                float touchX = motionEvent.getX();
                // For example, if the screen width is 1080 and 100 dp is 300 px, only touches with x
                // strictly between 240 and 840 count. The zone is 200 dp wide in total.
                int centreX = ScreenUtils.getScreenWidth() / 2;
                // The zone is 100 dp on each side of the screen centre, converted to pixels for
                // this context.
                int zoneHalf = DensityUtil.dpToPx(UserInfoContainerFragment.this.context, 100.0f);
                boolean inZone = touchX > (float) (centreX - zoneHalf)
                        && touchX < (float) (centreX + zoneHalf);
                // Both conditions must hold: the touch is inside the zone and the header is fully
                // expanded.
                if (inZone && UserInfoContainerFragment.this.isExpanded) {
                    UserInfoContainerFragment.this.headerView.enterLiveRoom();
                }
                // Returning false leaves the touch unconsumed, so the header layout and its
                // children still get it.
                return false;
            }
        });
    }

    /**
     * Does nothing while the fragment is being removed or is detached. On the own profile it shows
     * the edit icon when the activity intent has "canEdit" set to true, and hides the button
     * otherwise. For another member it shows the more icon and gives the pager a bottom margin.
     * The argument is not read.
     */
    private void updateActionButton(boolean isExpanded) {
        if (isRemoving() || isDetached()) return;
        if (this.isSelf) {
            if (getActivity() != null && getActivity().getIntent() != null
                    && getActivity().getIntent().getBooleanExtra("canEdit", false)) {
                this.actionButton.setImageResource(R.drawable.s_btn_mine_edit);
            } else {
                this.actionButton.setVisibility(View.GONE);
            }
        } else if (this.context != null) {
            Resources resources = this.context.getResources();
            if (resources != null) {
                this.actionButton.setImageResource(R.drawable.private_more_icon_black);
                this.actionButton.setVisibility(View.VISIBLE);
                // The cast needs the pager's layout params to be FrameLayout params.
                FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.viewPager.getLayoutParams();
                lp.bottomMargin = resources.getDimensionPixelSize(R.dimen.dp50);
                this.viewPager.setLayoutParams(lp);
            }
        }
    }

    @Override
    protected void bindData() {
        // Sets the first button state from the "canEdit" extra alone. Later app bar state changes
        // call updateActionButton, which uses isSelf.
        if (getActivity().getIntent().getBooleanExtra("canEdit", false)) {
            this.actionButton.setImageResource(R.drawable.s_btn_mine_edit);
        } else {
            this.actionButton.setVisibility(View.GONE);
        }
        this.titleView.setText(this.member.getNickname());
        this.headerView.setBean(this.member);
        this.headerView.loadMember(this.member.getMemberid());
        // Tabs arrive later through onTabsLoaded.
        this.presenter.loadTabs(this.isSelf, this.member);
    }

    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onEventMainThread(FollowEventBean event) {
        if (this.member.getMemberid() == event.getMember()) {
            this.member.setIsfocus(event.getFocus());
        }
        this.headerView.onFollowEvent(event);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(String event) {
        // Reacts only to the modify notice, and only when this profile belongs to the shared
        // current-member instance. The field is then pointed at that instance.
        if (event != null && "notice_member_modify".equals(event)
                && this.member.getMemberid() == MemberBean.getInstance().getMemberid()) {
            this.member = MemberBean.getInstance();
            this.headerView.setBean(this.member);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each resume reloads the header, skipping a member id of 0. It then posts an EventBusBean
        // with code 98901.
        this.presenter.onStart();
        if (this.headerView != null && this.member != null && this.member.getMemberid() != 0L) {
            this.headerView.loadMember(this.member.getMemberid());
        }
        EventBus.getDefault().post(new EventBusBean(98901, ""));
    }

    @Override
    public void onPause() {
        super.onPause();
        this.presenter.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.presenter.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards results to the header view, which may have started the activity.
        this.headerView.onActivityResult(requestCode, resultCode, data);
    }

    public void setExpandListener(ExpandListener listener) {
        this.expandListener = listener;
    }

    @Override
    public void onTabsLoaded(List<String> titles, List<Fragment> fragments) {
        // Builds a fresh adapter and tab navigator, then binds the indicator to the pager so tab
        // highlighting follows swipes. The fragments list is kept for page selection, and it
        // matches the adapter order because the same list was passed in.
        this.pagerAdapter = new TitledFragmentPagerAdapter(getChildFragmentManager());
        this.viewPager.setAdapter(this.pagerAdapter);
        this.pagerAdapter.addPages(titles, fragments);
        CommonNavigator navigator = new CommonNavigator(this.context);
        UserInfoContainerFragment.TabTitleAdapter tabAdapter = new TabTitleAdapter();
        tabAdapter.setTitles(titles);
        navigator.setAdapter(tabAdapter);
        this.tabIndicator.setNavigator(navigator);
        ViewPagerHelper.bind(this.tabIndicator, this.viewPager);

        this.viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // On every selection, whether by swipe or by tap, the presenter shows loading on
                // the new page if that page can refresh.
                Fragment targetFragment = fragments.get(position);
                if (targetFragment instanceof RefreshListener) {
                    UserInfoContainerFragment.this.presenter.showLoading((RefreshListener) targetFragment);
                }
                if (UserInfoContainerFragment.this.jumpingByTab) {
                }
                // Cleared after every selection.
                UserInfoContainerFragment.this.jumpingByTab = false;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    @Override
    public void onBlackListLoaded(boolean success, ResponseDataBean<BlackListBean> result) {
        if (success) {
            this.blackList = new ArrayList<>();
            if (result.getList() != null) {
                for (BlackListBean bean : result.getList()) {
                    this.blackList.add(bean.getMemberid());
                }
            }
        }
        showMoreMenu();
    }

    @Override
    public void onError(boolean isAdd, String msg) {
        if (isAdd) {
            if (this.blackList != null) {
                this.blackList.add(this.member.getMemberid());
            }
            ToastUtil.show(this.context, "添加黑名单成功");
        } else {
            if (msg != null && !msg.isEmpty()) {
                ToastUtil.show(this.context, msg);
            } else {
                ToastUtil.show(this.context, "添加黑名单失败，请重试！");
            }
        }
    }

    @Override
    public void onLoadingChanged(boolean isRemove) {
        if (isRemove) {
            if (this.blackList != null) {
                // The explicit boxing calls List.remove(Object), so the matching id value is
                // removed rather than an index.
                this.blackList.remove(Long.valueOf(this.member.getMemberid()));
            }
            ToastUtil.show(this.context, "取消黑名单成功");
        } else {
            ToastUtil.show(this.context, "取消黑名单失败，请重试！");
        }
    }

    @Override
    public void showLoading() {
        // Only stops the refresh spinner.
        this.refreshLayout.setRefreshing(false);
    }

    @Override
    public void hideLoading() {
        // Selects page index 2.
        this.viewPager.setCurrentItem(2);
    }

    @Override
    public void showVideoTab() {
        // Selects page index 0.
        this.viewPager.setCurrentItem(0);
    }

    /**
     * The menu indexes are 0 for share, 1 for report and 2 for block or unblock. isBlocked is
     * computed when the menu opens, and the click handler uses that same value, so an item picked
     * from an open menu follows the state shown on it.
     */
    private void showMoreMenu() {
        UmengUtil.reportToUmengByType(getContext(), "profile_more", "profile_more");
        // The long id is boxed, so contains compares with equals against the stored Long values.
        boolean isBlocked = this.blackList != null && this.blackList.contains(this.member.getMemberid());
        BottomSheetItem.ItemsBuilder itemsBuilder = BottomSheetItem.builder().addItem("分享").addItem("举报").addItem(isBlocked ? "已拉黑" : "拉黑");
        DialogFactory.createBottomDialog(this.context, itemsBuilder.build(), new BottomSheetView.ItemClickListener() {
            @Override
            public void onItemClick(int index) {
                switch (index) {
                    case 0:
                        // Clears the live info on the expanded bean type before passing it to the
                        // share screen. This changes the shared member object itself.
                        if (UserInfoContainerFragment.this.member instanceof MemberExpandBean) {
                            ((MemberExpandBean) UserInfoContainerFragment.this.member).setLive(null);
                        }
                        UmengUtil.reportToUmengByType(UserInfoContainerFragment.this.context, "QROtherProfileShare", "QROtherProfileShare");
                        Intent intent = new Intent(UserInfoContainerFragment.this.context, ShareCardPersonActivity.class);
                        // The extra keys are spelled as the share screen reads them.
                        intent.putExtra("menberBeam", UserInfoContainerFragment.this.member);
                        intent.putExtra("location", 0);
                        UserInfoContainerFragment.this.startActivity(intent);
                        break;
                    case 1:
                        UserInfoContainerFragment.this.showReportConfirm();
                        break;
                    case 2:
                        // An already blocked member is unblocked at once, with no confirmation.
                        // The result arrives in onLoadingChanged.
                        if (isBlocked) {
                            UserInfoContainerFragment.this.presenter.removeBlack(UserInfoContainerFragment.this.member);
                        } else {
                            UserInfoContainerFragment.this.showBlockConfirm();
                        }
                        break;
                    default:
                        break;
                }
            }
        }, null).show();
    }

    /**
     * Asks for confirmation before blocking. The negative button has no listener and only closes
     * the dialog. The positive button reports analytics and asks the presenter to block, with the
     * result arriving in onError.
     */
    private void showBlockConfirm() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle("提示");
        builder.setMessage("确定加入黑名单吗？");
        builder.setNegativeButton("取消", (DialogInterface.OnClickListener) null);
        builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                UmengUtil.reportToUmengByType(UserInfoContainerFragment.this.getContext(), "profile_more_block", "profile_more_block");
                UserInfoContainerFragment.this.presenter.addBlack(UserInfoContainerFragment.this.member);
            }
        });
        builder.show();
    }

    private void showReportConfirm() {
        // The confirm dialog is posted 500 ms later on the header view rather than shown at once.
        this.headerView.postDelayed(new Runnable() {
            @Override
            public void run() {
                DialogParams.ParamsBuilder builder = DialogParams.builder().withTitle("提示").withMessage("确定举报此人吗？").withPositiveText("确定").withNegativeText("取消");
                DialogFactory.createDialog(UserInfoContainerFragment.this.context,
                        builder.build(),
                        new CommonDialogView.PositiveListener() {
                            @Override
                            public void onClick(View view) {
                                UmengUtil.reportToUmengByType(UserInfoContainerFragment.this.getContext(), "profile_more_report", "profile_more_report");
                                // The toast shows before the report request is sent, and its
                                // outcome is not checked.
                                ToastUtil.show(UserInfoContainerFragment.this.context, "举报成功");
                                new PrivateChatFeedbackRequest().reportMember(UserInfoContainerFragment.this.member.getMemberid());
                            }
                        }, null).show();
            }
        }, 500L);
    }

    /**
     * Gets true when the app bar becomes fully expanded and false when it becomes fully collapsed,
     * once for each change.
     */
    public static interface ExpandListener {
        void onExpandChanged(boolean isExpanded);
    }

    /**
     * setTitles must be called before the navigator asks for the count or the titles.
     */
    class TabTitleAdapter extends CommonNavigatorAdapter {
        private List<String> titles;

        public void setTitles(List<String> titles) {
            this.titles = titles;
        }

        @Override
        public int getCount() {
            return this.titles.size();
        }

        @Override
        public IPagerTitleView getTitleView(Context context, final int index) {
            ColorTransitionPagerTitleView titleView = new ColorTransitionPagerTitleView(context);
            titleView.setNormalColor(0xFF333333);
            titleView.setSelectedColor(0xFFFF834C);
            titleView.setTextSize(16.0f);
            // Each title gets an equal share of the screen width. For example, 1080 px and 3 tabs
            // give each title 360 px.
            titleView.setWidth(ScreenUtil.getDisplayMetrics(context.getApplicationContext()).widthPixels / this.titles.size());
            titleView.setText(this.titles.get(index));
            titleView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Set before the page change so that onPageSelected runs with the flag already
                    // set.
                    UserInfoContainerFragment.this.jumpingByTab = true;
                    UserInfoContainerFragment.this.viewPager.setCurrentItem(index);
                }
            });
            return titleView;
        }

        @Override
        public IPagerIndicator getIndicator(Context context) {
            LinePagerIndicator indicator = new LinePagerIndicator(context);
            // MODE_EXACTLY draws the line at the fixed 20 dp width instead of the title's width.
            indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
            indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
            indicator.setLineWidth(UIUtil.dip2px(context, 20.0));
            indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
            indicator.setStartInterpolator(new AccelerateInterpolator());
            indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
            indicator.setColors(0xFFFF6826);
            return indicator;
        }
    }
}
