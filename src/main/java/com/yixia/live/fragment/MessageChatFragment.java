package com.yixia.live.fragment;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.fragment.MessageListParentFragment;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.base.BaseFragment;

/**
 * 消息主界面
 */
public class MessageChatFragment extends BaseFragment {

    private String[] tabTitles = {"动态", "私信"};
    MagicIndicator indicator;
    ViewPager viewPager;

    ImageView tipIcon;
    /**
     * 动态tips
     */
    ImageView dynamicTipIcon;

    MessageFragment dynamicFragment;
    MessageListParentFragment privateChatFragment;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.tips_activity_layout;
    }

    @Override
    protected void findView() {
        viewPager = (ViewPager) rootView.findViewById(R.id.viewPager);
        indicator = (MagicIndicator) rootView.findViewById(R.id.tabLayout);
        tipIcon = (ImageView) rootView.findViewById(R.id.tip_round);
        dynamicTipIcon = (ImageView) rootView.findViewById(R.id.dynamic_tip_round);
    }

    @Override
    protected void initView() {
        dynamicFragment = new MessageFragment();
        privateChatFragment = new MessageListParentFragment();
        viewPager.setAdapter(new ChatPagerAdapter(getFragmentManager(), getContext()));
        setupIndicator();
        if (MessageBiz.getALLUnReadMsgCount() > 0) {
            //有未读消息，显示tips
            refreshTips(true);
        }
    }

    @Override
    protected void initData() {
    }

    @Override
    public void onResume() {
        super.onResume();
        if (viewPager.getCurrentItem() != 0 && RequestTask.msgTotal > 0) {
            dynamicTipIcon.setVisibility(View.VISIBLE);
        } else {
            dynamicTipIcon.setVisibility(View.GONE);
        }
    }

    @Override
    protected void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                if (position == 0) {
                    //跳转到动态页面 清空红点
                    dynamicTipIcon.setVisibility(View.GONE);
                }
                if (position == 1) {
                    refreshTips(false);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        rootView.findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                getActivity().onBackPressed();
            }
        });
    }

    private void setupIndicator() {

        CommonNavigator commonNavigator = new CommonNavigator(context);
        final float dp20 = 20.0F;
        final float sp17 = 17.0F;

        commonNavigator.setAdapter(new CommonNavigatorAdapter() {

            @Override
            public int getCount() {
                return null == tabTitles ? 0 : tabTitles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView colorTransitionPagerTitleView
                        = new net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(0xff999999);
                colorTransitionPagerTitleView.setSelectedColor(0xff333333);
                colorTransitionPagerTitleView.setTextSize(sp17);
                colorTransitionPagerTitleView.setText(tabTitles[index]);
                colorTransitionPagerTitleView.setPadding(DensityUtil.dip2px(MessageChatFragment.this.getContext(), dp20), 0, DensityUtil.dip2px(MessageChatFragment.this.getContext(), dp20), 0);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 3.0D));
                indicator.setLineWidth(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 34.0D));
                indicator.setRoundRadius(net.lucode.hackware.magicindicator.buildins.UIUtil.dip2px(context, 1.0D));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0F));
                indicator.setColors(0xffffd500);
                return indicator;
            }
        });
        indicator.setNavigator(commonNavigator);
        net.lucode.hackware.magicindicator.ViewPagerHelper.bind(indicator, viewPager);

    }

    public void refreshTips(boolean isShow) {
        if (null == viewPager && null == tipIcon) {
            return;
        }

        if (viewPager.getCurrentItem() == 1) {
            //私信页面，不显示红点
            tipIcon.setVisibility(View.GONE);
        } else {
            tipIcon.setVisibility(isShow ? View.VISIBLE : View.GONE);
        }

        if (null != privateChatFragment) {
            privateChatFragment.setUnReadNumber();
        }
    }

    private class ChatPagerAdapter extends FragmentPagerAdapter {

        public ChatPagerAdapter(FragmentManager fm, Context context) {
            super(fm);
        }

        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            BaseFragment baseFragment = null;
            switch (position) {
                case 0:
                    // 动态
                    baseFragment = dynamicFragment;
                    break;
                case 1:
                    // 私信
                    baseFragment = privateChatFragment;
                    break;
            }
            return baseFragment;
        }

        @Override
        public int getCount() {
            return tabTitles.length;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return tabTitles[position];
        }
    }

}
