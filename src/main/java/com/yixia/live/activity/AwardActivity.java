/*
 * Rewards page with a collapsing banner header above a ViewPager that holds two tabs, a rewards
 * fragment and a prop card fragment. findView reads the member from the intent, looks up the views
 * and builds the pager. initData shows the header collapsed in the light style; half a second
 * later it sizes the collapsing toolbar to the banner and expands it. After that, the offset
 * listener from setListener switches between the light and dark styles as the app bar scrolls.
 * headerReady links the delayed resize to the offset listener and keeps styling off until the
 * header has its final size.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.image.DraweeHierarchyBuilder;
import com.yixia.live.R;
import com.yixia.live.adapter.AwardPagerAdapter;
import com.yixia.live.state.AppBarState;
import com.yixia.live.fragment.MyAwardFragment;
import com.yixia.live.fragment.MyPropCardFragment;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.zprogresshud.LoadingDialog;

import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.util.DensityUtil;
import tv.garvoza.base.view.ToastUtil;
import tv.garvoza.play.bean.AwardSignBean;
import tv.yixia.share.net.request.ShareLoginRequest;

public class AwardActivity extends BaseFragmentActivity {

    /**
     * Set in findView and read by the Umeng reports and the delayed header resize, so it must be
     * set before either runs.
     */
    public Context context;
    private TextView joinButton;
    public SimpleDraweeView avatarView;
    public TextView signButton, nicknameView, continuousSignView;
    private RelativeLayout bannerLayout, hotLayout, newLayout;
    private ImageView backButton, topicBannerBg;
    private TextView topicBannerView, hotTab, newTab;
    private View hotLine, newLine;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;
    private MyAwardFragment awardFragment;
    private MyPropCardFragment propCardFragment;
    private ArrayList<Fragment> fragments;

    /**
     * Header
     */
    private AppBarLayout appBarLayout;
    private TextView titleView;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * Style region the app bar was last in. It is null until the first offset after headerReady,
     * so the first offset applies a style unless it falls in the middle region.
     */
    private AppBarState appBarState;
    /**
     * While false, the offset listener ignores every offset, so the collapse in initData does not
     * change the style.
     */
    private boolean headerReady = false;
    /**
     * Created with the activity, so it posts to the activity's thread; onDestroy empties its
     * queue.
     */
    private Handler handler = new Handler();

    private MemberBean member;

    /**
     * Needs fragmentManager, fragments and the tab views from findView. The page-change listener
     * is attached only after setCurrentItem(0), so the tab 0 look that onPageSelected(0) would
     * give is set by hand here.
     */
    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new AwardPagerAdapter(fragmentManager, fragments));
        viewPager.setCurrentItem(0);

        hotLine.setVisibility(View.VISIBLE);
        newLine.setVisibility(View.GONE);

        hotTab.setTextColor(getResources().getColor(R.color.text_color_reward));
        newTab.setTextColor(getResources().getColor(R.color.text_color_porp));
        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    /**
     * Sends the third-party credentials from the result intent (openid, token, refreshtoken,
     * refreshtime) to ShareLoginRequest, together with the current member id. A loading dialog
     * stays up until either outcome. Success posts EventBusBean 279 with no payload; failure
     * toasts the returned message.
     */
    private void bindAccount(Intent data) {
        final LoadingDialog loadingDialog = new LoadingDialog(this);
        loadingDialog.setMessage("正在绑定...");
        loadingDialog.show();

        new ShareLoginRequest() {
            @Override
            public void onFinish(boolean succ, String msg, MemberBean object) {
                onBindResult(succ, msg, object);
            }

            public void onBindResult(boolean succ, String msg, MemberBean object) {
                loadingDialog.dismiss();
                if (succ) {
                    EventBus.getDefault().post(new EventBusBean(279, null));
                } else {
                    ToastUtil.show(AwardActivity.this, msg);
                }
            }
        }.start(MemberBean.getInstance().getMemberid() + "",
                data.getStringExtra("openid"),
                data.getStringExtra("token"),
                data.getStringExtra("refreshtoken"),
                data.getStringExtra("refreshtime"));
    }

    /**
     * Keeps the tab underline and colors in step with the page and reports each tab view to Umeng.
     * Position 0 is the rewards tab and 1 the prop card tab; any other position changes nothing.
     */
    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            switch (position) {
                case 0:
                    hotLine.setVisibility(View.VISIBLE);
                    newLine.setVisibility(View.GONE);
                    hotTab.setTextColor(getResources().getColor(R.color.text_color_reward));
                    newTab.setTextColor(getResources().getColor(R.color.text_color_porp));
                    UmengUtil.reportToUmengByType(context,"User_Rewards_Task","User_Rewards_Task");
                    break;
                case 1:
                    hotLine.setVisibility(View.GONE);
                    newLine.setVisibility(View.VISIBLE);
                    hotTab.setTextColor(getResources().getColor(R.color.text_color_porp));
                    newTab.setTextColor(getResources().getColor(R.color.text_color_reward));
                    UmengUtil.reportToUmengByType(context,"User_Rewards_MyBag","User_Rewards_MyBag");
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    }

    /**
     * Only moves the pager; when the page changes, PageChangeListener restyles the tabs.
     */
    public class TabClickListener implements View.OnClickListener {
        private int tabIndex = 0;

        public TabClickListener(int tabIndex) {
            this.tabIndex = tabIndex;
        }

        @Override
        public void onClick(View v) {
            viewPager.setCurrentItem(tabIndex);
        }
    }

    /**
     * Collapsed-header look: the title is shown, the join button uses the main text color, the
     * back icon is plain and the status bar is light. setDarkStyle applies the opposite of each of
     * these for the expanded banner.
     */
    private void setLightStyle() {
        titleView.setVisibility(View.VISIBLE);
        joinButton.setTextColor(getResources().getColor(R.color.main_text_color));
        backButton.setImageResource(R.drawable.btn_back);
        changeLightStatusBar();
    }

    private void setDarkStyle() {
        titleView.setVisibility(View.GONE);
        joinButton.setTextColor(getResources().getColor(R.color.whiteColor));
        backButton.setImageResource(R.drawable.btn_back_white);
        changeDarkStatusBar();
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_my_award_test;
    }

    @Override
    protected void findView() {
        // initData and setListener use the views and member set here, so this must run first. The
        // member comes from the "menberBeam" serializable extra, and initData reads its avatar and
        // nickname.
        context = this;
        member = (MemberBean) getIntent().getSerializableExtra("menberBeam");
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbarCollapse);
        hotLayout = (RelativeLayout) findViewById(R.id.hot_ll);
        newLayout = (RelativeLayout) findViewById(R.id.new_ll);
        hotLayout.setOnClickListener(new TabClickListener(0));
        newLayout.setOnClickListener(new TabClickListener(1));
        hotLine = findViewById(R.id.hot_line);
        newLine = findViewById(R.id.new_line);

        hotTab = (TextView) findViewById(R.id.rb_hot);
        newTab = (TextView) findViewById(R.id.rb_new);

        avatarView = (SimpleDraweeView) findViewById(R.id.header_iv);
        signButton = (TextView) findViewById(R.id.sign_hands);
        nicknameView = (TextView) findViewById(R.id.nickname);
        continuousSignView = (TextView) findViewById(R.id.continuos_sign);

        bannerLayout = (RelativeLayout) findViewById(R.id.banner_all);
        backButton = (ImageView) findViewById(R.id.back_top);
        topicBannerBg = (ImageView) findViewById(R.id.topic_banner_bg);
        joinButton = (TextView) findViewById(R.id.join_btn);
        topicBannerView = (TextView) findViewById(R.id.topic_banner);
        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        titleView = (TextView) findViewById(R.id.title_tv);

        // The collapsing toolbar's own title is off; titleView carries the title instead.
        collapsingToolbar.setTitleEnabled(false);
        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        fragments = new ArrayList<Fragment>();

        awardFragment = new MyAwardFragment();

        awardFragment.setMember(member);

        propCardFragment = new MyPropCardFragment();
        fragments.add(awardFragment);
        fragments.add(propCardFragment);
        fragmentManager = getSupportFragmentManager();
        setupViewPager();

        changeDarkStatusBar();
    }

    @Override
    protected void initData() {
        // Starts collapsed without animation and in the light style, so the page shows the small
        // bar until the banner has been measured.
        appBarLayout.setExpanded(false, false);
        setLightStyle();
        // After 500 ms, waits for the banner's next pre-draw, when its height is known. The
        // collapsing toolbar is then set to the banner height plus 44 dp; for example, with 44 dp
        // as 132 px, a 600 px banner gives 732 px. The bar then expands without animation.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                final ViewTreeObserver viewTreeObserver = bannerLayout.getViewTreeObserver();
                viewTreeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

                    @Override
                    public boolean onPreDraw() {
                        // Removed first so the resize runs only once; returning true lets this
                        // frame draw.
                        viewTreeObserver.removeOnPreDrawListener(this);
                        // From here on the offset listener applies styles, including for the
                        // expand below.
                        headerReady = true;

                        AppBarLayout.LayoutParams layoutParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
                        layoutParams.height = bannerLayout.getHeight() + DensityUtil.dip2px(context, 44);
                        collapsingToolbar.requestLayout();

                        appBarLayout.setExpanded(true, false);
                        titleView.setText("我的奖励");
                        return true;
                    }
                });
            }
        }, 500);
        topicBannerBg.setImageResource(R.drawable.reward_background);
        topicBannerView.setText("我的奖励");
        bannerLayout.setVisibility(View.VISIBLE);
        avatarView.setHierarchy(new DraweeHierarchyBuilder().buildHierarchy(context.getResources()));
        avatarView.setImageURI(member.getAvatar());
        nicknameView.setText(member.getNickname());
    }

    @Override
    protected void setListener() {
        // i is the app bar offset: 0 when fully expanded, down to minus the total scroll range
        // when collapsed. The style changes only when the bar enters a region. Expanded gives dark
        // and collapsed gives light; entering the middle from collapsed returns to dark, while
        // entering it from expanded keeps dark. For example, with a range of 300, offsets 0, -150,
        // -300, -150 give dark, no change, light, dark.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {

            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
                if (headerReady) {
                    if (i == 0) {
                        if (appBarState != AppBarState.EXPANDED) {
                            appBarState = AppBarState.EXPANDED;
                            setDarkStyle();
                        }
                    } else if (Math.abs(i) >= appBarLayout.getTotalScrollRange()) {
                        if (appBarState != AppBarState.COLLAPSED) {
                            appBarState = AppBarState.COLLAPSED;
                            setLightStyle();
                        }
                    } else {
                        if (appBarState != AppBarState.INTERNEDIATE) {
                            if (appBarState == AppBarState.COLLAPSED) {
                                setDarkStyle();
                            }
                            appBarState = AppBarState.INTERNEDIATE;
                        }
                    }
                }
            }
        });

        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //领奖记录
                Intent intent = new Intent(context, AwardHistoryActivity.class);
                startActivity(intent);
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only sign_hands is handled. The click is reported to Umeng, and SignDaysActivity opens
        // with type 2 and the rewards fragment's signBean as "awardBean".
        switch (v.getId()) {
            case R.id.sign_hands:
                UmengUtil.reportToUmengByType(context, "User_Rewards_Register","User_Rewards_Register");
                Intent intent = new Intent(this, SignDaysActivity.class);
                intent.putExtra("type", 2);
                intent.putExtra("awardBean", awardFragment.signBean);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 19 with RESULT_OK carries the authorization extras that bindAccount reads.
        // Other codes and other results are ignored.
        switch (requestCode) {
            case 19:
                if (resultCode == RESULT_OK) {//第三方授权成功
                    bindAccount(data);
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the pending delayed header resize so it never runs after the page is destroyed.
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(AwardSignBean bean) {
        signButton.setText("已签到");
    }
}
