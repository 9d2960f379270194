/*
 * Shows the home screen as a row of section tabs over a swiping pager, with the tab list read from
 * a cached section response in CityPrefs that is refreshed on a timer. initData seeds a
 * placeholder response when nothing is cached. initView then wires the pager and the indicator and
 * posts the first delayed refresh. Each refresh sends the stored city and district to
 * SectionListRequest. A success redraws the tabs and schedules the next refresh from the
 * response's expiretime; a failure retries after 30 minutes. EventBus tab-refresh events and
 * onResume can also trigger a refresh of the current page or of the section list.
 */
package com.yixia.live.fragment;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.DecelerateInterpolator;

import com.yixia.live.R;
import com.yixia.live.api.SectionListRequest;
import com.yixia.live.bean.SectionBean;
import com.yixia.live.bean.SectionListBean;
import com.yixia.live.utils.CityPrefs;
import com.yixia.live.utils.third.UmengUtil;
import com.yixia.videoeditlibrary.dialog.LoadingDialog;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import net.lucode.hackware.magicindicator.MagicIndicator;
import net.lucode.hackware.magicindicator.ViewPagerHelper;
import net.lucode.hackware.magicindicator.buildins.UIUtil;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.CommonNavigator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.CommonNavigatorAdapter;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.abs.IPagerTitleView;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.indicators.LinePagerIndicator;
import net.lucode.hackware.magicindicator.buildins.commonnavigator.titles.ColorTransitionPagerTitleView;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.play.bean.event.TabRefreshBean;
import tv.yixia.login.util.LoginLocationSaver;

public class IndexFragment extends BaseFragment {

    private MagicIndicator magicIndicator;
    private ViewPager viewPager;
    private SectionPagerAdapter pagerAdapter;
    /**
     * Pages served by the adapter, created empty in initData; refreshCurrentChannel relies on
     * index i here matching index i of getSections() so it can cast the page by that section's
     * channel id.
     */
    private List<Fragment> fragments;
    private LoadingDialog loadingDialog;
    /**
     * Set in onDestroy and checked by requestSections and reloadSections, so a delayed message or
     * a late network callback stops the refresh cycle instead of working on a destroyed fragment.
     */
    private boolean destroyed;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_index;
    }

    @Override
    protected void findView() {
            magicIndicator=(MagicIndicator)rootView.findViewById(R.id.tabLayout);
        viewPager  = (ViewPager) rootView.findViewById(R.id.view_page);
    }

    @Override
    protected void initView() {
        initAdapter();
        initIndicator();
        // Index 1 is selected right after the adapter is set; this depends on the page list
        // already holding at least two entries.
        selectPage(1);
        scheduleRefresh();
        EventBus.getDefault().register(this);
    }

    public void selectPage(int pageIndex) {
        // Passing false jumps straight to the page without the scroll animation.
        viewPager.setCurrentItem(pageIndex, false);
    }

    @Override
    protected void initData() {
        fragments = new ArrayList<>();
        loadSections();
    }

    private void initAdapter() {
        pagerAdapter = new SectionPagerAdapter(getFragmentManager());
        viewPager.setAdapter(pagerAdapter);
    }


    @Override
    protected void setListener() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                UmengUtil.reportToUmengByType(context, "ChanelKind", getSections().get(position).getName());
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }



    public void loadSections() {
        // Only when no response is cached, a placeholder with expiretime 5 * 1000 = 5000 ms and no
        // section list is saved, so the first scheduleRefresh fires a request about five seconds
        // later; if a response is cached, nothing is saved.
        if (getSectionResponse() == null) {
            ResponseBean<SectionListBean> s = new ResponseBean<SectionListBean>();
            SectionListBean b = new SectionListBean();
            b.setExpiretime(5 * 1000);
            s.setData(b);
            CityPrefs.save(s);
        }
    }

    private void scheduleRefresh() {
        // The delay is the cached expiretime in milliseconds; if no response is cached or
        // expiretime is zero or negative, nothing is posted and the refresh loop ends.
        if (getSectionResponse() != null && getSectionResponse().getData().getExpiretime() > 0) {
            handler.sendEmptyMessageDelayed(18, getSectionResponse().getData().getExpiretime());
        }
    }


    /**
     * Created with no Looper argument, so it delivers on the thread that builds the fragment;
     * message 18 is the only code it acts on.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 18://请求分区数据
                    requestSections();
                    break;
            }
        }
    };

    private void requestSections() {
        if (destroyed) return;
        String city = "";
        String district = "";
        // With a stored location, its coordinates also go to LoginLocationSaver and the static
        // SecDataHelper fields before the request; without one, city and district are sent as
        // empty strings.
        Map<String, Object> locationInfo = CityPrefs.loadLocation(context);
        if (locationInfo != null) {
            LoginLocationSaver.save(locationInfo.get(CityPrefs.LONGITUDE_KEY).toString(), locationInfo.get(CityPrefs.LATITUDE_KEY).toString());
            SecDataHelper.longitude = Double.parseDouble(locationInfo.get(CityPrefs.LONGITUDE_KEY).toString());
            SecDataHelper.latitude = Double.parseDouble(locationInfo.get(CityPrefs.LATITUDE_KEY).toString());
            city = locationInfo.get(CityPrefs.CITY_KEY).toString();
            district = locationInfo.get(CityPrefs.DISTRICT_KEY).toString();

        }

        SectionListRequest sectionListRequest = new SectionListRequest() {
            @Override
            public void onFinish(boolean success, String message, SectionListBean o) {
                // Forwards to onSectionListResult so the request's own handling (the super call)
                // runs before this fragment reacts.
                onSectionListResult(success, message, (SectionListBean) o);
            }

            @Override
            public void onSectionListResult(boolean success, String message, SectionListBean o) {
                super.onSectionListResult(success, message, o);
                if (success) {
                    // On success the tabs are redrawn from whatever CityPrefs now holds, and the
                    // next refresh is timed from that response's expiretime.
                    reloadSections();
                } else {
                    // On failure the cached expiretime is overwritten in memory with 30 * 60 *
                    // 1000 = 1,800,000 ms, so the retry waits 30 minutes.
                    getSectionResponse().getData().setExpiretime(30 * 60 * 1000);
                    scheduleRefresh();
                }
            }
        };
        sectionListRequest.requestSectionList(context, city, district);
    }

    /**
     * Does nothing before initAdapter has run; otherwise it closes the loading dialog and notifies
     * both the pager adapter and the indicator's navigator, so pages and tab titles are rebuilt
     * together.
     */
    synchronized private void refreshTabs() {
        if (pagerAdapter == null) return;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
        }
        pagerAdapter.notifyDataSetChanged();
        magicIndicator.getNavigator().notifyDataSetChanged();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        destroyed = true;
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }
    }

    /**
     * Serves pages straight from the fragments list, so its count and order follow that list.
     */
    private class SectionPagerAdapter extends FragmentStatePagerAdapter {
        public SectionPagerAdapter(FragmentManager fm) {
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
            // Returning POSITION_NONE makes the pager treat every page as removed on
            // notifyDataSetChanged, so all pages are rebuilt from the current list.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no page state is saved, so pages are not restored from saved
            // state when the pager is recreated.
            return null;
        }
    }

    private List<SectionBean> getSections() {
        // Reads CityPrefs on every call instead of keeping a field, so callers always see the
        // latest saved response.
        return CityPrefs.get().getData().getList();
    }

    private ResponseBean<SectionListBean> getSectionResponse() {
        return CityPrefs.get();
    }
    /**
     * Order matters: loadSections seeds a placeholder only if the cache is empty, refreshTabs
     * redraws, then scheduleRefresh reads the expiretime of whatever is now cached.
     */
    private void reloadSections() {
        if (destroyed) return;
        loadSections();
        refreshTabs();
        scheduleRefresh();
    }
    private void initIndicator(){
        CommonNavigator commonNavigator = new CommonNavigator(context);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                // A null list gives zero tabs, as with the placeholder response, which has no list
                // set.
                return getSections()==null?0:getSections().size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView colorTransitionPagerTitleView = new ColorTransitionPagerTitleView(context);
                colorTransitionPagerTitleView.setNormalColor(0xa0ffffff);
                colorTransitionPagerTitleView.setSelectedColor(0xffff6826);
                colorTransitionPagerTitleView.setTextSize(18);
                // Sections with channel id 4 are titled with their city; all others are titled
                // with their name.
                colorTransitionPagerTitleView.setText(getSections().get(index).getChannelid()==4?getSections().get(index).getCity():getSections().get(index).getName());
                colorTransitionPagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A title tap changes the pager page with the default smooth scroll.
                        viewPager.setCurrentItem(index);
                    }
                });
                return colorTransitionPagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setMode(2);
                indicator.setLineHeight(UIUtil.dip2px(context, 3));
                indicator.setLineWidth(UIUtil.dip2px(context, 20));
                indicator.setRoundRadius(UIUtil.dip2px(context, 1));
                indicator.setStartInterpolator(new AccelerateInterpolator());
                indicator.setEndInterpolator(new DecelerateInterpolator(2));
                indicator.setColors(0xffff6826);
                return indicator;
            }

        });
        magicIndicator.setNavigator(commonNavigator);
        // Binding makes the indicator line and title colours follow the pager's scroll offsets.
        ViewPagerHelper.bind(magicIndicator,viewPager);
    }
    public void refreshCurrentChannel() {
        // The channel id of the current section selects the page class and its refresh action; if
        // the page at this index is not of the matching class, the cast throws ClassCastException.
        int channelIndex = viewPager.getCurrentItem();
        switch (getSections().get(channelIndex).getChannelid()) {
            case 1://关注
                ((FollowListFragment) fragments.get(channelIndex)).scrollToTop();
                break;
            case 2:
                ((RankLiveVideosFragment) fragments.get(channelIndex)).scrollToTopAndRefresh();
                break;
            case 3://超级明星
                ((SuperStarFragment) fragments.get(channelIndex)).refreshCurrentTab();
                break;
            case 4://同城
                ((SameCityFragment) fragments.get(channelIndex)).scrollToTopAndRefresh();
                break;
            default:
                ((MenuLiveVideosFragment) fragments.get(channelIndex)).scrollToTopAndRefresh();
                break;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabRefreshBean event) {
        // Only index 0 is handled; every other index is ignored.
        switch (event.getIndex()) {
            case 0:
                refreshCurrentChannel();
                break;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-requests when no sections are cached, or when the page count differs from the section
        // count; for example, 5 pages against 6 cached sections triggers a request.
        if (getSections() == null || pagerAdapter.getCount() != getSections().size()) {
            requestSections();
        }
    }
}
