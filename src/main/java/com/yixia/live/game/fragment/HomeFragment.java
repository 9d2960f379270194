package com.yixia.live.game.fragment;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;
import android.widget.ImageView;

import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;
import com.yixia.live.activity.SearchUserActivity;
import com.yixia.live.bean.VideoEventBean;
import com.yixia.live.game.navigation.GameNavigator;
import com.yixia.live.view.NoScrollViewPager;
import com.yixia.privatechat.biz.MessageBiz;
import com.yixia.privatechat.database.IMPrivate;
import com.yixia.privatechat.listener.IMContentObserver;

import java.util.ArrayList;
import java.util.List;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.listener.AnimatorEndListener;
import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.play.bean.event.ChangeFragementEvent;
import tv.garvoza.play.bean.event.TabRefreshBean;
import tv.yixia.login.bean.LoginSuccessEvent;

public class HomeFragment extends BaseFragment {

    private MagicIndicator tabIndicator;

    private ImageView messageIcon;

    private ImageView messageRedDot;

    private ImageView searchIcon;

    private NoScrollViewPager viewPager;

    private String[] titles = {"关注", "视频", "直播"};

    private List<Fragment> fragments;

    private HomePagerAdapter pagerAdapter;

    private IMContentObserver imObserver;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_home_game;
    }

    @Override
    protected void findView() {
        tabIndicator = (MagicIndicator) rootView.findViewById(R.id.tabLayout);
        viewPager = (NoScrollViewPager) rootView.findViewById(R.id.view_page);
        messageIcon = (ImageView) rootView.findViewById(R.id.icon_message);
        messageRedDot = (ImageView) rootView.findViewById(R.id.icon_message_red_dot);
        searchIcon = (ImageView) rootView.findViewById(R.id.iv_search);
    }

    @Override
    protected void initView() {
        initViewPager();
        initIndicator();
        setCurrentTab(1);
        EventBus.getDefault().register(this);
        updateLoginViews();
    }

    private void updateLoginViews() {
        if (!MemberBean.isLogin()) {
            searchIcon.setVisibility(View.INVISIBLE);
            messageIcon.setVisibility(View.INVISIBLE);
            messageRedDot.setVisibility(View.INVISIBLE);
        } else {
            searchIcon.setVisibility(View.VISIBLE);
            messageIcon.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        refreshMessageRedDot();
        if (imObserver != null) {
            imObserver.setMsgChangeListener(new IMContentObserver.MsgChangeListener() {

                @Override
                public void onChange() {
                    Log.i("IMContentObserver", "onChange");
                    refreshMessageRedDot();
                }

            });
        }

        getContext().getContentResolver().registerContentObserver(IMPrivate.CONTENT_URI, true, imObserver);
    }

    @Override
    public void onPause() {
        super.onPause();
        getContext().getContentResolver().unregisterContentObserver(imObserver);
        if (imObserver != null) {
            imObserver.setMsgChangeListener(null);
        }
    }

    public void setCurrentTab(int index) {
        viewPager.setCurrentItem(index, false);
    }

    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        initFragments();
    }

    private void initViewPager() {
        pagerAdapter = new HomePagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }

    @Override
    protected void setListener() {

        imObserver = new IMContentObserver(handler);

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {

                if (!(fragments.get(position) instanceof HomeVideoListFragment)) {
                    EventBus.getDefault().post(new VideoEventBean());
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        messageIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GameNavigator.openMessageChat(getContext());
            }
        });

        searchIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(context, SearchUserActivity.class));
            }
        });


    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(ResponseBean.Message message) {
        Log.i("HomeFragment", "onEventMainThread:" + message.getTotal());
        if (message != null && message.getTotal() > 0) {
            if (messageRedDot != null) {
                updateMessageRedDot(true);
            }

        }
    }

    /**
     * 更新消息红点
     *
     * @param isOnline
     */
    private void updateMessageRedDot(boolean isOnline) {
        if (MemberBean.isLogin()) {
            int num = MessageBiz.getALLUnReadMsgCount() + RequestTask.msgTotal;
            if (isOnline && num > 0) {
                messageRedDot.setVisibility(View.VISIBLE);
            } else {
                messageRedDot.setVisibility(View.GONE);
            }
        }
    }


    private void initFragments() {

        fragments.clear();
        fragments.add(new ZSFollowListFragment());
        fragments.add(new HomeVideoListFragment());
        fragments.add(new HomeLiveListFragment());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initIndicator() {

        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return fragments.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView =
                        new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(0xff999999);
                colorTransitionPagerTitleView.setSelectedColor(0xff333333);
                colorTransitionPagerTitleView.setTextSize(17);
                colorTransitionPagerTitleView.setText(titles[index]);
                colorTransitionPagerTitleView.setPadding(DensityUtil.dp2px(getContext(), 20), 0,
                        DensityUtil.dp2px(getContext(), 20), 0);
                colorTransitionPagerTitleView.getPaint().setFakeBoldText(true);
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator getIndicator(Context context) {
                net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator indicator =
                        new net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator(context);
                indicator.setMode(net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator.MODE_EXACTLY);
                indicator.setLineHeight(UIUtil.dip2px(context, 3.0));
                indicator.setLineWidth(UIUtil.dip2px(context, 17));
                indicator.setRoundRadius(UIUtil.dip2px(context, 2));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2.0f));
                indicator.setColors(0xFFFFD500);
                return indicator;
            }
        });
        tabIndicator.setNavigator(commonNavigator);
        ViewPagerHelper.bind(tabIndicator, viewPager);
    }

    public void refreshCurrentTab() {

        int position = viewPager.getCurrentItem();

        switch (position) {

            case 0:
                ((ZSFollowListFragment) fragments.get(position)).scrollToTopAndRefresh();
                break;
            case 1:
                ((HomeVideoListFragment) fragments.get(position)).scrollToTopAndRefresh();
                break;
            case 2:
                ((HomeLiveListFragment) fragments.get(position)).refreshList();
                break;
        }
    }

    /**
     * 刷新当前页签
     *
     * @param event 刷新tab的事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(final TabRefreshBean event) {

        if (event.getIndex() == 0) {
            refreshCurrentTab();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventSelectFragemtn(ChangeFragementEvent event) {
        setCurrentTab(event.getIndex());
    }

    /**
     * 详情打开时处理
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventDetailVideoShow(com.yixia.live.bean.DetailVideoShowEvent event) {
        if (event.ismOpen()) {
            viewPager.setCanScroll(false);
            ObjectAnimator objectAnimator = ObjectAnimator.ofFloat(rootView.findViewById(com.yixia.live.R.id.head), "Alpha", 1f, 0f).setDuration(200);
            objectAnimator.start();
            objectAnimator.addListener(new AnimatorEndListener() {
                @Override
                public void onAnimationEnd(Animator animation) {
                    rootView.findViewById(com.yixia.live.R.id.head).setVisibility(View.GONE);
                }
            });
        } else {
            viewPager.setCanScroll(true);
            ObjectAnimator.ofFloat(rootView.findViewById(com.yixia.live.R.id.head), "Alpha", 0f, 1f).setDuration(200).start();
            rootView.findViewById(com.yixia.live.R.id.head).setVisibility(View.VISIBLE);
        }
    }

    /**
     * 登录成功后重新拉取数据
     *
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSuccess(LoginSuccessEvent event) {
        ((ZSFollowListFragment) fragments.get(0)).checkLogin();

        ((ZSFollowListFragment) fragments.get(0)).scrollToTopAndRefresh();
        ((HomeLiveListFragment) fragments.get(2)).checkLogin();
        ((HomeLiveListFragment) fragments.get(2)).refreshList();
        updateLoginViews();
    }

    private void refreshMessageRedDot() {
        if (messageRedDot != null) {
            updateMessageRedDot(true);
        }
    }

    private class HomePagerAdapter extends FragmentPagerAdapter {


        public HomePagerAdapter(FragmentManager fm) {
            super(fm);
        }


        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }


        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public int getItemPosition(Object object) {
            // pages are always treated as changed
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            return null;
        }
    }

}
