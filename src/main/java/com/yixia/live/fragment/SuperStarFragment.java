/*
 * Hosts two tabs: a title strip drawn by a MagicIndicator CommonNavigator, and a content area that
 * switchTab fills with one of two fragments. Tapping a title moves the indicator through
 * navigatorHelper, then replaces the content with the matching fragment. The two fragment
 * instances are built once in initData and reused on every switch. refreshCurrentTab forwards a
 * refresh request to whichever tab currentIndex marks as shown.
 */
package com.yixia.live.fragment;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.TypedValue;
import android.view.View;

import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;
import com.yixia.live.utils.third.UmengUtil;

import net.lucode.hackware.magicindicator.FragmentContainerHelper;
import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.SimplePagerTitleView;

import tv.garvoza.base.base.BaseFragment;

public class SuperStarFragment extends BaseFragment {

    /**
     * Its length sets the tab count. Index 0 maps to fragments[0] and index 1 to fragments[1].
     */
    private String[] titles = {"", ""};

    private MagicIndicator indicator;

    /**
     * Animates the indicator to the selected index; initView attaches it with a 300 ms duration.
     */
    private FragmentContainerHelper navigatorHelper = new FragmentContainerHelper();

    /**
     * Written by switchTab and read by refreshCurrentTab.
     */
    private int currentIndex;

    private Fragment fragments[];

    @Override
    protected int onCreateView() {
        return R.layout.fragment_superstar;
    }

    @Override
    protected void findView() {
        indicator = (MagicIndicator) rootView.findViewById(R.id.tab_layout);
    }

    @Override
    protected void initView() {
        indicator.setBackgroundResource(R.drawable.super_indicator_bg);
        CommonNavigator mCommonNavigator = new CommonNavigator(context);
        // Adjust mode makes the titles share the strip's width, split equally because every title
        // weight is 1.0.
        mCommonNavigator.setAdjustMode(true);
        mCommonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(final Context context,final int index) {
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles[index]);
                simplePagerTitleView.setNormalColor(Color.parseColor(""));
                simplePagerTitleView.setSelectedColor(Color.parseColor(""));
                simplePagerTitleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        navigatorHelper.handlePageSelected(index);
                        switchTab(index,true);
                        if(index==0){
                            UmengUtil.reportToUmengByType(context,"StarClick","StarClick");
                        }else {
                            UmengUtil.reportToUmengByType(context,"StarMasterClick","StarMasterClick");
                        }
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                float indicatorHeight = UIUtil.dip2px(context, 38.0);
                float offset = UIUtil.dip2px(context, 3);
                // the line fills the tab height minus the offset on both sides
                indicator.setLineHeight(indicatorHeight-offset*2);
                indicator.setRoundRadius(DensityUtil.dip2px(context,8f));
                indicator.setYOffset(offset);
                indicator.setXOffset(offset);
                indicator.setColors(Color.WHITE);
                return indicator;
            }

            @Override
            public float getTitleWeight(Context context, int index) {
                return 1.0f;
            }

        });
        indicator.setNavigator(mCommonNavigator);
        navigatorHelper.setDuration(300);
        navigatorHelper.attachMagicIndicator(indicator);
        // Shows the first tab without animation when the view is built.
        switchTab(0,false);
    }

    @Override
    protected void initData() {
        fragments = new Fragment[]{new StartChildFragment(),new TalentChildFragment()};
    }

    @Override
    protected void setListener() {

    }

    private void switchTab(int index,boolean anim) {
        currentIndex = index ;
        // Uses the activity's fragment manager, so the tab content goes into the activity's
        // fragment_content container.
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        // Tab 0 slides in from the left and tab 1 from the right, matching their places in the
        // strip.
        if(anim){
            if(index==0){
                fragmentTransaction.setCustomAnimations(R.anim.left_in,R.anim.right_out);
            }else {
                fragmentTransaction.setCustomAnimations( R.anim.right_in,R.anim.left_out);
            }
        }
        fragmentTransaction.replace(R.id.fragment_content, index==0?fragments[0]:fragments[1]);
        // commitAllowingStateLoss lets a tab switch go through even after the activity has saved
        // its state.
        fragmentTransaction.commitAllowingStateLoss();
    }

    @Override
    protected String setTitle() {
        return null;
    }

    /**
     * The casts depend on the order set in initData: StartChildFragment first, TalentChildFragment
     * second.
     */
    public void refreshCurrentTab() {
        if (currentIndex == 0) {
            ((StartChildFragment)fragments[0]).scrollToTopAndRefresh();
        }else {
            ((TalentChildFragment)fragments[1]).scrollAndRefresh();
        }
    }

}
