/*
 * Shows one topic's page: a collapsible banner header above a two-tab pager of hot and new lists,
 * both built from the intent's topic id and topic. The page starts collapsed and in the collapsed
 * style. loadTopicInfo then fills the banner, title and reward link. If a background image exists,
 * it sizes the toolbar to the banner once laid out, sets bannerReady and expands. From then on,
 * the app bar offset listener tracks barState and swaps the header between its two styles, and the
 * same listener turns pull-to-refresh on and off in both child lists.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;
import com.yixia.live.adapter.FragmentListPagerAdapter;
import com.yixia.live.api.TopicInfoRequest;
import com.yixia.live.fragment.TopticDetailedHotFragment;
import com.yixia.live.fragment.TopticDetailedNewFragment;
import com.yixia.live.model.PanelState;
import com.yixia.live.utils.StringUtils;

import java.util.ArrayList;
import java.util.Map;

import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.LiveBean;
import tv.yixia.login.activity.ApproveWebActivity;

/**
 * 话题列表的内容界面的页面
 *
 */
public class TopticDetailedActivity extends BaseFragmentActivity implements BackHandler {
    private String topticId;//话题id
    /**
     * Starts as the "toptic" extra. It is replaced by the server's topic name when info loads, and
     * stripped of '#' when join is tapped.
     */
    private String topic;//标题

    /**
     * This activity, kept for the listeners that need a Context.
     */
    public Context hostActivity;


    private TextView titleText;

    private CollapsingToolbarLayout collapsingToolbar;
    private RelativeLayout hotTab;
    private RelativeLayout newTab;
    private View hotLine;
    private View newLine;

    private RelativeLayout bannerLayout;
    private ImageView backButton;
    private TextView joinButton;
    private SimpleDraweeView bannerBg;
    private TextView topicBanner;
    private TextView topicDesc;

    private TextView rewardButton;

    private AppBarLayout appBarLayout;
    /**
     * Set once the banner has been laid out. Until then the offset listener changes no styles, and
     * barState stays null.
     */
    private boolean bannerReady = false;
    /**
     * Header state as last seen by the offset listener; null before the banner is ready.
     */
    private PanelState barState;
    private ViewPager viewPager;
    private FragmentManager fragmentManager;

    private ArrayList<Fragment> fragments;
    private TopticDetailedHotFragment hotFragment;
    private TopticDetailedNewFragment newFragment;
    /**
     * Base link for the reward page, taken from the topic info reply; null until that reply sets
     * it.
     */
    private String shareLink;
    private Uri topicUri;

    @Override
    protected int getContentView() {
        return R.layout.topic_detailed_activity_layout;
    }

    @Override
    protected String setTitle() {
        return null;
    }


    @Override
    protected void findView() {
        hostActivity = this;
        topticId = getIntent().getStringExtra("topticId");
        topic = getIntent().getStringExtra("toptic");

        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.toolbarCollapse);
        hotTab = (RelativeLayout) findViewById(R.id.hot_ll);
        newTab = (RelativeLayout) findViewById(R.id.new_ll);
        // Tab indices follow the order the fragments are added below: 0 is hot, 1 is new.
        hotTab.setOnClickListener(new TabClickListener(0));
        newTab.setOnClickListener(new TabClickListener(1));
        hotLine = findViewById(R.id.hot_line);
        newLine = findViewById(R.id.new_line);

        bannerLayout = (RelativeLayout) findViewById(R.id.banner_all);
        backButton = (ImageView) findViewById(R.id.back_top);
        bannerBg = (SimpleDraweeView) findViewById(R.id.topic_banner_bg);
        joinButton = (TextView) findViewById(R.id.join_btn);
        topicBanner = (TextView) findViewById(R.id.topic_banner);
        topicDesc = (TextView) findViewById(R.id.topic_desc);

        rewardButton = (TextView)findViewById(R.id.check_reward);

        appBarLayout = (AppBarLayout) findViewById(R.id.app_bar_layout);
        titleText = (TextView) findViewById(R.id.title_tv);

        // The collapsing toolbar draws no title itself; titleText is shown or hidden by the two
        // style methods instead.
        collapsingToolbar.setTitleEnabled(false);

        setSupportActionBar((Toolbar) findViewById(R.id.toolbar));
        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(false);
        }

        fragments = new ArrayList<>();
        hotFragment = new TopticDetailedHotFragment();
        hotFragment.setTopic(topticId, topic);
        newFragment = new TopticDetailedNewFragment();
        newFragment.setFilter(topticId, topic);
        // The order of adding fixes the pager positions that TabClickListener and
        // PageChangeListener rely on.
        fragments.add(hotFragment);
        fragments.add(newFragment);
        fragmentManager = getSupportFragmentManager();
        setupViewPager();

    }

    private void setupViewPager() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        viewPager.setAdapter(new FragmentListPagerAdapter(fragmentManager, fragments));
        viewPager.setCurrentItem(0);

        hotFragment.setTopic(topticId, topic);

        // The listener is attached only afterwards, so the underline for the first page is set
        // here by hand; onPageSelected handles later changes.
        hotLine.setVisibility(View.VISIBLE);
        newLine.setVisibility(View.GONE);

        viewPager.setOnPageChangeListener(new PageChangeListener());
    }

    @Override
    protected void initData() {
        // Collapses without animation and applies the collapsed style, so a topic with no banner
        // image stays in that look.
        appBarLayout.setExpanded(false, false);
        applyCollapsedStyle();
        loadTopicInfo();

        String from = getIntent().getStringExtra("from");
        if (from != null) {
            // When opened with from "live_ad", the join button is hidden.
            if (from.equals("live_ad")) {
                joinButton.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public void onClick(View view) {
    }

    @Override
    protected void setListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Refresh is on when the bar is fully expanded (offset 0) or barState is already
                // COLLAPSED, and off otherwise. barState is read before this event updates it, so
                // the first event that reaches full collapse still turns refresh off. Before the
                // banner is ready, barState is null, so any nonzero offset keeps refresh off.
                if (verticalOffset != 0 && barState != PanelState.COLLAPSED) {
                    hotFragment.setRefreshEnabled(false);
                    newFragment.setRefreshEnabled(false);
                } else {
                    hotFragment.setRefreshEnabled(true);
                    newFragment.setRefreshEnabled(true);
                }
                // Without a ready banner, styles and barState are left as they are.
                if (!bannerReady) {
                    return;
                }
                if (verticalOffset == 0) {
                    if (barState != PanelState.EXPANDED) {
                        barState = PanelState.EXPANDED;
                        applyExpandedStyle();
                    }
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    if (barState != PanelState.COLLAPSED) {
                        barState = PanelState.COLLAPSED;
                        applyCollapsedStyle();
                    }
                } else {
                    if (barState != PanelState.INTERNEDIATE) {
                        // Leaving COLLAPSED for a partial position restores the expanded look.
                        // Coming from EXPANDED, the look is already expanded, so the intermediate
                        // state keeps it either way.
                        if (barState == PanelState.COLLAPSED) {
                            applyExpandedStyle();
                        }
                        barState = PanelState.INTERNEDIATE;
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
                // With a null or empty topic, the tap does nothing.
                if (!TextUtils.isEmpty(topic)) {
                    // Every '#' is stripped and the field itself is overwritten, so later clicks
                    // reuse the stripped text. '%', '&' and '+' are escaped so the link's reader
                    // gets the topic back whole.
                    topic = topic.replace("#", "");
                    topicUri = Uri.parse("xktv://jump?type=7&topic=" + topic.replace("%", "%25").replace("&", "%26").replace("+", "%2B"));
                    Intent intent = new Intent(Intent.ACTION_VIEW, topicUri);
                    startActivity(intent);
                }
            }
        });
        rewardButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(hostActivity, ApproveWebActivity.class);
                // The secdata value is appended to the share link as a query.
                intent.putExtra("url", shareLink + "?secdata=" + SecDataHelper.getSecData());
                startActivity(intent);
            }
        });
    }

    @Override
    public boolean handleBack() {
        // Reports true only when the banner is ready and the header is fully collapsed.
        return (bannerReady && barState == PanelState.COLLAPSED);
    }

    /**
     * Collapsed look: title shown, plain back icon with no background, orange join text, light
     * status bar.
     */
    private void applyCollapsedStyle() {
        titleText.setVisibility(View.VISIBLE);
        backButton.setBackgroundResource(android.R.color.transparent);
        backButton.setImageResource(R.drawable.btn_back);
        joinButton.setTextColor(getResources().getColor(R.color.orangeColor));
        joinButton.setBackgroundResource(android.R.color.transparent);
        changeLightStatusBar();
    }

    /**
     * Expanded look over the banner: title hidden, white back icon on its shape background, white
     * join text on its shape, dark status bar.
     */
    private void applyExpandedStyle() {
        titleText.setVisibility(View.GONE);
        backButton.setImageResource(R.drawable.btn_back_white);
        backButton.setBackgroundResource(R.drawable.shape_back);
        joinButton.setBackgroundResource(R.drawable.shape_right_join);
        joinButton.setTextColor(getResources().getColor(R.color.whiteColor));
        changeDarkStatusBar();
    }

    private void loadTopicInfo() {
        // Queried with the intent's id and topic; the reply runs handleResult, which can replace
        // topic.
        new TopicInfoRequest() {
            @Override
            public void onFinish(boolean success, String result, Map<String, LiveBean> responseData) {
                handleResult(success, result, (Map<String, LiveBean>) responseData);
            }

            public void handleResult(boolean success, String result, Map<String, LiveBean> responseData) {
                // A failed or empty reply leaves the page as initData set it up.
                if (responseData == null || !success) {
                    return;
                }

                LiveBean topicBean = responseData.get("topic_info");
                // Replaces the intent's topic, so a later join tap uses the server's name.
                topic = topicBean.getTopic();
                topicBanner.setText(topicBean.getTopic());
                topicDesc.setText(topicBean.getDesc());
                // A null bgm clears the image instead of parsing null.
                bannerBg.setImageURI(topicBean.getBgm() == null ? null : Uri.parse(topicBean.getBgm()));
                shareLink = topicBean.getShare_link();
                // The reward button is made visible only when the reply carries a non-empty share
                // link.
                if (StringUtils.isEmpty(topicBean.getShare_link())) {
                    rewardButton.setVisibility(View.GONE);
                } else {
                    rewardButton.setVisibility(View.VISIBLE);
                }
                titleText.setText(topicBean.getTopic());
                // No background image means no banner: it is hidden, bannerReady stays false, and
                // the header keeps the collapsed style.
                if (TextUtils.isEmpty(topicBean.getBgm())) {
                    bannerLayout.setVisibility(View.GONE);
                } else {
                    bannerLayout.setVisibility(View.VISIBLE);
                    final ViewTreeObserver treeObserver = bannerLayout.getViewTreeObserver();
                    // Runs just before the banner is first drawn, when its measured height is
                    // known.
                    treeObserver.addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {
                        @Override
                        public boolean onPreDraw() {
                            // Removed first, so later frames do not resize the toolbar again.
                            treeObserver.removeOnPreDrawListener(this);
                            bannerReady = true;
                            AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
                            // The toolbar height becomes the banner's measured height plus
                            // dip2px(hostActivity, 44f).
                            params.height = bannerLayout.getHeight() + DensityUtil.dip2px(hostActivity,44f);
                            collapsingToolbar.requestLayout();
                            // Expanding without animation moves the offset to 0. The listener, now
                            // past the bannerReady check, then sets EXPANDED and applies the
                            // expanded style.
                            appBarLayout.setExpanded(true, false);
                            // Returning true lets this drawing pass go ahead.
                            return true;
                        }
                    });
                }
            }
        }.query(topticId, topic);
    }

    public class TabClickListener implements View.OnClickListener {
        /**
         * Pager index this tab selects.
         */
        private int position = 0;

        public TabClickListener(int i) {
            this.position = i;
        }

        @Override
        public void onClick(View view) {
            // Changing the page fires PageChangeListener, which moves the underline.
            viewPager.setCurrentItem(position);
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Only positions 0 and 1 exist; each shows its own underline and hides the other.
            switch (position) {
                case 0:
                    hotLine.setVisibility(View.VISIBLE);
                    newLine.setVisibility(View.GONE);
                    break;
                case 1:
                    hotLine.setVisibility(View.GONE);
                    newLine.setVisibility(View.VISIBLE);
                    break;
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
