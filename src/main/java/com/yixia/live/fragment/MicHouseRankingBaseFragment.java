/*
 * Abstract base for a ranking screen whose subclasses supply the page fragments and their tab
 * titles. initView builds a FragmentPagerAdapter over those arrays, links a fixed-mode TabLayout
 * to the pager, narrows the tab bar to two thirds of the screen width, sizes each tab through
 * reflection and then shows the first page. The page count comes from titles while getItem indexes
 * fragments, so both arrays must have the same length and order.
 */
package com.yixia.live.fragment;

import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;

import java.lang.reflect.Field;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.util.ScreenUtil;

public abstract class MicHouseRankingBaseFragment extends BaseFragment {
    private TabLayout tabLayout;
    private ViewPager viewPager;

    private Fragment[] fragments;
    private String[] titles;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_mic_house_ranking;
    }

    @Override
    protected void findView() {
        tabLayout = (TabLayout) rootView.findViewById(R.id.tabLayout);
        viewPager = (ViewPager) rootView.findViewById(R.id.view_page);
    }

    @Override
    protected void initView() {
        // Both factory methods are called once, here, and the adapter keeps reading the arrays
        // they return.
        fragments = createFragments();
        titles = createTitles();
        viewPager.setAdapter(new RankingPagerAdapter(getChildFragmentManager()));
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        // 设置 标签宽度
        DisplayMetrics metrics = ScreenUtil.getDisplayMetrics(context.getApplicationContext());
        ViewGroup.LayoutParams params = tabLayout.getLayoutParams();
        // Integer division comes first: a 1080 px wide screen gives 1080 / 3 = 360, then 720 px.
        params.width = metrics.widthPixels / 3 * 2;
        tabLayout.setLayoutParams(params);
        applyTabWidths();
        // 设置 当前页
        viewPager.setCurrentItem(0, false);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void setListener() {

    }

    // Reaches into TabLayout's private tab strip to give each tab a fixed width and equal margins
    private void applyTabWidths() {
        try {
            WindowManager wm = getActivity().getWindowManager();
            DisplayMetrics outMetrics=new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(outMetrics);
            // Example: on a 1080 px screen at density 3, 180 dp is 540 px, so margin = (1080 -
            // 540) / 7 = 77 px. Each tab gets that margin on both sides.
            int margin =  (outMetrics.widthPixels - DensityUtil.dp2px(getContext(), 180.0F)) / 7;
            // The lookup is done on the runtime class, so it only works if that class itself
            // declares a field named mTabStrip. Any exception here is caught below and leaves the
            // default tab sizes.
            Field mTabStrip = tabLayout.getClass().getDeclaredField("mTabStrip");
            mTabStrip.setAccessible(true);
            LinearLayout tabStrip = (LinearLayout) mTabStrip.get(tabLayout);
            for (int i = 0; i < tabStrip.getChildCount(); i++) {
                View tabView = tabStrip.getChildAt(i);
                tabView.setPadding(0, 0, 0, 0);
                LinearLayout.LayoutParams params =
                        new LinearLayout.LayoutParams(DensityUtil.dp2px(getContext(), 90.0F), LinearLayout.LayoutParams.MATCH_PARENT, 1.0F);
                params.setMargins(margin, 0, margin, 0);
                tabView.setLayoutParams(params);
                tabView.invalidate();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Subclasses must return the same number of fragments as titles, in tab order.
     */
    abstract Fragment[] createFragments();

    abstract String[] createTitles();

    private class RankingPagerAdapter extends FragmentPagerAdapter {

        RankingPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            return fragments[position];
        }

        @Override
        public int getCount() {
            // getItem indexes fragments with positions up to this count, so a shorter fragments
            // array would throw.
            return titles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles[position];
        }
    }
}
