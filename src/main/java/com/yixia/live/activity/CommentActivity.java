/*
 * Shows two pages of comment records, received and sent, in a ViewPager with a tab strip from the
 * MagicIndicator library above it. The titles array sets both the pager adapter's page count and
 * the navigator's tab count, so tab i maps to page i. findView attaches the fragment adapter and
 * initData builds the tab strip. ViewPagerHelper.bind then keeps the strip's highlight in step
 * with swipes, and tapping a tab moves the pager. The back icon finishes the activity.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;
import com.yixia.live.fragment.MyPushCommentFragment;
import com.yixia.live.fragment.MyReceiveCommentFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.base.BaseFragmentActivity;

/**
 * 评论记录
 */
public class CommentActivity extends BaseFragmentActivity {

    private ViewPager viewPager;
    private MagicIndicator magicIndicator;
    private ImageView backView;
    /**
     * Tab labels, "received by me" then "sent by me". Their order must match the fragment order in
     * CommentPagerAdapter.getItem, and their length sets both the tab count and the page count.
     */
    private String[] titles = {"我收到的", "我发出的"};

    @Override
    protected int getContentView() {
        return R.layout.comment_activity_layout;
    }

    @Override
    protected String setTitle() {
        // Returns null, so no title text comes from here; this page's own layout supplies the
        // header with its back icon.
        return null;
    }

    @Override
    public void onClick(View v) {}

    @Override
    protected void findView() {
        viewPager = (ViewPager) findViewById(R.id.viewPager);
        magicIndicator = (MagicIndicator) findViewById(R.id.tabLayout);
        backView = (ImageView) findViewById(R.id.back_iv);
        // The adapter is set as soon as the pager is found, so the pager already has pages when
        // initNavigator binds the indicator to it.
        viewPager.setAdapter(new CommentPagerAdapter(getSupportFragmentManager(), this));
    }

    @Override
    protected void initData() {
        initNavigator();
    }

    @Override
    protected void setListener() {
        backView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Builds the tab strip from one colored title view per entry in titles plus a single sliding
     * underline, then binds the strip to the pager.
     */
    private void initNavigator() {
        // context is inherited from the base activity and is not declared in this class.
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // Reports zero tabs if titles were ever null; as initialized it reports two.
                return titles == null ? 0 : titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                // Unselected tabs are light grey and the selected tab darker grey; the view blends
                // between the two colors as the page scrolls.
                colorTransitionPagerTitleView.setNormalColor(Color.parseColor("#999999"));//0xff999999
                colorTransitionPagerTitleView.setSelectedColor(Color.parseColor("#333333"));//0xff333333
                colorTransitionPagerTitleView.setTextSize(17);
                colorTransitionPagerTitleView.setText(titles[index]);
                // 16dp of horizontal padding on each side spaces the tabs apart.
                colorTransitionPagerTitleView.setPadding(DensityUtil.dip2px(context, 16), 0, DensityUtil.dip2px(context, 16), 0);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // index is final so the listener can capture it; tapping tab 1 shows the
                        // "sent" page.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                // MODE_EXACTLY makes the underline use the fixed 64dp width set below rather than
                // the width of the title text.
                indicator.setMode(LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 64.0));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1.0));
                // An accelerating start edge and a decelerating end edge make the line stretch and
                // then catch up while it moves between tabs.
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(Color.parseColor("#ffd500"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding forwards the pager's scroll and selection events to the indicator, which is what
        // makes the tabs follow swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    /**
     * Creates a new fragment for each requested position; the context argument is accepted but not
     * stored.
     */
    private class CommentPagerAdapter extends FragmentPagerAdapter {

        public CommentPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override public Fragment getItem(int position) {
            BaseFragment fragment = null;
            // Position 0 is the received list and position 1 is the sent list; getCount limits
            // positions to these two.
            switch (position) {
                case 0:
                    fragment = new MyReceiveCommentFragment();
                    break;
                case 1:
                    fragment = new MyPushCommentFragment();
                    break;
            }
            return fragment;
        }

        @Override public int getCount() {
            return titles.length;
        }

        @Override public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }

}
