/*
 * Shows live streams for one city in a two-column grid, picking the city from a stored value, a
 * one-shot location fix, a section lookup or the city picker. Control runs from onResume, the
 * refresh timer, pull-to-refresh or the filter sheet into locate. Its callback stores the fix and
 * calls loadSections, which either resolves the city id through a section request or goes straight
 * to loadCityVideos and loadVideos. Those fill the adapter or swap in the no-network, no-live or
 * no-permission views. cityId, cityName, province, country and genderFilter are shared state:
 * every request reads them, and location, section and picker results rewrite them.
 */
package com.yixia.live.fragment;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewCompat;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.activity.AnchorLevelWebActivity;
import com.yixia.live.activity.ChooseCityActivity;
import com.yixia.live.adapter.LiveRankAdapter;
import com.yixia.live.api.CityVideoRequest;
import com.yixia.live.api.SectionListRequest;
import com.yixia.live.bean.CityLiveBean;
import com.yixia.live.bean.CityVideoBean;
import com.yixia.live.bean.SectionBean;
import com.yixia.live.bean.SectionListBean;
import com.yixia.live.callback.PlaybackCallback;
import com.yixia.live.utils.CityPrefs;
import com.yixia.live.utils.CityRefreshTimer;
import com.yixia.live.utils.LiveNavigator;
import com.yixia.live.utils.third.UmengUtil;

import java.util.List;
import java.util.Map;

import tv.garvoza.base.security.RequestTask;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.recycler.GridLayoutManager;
import tv.garvoza.base.recycler.OnItemClickListener;
import tv.garvoza.base.util.LocationStore;
import tv.garvoza.base.util.StatusBarUtil;
import tv.garvoza.base.view.actionsheet.ActionSheetBuilder;
import tv.garvoza.base.view.actionsheet.OnDialogItemClickListener;
import tv.garvoza.base.view.ultra.PtrClassicFrameLayout;
import tv.garvoza.base.view.ultra.PtrFrameLayout;
import tv.garvoza.base.view.ultra.PtrHandler;
import tv.garvoza.play.request.ApiConfigRequest;
import tv.garvoza.play.util.DeviceUtil;
import tv.garvoza.play.util.HardwareInfoStore;
import tv.yixia.login.util.LoginLocationSaver;

/**
 * Overrides the BaseFragment hooks for layout, view lookup, setup, data and listeners; onResume
 * and onPause own the periodic refresh timer.
 */
public class SameCityFragment extends BaseFragment {

    private TextView cityTagView;
    private TextView changeCityView;
    private TextView filterView;
    private PtrClassicFrameLayout refreshLayout;
    private RecyclerView recyclerView;
    private LiveRankAdapter adapter;
    private AppBarLayout appBarLayout;
    private TextView rankCenterView;
    /**
     * URL read from the API config in initView and passed unchanged as the "data" extra to
     * AnchorLevelWebActivity.
     */
    private String rankWebData;
    /**
     * Current city id; -1, 0 and 2 are handled specially by locate, loadSections, pull-to-refresh
     * and the permission result, while any other id loads its videos directly.
     */
    private int cityId;
    private String cityName;
    /**
     * Set, along with country, only from a successful fix, so both are null until one arrives;
     * both go to the section request and to ChooseCityActivity.
     */
    private String province;
    private String country;
    /**
     * Index of the filter sheet item (0 all, 1 male, 2 female), persisted through CityPrefs and
     * sent with each video request.
     */
    private int genderFilter = 0;
    /**
     * Milliseconds of the last locate call; at its starting value of 0 the onResume check passes,
     * so the first resume locates unless locate already ran.
     */
    private long lastLocateTime = 0;
    /**
     * Both state views are inflated once and swapped inside stateContainer; each path removes the
     * other view first and adds its own only when the container is then empty.
     */
    private View noNetworkView;
    private View noLiveView;
    /**
     * Hosts the no-permission prompt; every video result clears it.
     */
    private FrameLayout contentContainer;
    private FrameLayout stateContainer;
    private AMapLocationClient locationClient;
    /**
     * Created in onResume and stopped and nulled in onPause, so at most one timer exists while
     * resumed.
     */
    private CityRefreshTimer refreshTimer;
    private LocationStore locationStore;

    /**
     * Never assigned in this class; updateCity, which runs on a section result or a city chosen in
     * ChooseCityActivity, passes the city on only when it is set.
     */
    private PlaybackCallback cityPresenter;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_same_city;
    }

    @Override
    protected void findView() {
        cityTagView = (TextView) rootView.findViewById(R.id.city_tag);
        changeCityView = (TextView) rootView.findViewById(R.id.city_change);
        filterView = (TextView) rootView.findViewById(R.id.city_sifting);
        contentContainer = (FrameLayout) rootView.findViewById(R.id.city_content);
        rankCenterView = (TextView) rootView.findViewById(R.id.city_rank_center);
        appBarLayout = (AppBarLayout) rootView.findViewById(R.id.app_bar_layout);
    }

    @Override
    protected void initView() {
        locationStore = LocationStore.getInstance(context);

        noNetworkView = View.inflate(context, R.layout.view_city_no_network,null);
        noLiveView = View.inflate(context, R.layout.view_city_no_live, null);

        refreshLayout = (PtrClassicFrameLayout) rootView.findViewById(R.id.refresh_view);
        recyclerView = (RecyclerView) rootView.findViewById(android.R.id.list);
        stateContainer = (FrameLayout) rootView.findViewById(R.id.refresh_content);
        adapter = new LiveRankAdapter(context);
        adapter.setNoMoreThreshold(5);
        adapter.setHasMore(false); // 没有更多数据
        recyclerView.setAdapter(adapter);

        // Positions the adapter marks full-span take both columns and all others take one.
        final GridLayoutManager layoutManager = new GridLayoutManager(context, 2);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter.isFullSpan(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        // The list stays hidden until loadCityVideos makes it visible.
        refreshLayout.setVisibility(View.GONE);

        //初始化直播排行地址
        rankWebData = ApiConfigRequest.loadAnchorAreaRankUrl(context);
    }

    @Override
    protected void initData() {
        // Integer.valueOf needs the stored city id to be a numeric string, otherwise it throws
        // here.
        Map<String, String> map = CityPrefs.loadCityInfo(context.getApplicationContext());
        cityId = Integer.valueOf(map.get(CityPrefs.KEY_CITY_ID));
        cityName = map.get(CityPrefs.KEY_CITY_NAME);
        genderFilter = CityPrefs.loadGenderFilter(context);

        //检查位置信息权限
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (context.checkSelfPermission(Manifest.permission
                    .ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                // Request code 0x01 is matched in onRequestPermissionsResult, which locates on a
                // grant.
                requestPermissions(new String[]{Manifest.permission.ACCESS_COARSE_LOCATION}, 0x01);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (refreshTimer == null) {
            // The timer's callback locates only while getUserVisibleHint is true, so a hidden tab
            // does not request fixes.
            refreshTimer = new CityRefreshTimer().start(handler, new CityRefreshTimer.RefreshCallback() {
                @Override
                public void onRefresh() {
                    if (getUserVisibleHint()) {
                        locate();
                    }
                }
            });
        }

        // Throttles resume-driven locating: resuming 10 s after the last locate skips it, while
        // resuming 31 s after runs it again.
        if (System.currentTimeMillis() - lastLocateTime > 30000) {
            locate();
        }
    }

    @Override
    protected void setListener() {
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Pull-to-refresh is enabled only at offset 0, that is, with the app bar fully
                // expanded.
                if (verticalOffset == 0) {
                    refreshLayout.setEnabled(true);
                }else {
                    refreshLayout.setEnabled(false);
                }
            }
        });
        refreshLayout.setPtrHandler(new PtrHandler() {
            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                // Id 2 refreshes by taking a new fix; other ids go to loadSections, which loads
                // videos directly unless the id is -1 or 0.
                if (cityId == 2) {
                    locate();
                }else {
                    loadSections();
                }
                UmengUtil.reportToUmengByType(context, "CityRefresh", "CityRefresh");
            }

            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                // Refresh may start only when the list can no longer scroll up; below API 14 a
                // positive scrollY also blocks it.
                if (recyclerView != null) {
                    if (Build.VERSION.SDK_INT < 14) {
                        return !(ViewCompat.canScrollVertically(recyclerView, -1) ||
                                recyclerView.getScrollY() > 0);
                    } else {
                        return !ViewCompat.canScrollVertically(recyclerView, -1);
                    }
                }
                return false;
            }
        });
        changeCityView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ChooseCityActivity.class);
                intent.putExtra("city_id",cityId);
                intent.putExtra("city_name",cityName);
                intent.putExtra("province",province);
                intent.putExtra("country",country);
                // Request code 2 is matched in onActivityResult, which reads city_name and city_id
                // back.
                startActivityForResult(intent,2);
            }
        });
        filterView.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                showFilterDialog();
            }
        });

        adapter.setOnItemClickListener(recyclerView, new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                CityLiveBean item = adapter.getCityLive(position);
                // Positions with no CityLiveBean are ignored.
                if (item != null) {
                    LiveNavigator.openLive(context, item);
                }
            }
        });

        rankCenterView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent rankDetail = new Intent(context,AnchorLevelWebActivity.class);
                rankDetail.putExtra("data",rankWebData);
                rankDetail.putExtra("index",7);
                startActivity(rankDetail);
            }
        });
    }

    /**
     * 显示过滤列表
     */
    private void showFilterDialog() {
        final ActionSheetBuilder builder = new ActionSheetBuilder(context);
        builder.addItems("看全部", "只看男", "只看女");
        builder.setCancel("取消");
        builder.setItemHeight(50);
        builder.setOnItemClickListener(new OnDialogItemClickListener() {
            @Override
            public void onItemClick(Dialog actionSheetDialog, View view, int position) {
                // The clicked position becomes the filter as is, so the item order must stay all,
                // male, female to match updateFilterText; the filter is saved and locate reruns so
                // the next video request carries it.
                actionSheetDialog.dismiss();
                recyclerView.scrollToPosition(0);
                genderFilter = position;
                updateFilterText();
                CityPrefs.saveGenderFilter(context, genderFilter);
                locate();
            }
        });
        Dialog dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                // Reapplies the status bar style to the host window once the sheet closes.
                StatusBarUtil.with(context.getWindow()).apply();
            }
        });
        dialog.show();
    }

    /**
     * Maps genderFilter to the button label; 1 and 2 also report an analytics event, and any other
     * value shows the all label.
     */
    private void updateFilterText() {
        switch (genderFilter) {
            case 0:
                filterView.setText("看全部");
                break;
            case 1:
                filterView.setText("只看男");
                UmengUtil.reportToUmengByType(context, "CityALL", "CityMale");
                break;
            case 2:
                UmengUtil.reportToUmengByType(context, "CityALL", "CityFemale");
                filterView.setText("只看女");
                break;
            default:
                filterView.setText("看全部");
        }
    }

    /**
     * Slides the tag down from one tag height above over 300 ms and hides it after 2300 ms (300 ms
     * in, then about 2 s on screen); the visibility check skips calls while it is already showing.
     */
    private void showCityTip() {
        if (cityTagView.getVisibility() != View.VISIBLE) {
            TranslateAnimation animation = new TranslateAnimation(0, 0, -cityTagView.getHeight(), 0);
            animation.setDuration(300);
            cityTagView.setAnimation(animation);
            animation.startNow();
            cityTagView.setVisibility(View.VISIBLE);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    cityTagView.clearAnimation();
                    hideCityTip();
                }
            }, 2300);
        }
    }

    /**
     * Created on the thread that builds the fragment and handed to CityRefreshTimer; every message
     * it receives hides the city tip.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            hideCityTip();
        }
    };

    /**
     * The tag becomes GONE only when the 300 ms slide-up ends, which lets showCityTip run again
     * after that.
     */
    private void hideCityTip() {
        TranslateAnimation animation = new TranslateAnimation(
                0, 0, 0, -cityTagView.getHeight());
        animation.setDuration(300);
        cityTagView.setAnimation(animation);
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                cityTagView.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        animation.startNow();
    }

    /**
     * 定位
     */
    private void locate() {
        // Stamped when the request starts, so onResume's 30 s window counts from the request
        // rather than from the result.
        lastLocateTime = System.currentTimeMillis();
        // A new client is created on every call and the previous one is destroyed. Its listener
        // unregisters itself and stops the client after the first callback, whether the fix
        // succeeded or not.
        if (locationClient != null) {
            locationClient.onDestroy();
        }
        final AMapLocationClient client = new AMapLocationClient(context);
        locationClient = client;
        locationClient.setLocationListener(new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation aMapLocation) {
                client.unRegisterLocationListener(this);
                // Error code 0 is the success case. The fix is written to LoginLocationSaver with
                // longitude first, to HardwareInfoStore with latitude first, and to SecDataHelper,
                // LocationStore and CityPrefs before sections load.
                if (aMapLocation != null && aMapLocation.getErrorCode() == 0) {
                    setRankVisible(true);
                    LoginLocationSaver.saveLocation(String.valueOf(aMapLocation.getLongitude()),
                            String.valueOf(aMapLocation.getLatitude()));
                    SecDataHelper.longitude = aMapLocation.getLongitude();
                    SecDataHelper.latitude = aMapLocation.getLatitude();

                    province = aMapLocation.getProvince();
                    country = aMapLocation.getCountry();
                    HardwareInfoStore.getInstance(context).saveLocation(String.valueOf(aMapLocation.getLatitude()),
                            String.valueOf(aMapLocation.getLongitude()));

                    saveLocation(aMapLocation);
                    CityPrefs.saveLocation(context, aMapLocation.getLatitude(), aMapLocation.getLongitude(), province, country);

                    loadSections();
                } else {
                    setRankVisible(false);
                    // With no fix and a network, ids -1, 2 and 0 show the permission prompt; with
                    // no network, or with any other id, loadSections runs as usual.
                    if ((cityId == -1 || cityId == 2 || cityId == 0)
                            && DeviceUtil.isNetworkAvailable(context)) {
                        if (cityId == -1) {
                            // Id -1 becomes 0, and its name comes from the cached section list
                            // entry with id 0 and a non-empty city; the last such entry wins.
                            cityId = 0;
                            SectionListBean mSectionListBean = (SectionListBean) CityPrefs.getSectionCache().getData();
                            for (int z = 0; z < mSectionListBean.getList().size(); z++) {
                                if (!TextUtils.isEmpty(mSectionListBean.getList().get(z).getCity()) &&
                                        mSectionListBean.getList().get(z).getCityid() == 0) {
                                    cityName = ((SectionListBean) CityPrefs.getSectionCache().getData()).getList().get(z).getCity();
                                }
                            }
                        }
                        showNoPermission();
                    } else {
                        loadSections();
                    }
                }
                client.stopLocation();
            }
        });

        AMapLocationClientOption cityOption = new AMapLocationClientOption();
        // Asks each client for a single battery-saving fix.
        cityOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        cityOption.setOnceLocation(true);
        locationClient.setLocationOption(cityOption);
        try {
            locationClient.startLocation();
        } catch (Exception e) {
            e.printStackTrace();
            // If the client fails to start, ids -1 and 2 show the prompt, while id 0 goes to
            // loadSections, unlike the failed-fix branch above.
            if (cityId == -1 || cityId == 2) {
                showNoPermission();
            } else {
                loadSections();
            }
        }
    }

    /**
     * 显示无权限
     */
    private void showNoPermission() {
        // Replaces everything in contentContainer with a freshly inflated prompt, so repeated
        // calls do not stack prompts.
        refreshLayout.setVisibility(View.GONE);
        contentContainer.removeAllViewsInLayout();
        View permissionView = View.inflate(context, R.layout.view_city_no_permission, null);
        contentContainer.addView(permissionView);

        TextView tagView = (TextView) permissionView.findViewById(R.id.no_permission_tag);
        final TextView button = (TextView) permissionView.findViewById(R.id.no_permission_btn);
        button.setText("开启定位");
        button.setEnabled(true);
        button.setClickable(true);
        tagView.setText(Html.fromHtml("<font color='#999999'>快到</font>" +
                "<font color='#ff834c'>设置</font>" +
                "<font color='#999999'>里开启" +
                "战鲨直播的定位吧</font>"));
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UmengUtil.reportToUmengByType(context, "CityALL", "CityLocation");
                // From API 23 on, the button opens this app's details page in Settings. Earlier
                // versions open location settings and switch the button to a disabled waiting
                // label, which stays until a video result clears the prompt.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Intent localIntent = new Intent();
                    localIntent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    Uri uri = Uri.parse("package:" + context.getPackageName());
                    localIntent.setData(uri);
                    startActivity(localIntent);
                } else {
                    startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    button.setEnabled(false);
                    button.setClickable(false);
                    button.setText("定位中");
                }
            }
        });
    }

    private void showNoLive() {
        // Removing noNetworkView first is what lets the empty-container check add noLiveView.
        recyclerView.setVisibility(View.GONE);
        stateContainer.removeView(noNetworkView);
        if (stateContainer.getChildCount() == 0) {
            stateContainer.addView(noLiveView);
        }
        stateContainer.setVisibility(View.VISIBLE);
    }

    private void loadCityVideos() {
        // Makes the refresh layout visible. With a network it requests the first page of videos;
        // offline it ends any running refresh and shows noNetworkView in place of the list.
        refreshLayout.setVisibility(View.VISIBLE);
        if (DeviceUtil.isNetworkAvailable(context)) {
            loadVideos(true);
        } else {
            stateContainer.setVisibility(View.VISIBLE);
            if (refreshLayout.isRefreshing()) {
                refreshLayout.refreshComplete();
            }
            stateContainer.removeView(noLiveView);
            recyclerView.setVisibility(View.GONE);
            if (stateContainer.getChildCount() == 0) {
                stateContainer.addView(noNetworkView);
            }
        }
    }

    /**
     * Latest section or video request; it is reassigned each time one starts.
     */
    private RequestTask currentTask;

    /**
     * 获取最近区域
     */
    private void loadSections() {
        // Only ids -1 and 0 need the section lookup; every other id loads videos for itself. On
        // failure the view is left unchanged. On success every entry with a nonzero id and a
        // non-empty name sets the city, the last such entry decides the city, and one load
        // starts for it.
        if (cityId == -1 || cityId == 0) {
            currentTask = new SectionListRequest() {
                @Override
                public void onFinish(boolean successful, String message, SectionListBean result) {
                    // Forwards the generic finish callback to the section handler.
                    onSectionListResult(successful, message, (SectionListBean) result);
                }

                @Override
                public void onSectionListResult(boolean isSuccess, String message, SectionListBean mSectionBean) {
                    if (isSuccess) {
                        boolean found = false;
                        for (SectionBean mBean : mSectionBean.getList()) {
                            if (mBean.getCityid() != 0 && !TextUtils.isEmpty(mBean.getName())) {
                                cityId = mBean.getCityid();
                                cityName = mBean.getCity();
                                found = true;
                            }
                        }
                        if (found) {
                            updateCity(cityName, cityId);
                            // Saving the resolved id means the next initData starts from it rather
                            // than from -1 or 0.
                            CityPrefs.saveCity(context.getApplicationContext(), cityName, cityId);
                            loadCityVideos();
                        }
                    }
                    currentTask = null;
                }
            }.requestSectionList(context, province, country);
        } else {
            loadCityVideos();
        }
    }

    /**
     * 首页同城直播内容
     */
    private void loadVideos(final boolean refresh) {
        // Each call replaces currentTask. The result first clears contentContainer, which removes
        // any permission prompt, and on refresh it also clears the adapter.
        currentTask = new CityVideoRequest() {
            @Override
            public void onFinish(boolean successful, String message, CityVideoBean result) {
                onCityVideosResult(successful, message, (CityVideoBean) result);
            }

            public void onCityVideosResult(boolean isSuccess, String message, CityVideoBean mCityVideoBean) {
                contentContainer.removeAllViewsInLayout();
                if (refresh) {
                    adapter.clear();
                }
                if (isSuccess) {
                    // An empty list shows the no-live view, ends any refresh and returns before
                    // the adapter and currentTask steps below.
                    if (mCityVideoBean.getList().size() == 0) {
                        showNoLive();
                        if (refreshLayout.isRefreshing()) {
                            refreshLayout.refreshComplete();
                        }
                        return;
                    }
                    // Results of type 2 also show the sliding city tip.
                    if (mCityVideoBean.getType() == 2) {
                        showCityTip();
                    }
                    recyclerView.setVisibility(View.VISIBLE);
                    adapter.addItems(mCityVideoBean.getList());
                } else {
                    // On a failed refresh the adapter is already cleared, so the list ends up
                    // empty and the server message is toasted.
                    ToastUtil.show(context, message);
                }
                adapter.notifyDataSetChanged();
                // Paging is off for this list: hasMore is reset to false after every result.
                adapter.setHasMore(false); // 没有更多数据
                currentTask = null;

                if (refreshLayout.isRefreshing()) { // 刷新完成
                    refreshLayout.refreshComplete();
                }
            }
        }.requestCityVideos(String.valueOf(cityId), String.valueOf(genderFilter));
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // An empty result, which comes from an interrupted request, is ignored.
        if (grantResults.length == 0) {
            return;
        }

        if (requestCode == 0x01) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                locate();
            } else {
                // On a denial, ids that need a fix show the prompt, and other ids load their
                // sections and videos.
                if (cityId == -1 || cityId == 2 || cityId == 0) {
                    showNoPermission();
                } else {
                    loadSections();
                }
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result with a non-empty city_name is applied, and city_id defaults to -1 when
        // absent. The choice is saved and passed to updateCity, but no video load starts here.
        if (requestCode == 2 && resultCode == Activity.RESULT_OK) {
            if (!TextUtils.isEmpty(data.getStringExtra("city_name"))) {
                recyclerView.scrollToPosition(0);
                cityName = data.getStringExtra("city_name");
                cityId = data.getIntExtra("city_id", -1);
                CityPrefs.saveCity(context.getApplicationContext(), cityName, cityId);
                updateCity(cityName, cityId);
                UmengUtil.reportToUmengByType(context, "CityKind", cityName);
            }
        }
    }

    public void updateCity(String cityName, int cityId) {
        if (cityPresenter != null) {
            cityPresenter.onEvent(cityName, cityId);
        }
    }

    /**
     * Copies the fix's city name and coordinates into the shared LocationStore instance.
     */
    private void saveLocation(AMapLocation aMapLocation) {
        LocationStore.getInstance(context).setCity(aMapLocation.getCity());
        LocationStore.getInstance(context).setLatitude(aMapLocation.getLatitude());
        LocationStore.getInstance(context).setLongitude(aMapLocation.getLongitude());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops and destroys only the client from the most recent locate call.
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Nulling the timer lets the next onResume start a fresh one.
        if (refreshTimer != null) {
            refreshTimer.stop();
            refreshTimer = null;
        }
    }

    /**
     * Jumps to the top and triggers the refresh handler unless a refresh is already running;
     * onRefreshBegin then relocates or reloads.
     */
    public void scrollToTopAndRefresh() {
        recyclerView.scrollToPosition(0);
        if (!refreshLayout.isRefreshing()) {
            refreshLayout.setPullToRefresh(false);
            refreshLayout.autoRefresh();
            UmengUtil.reportToUmengByType(context, "CityTabRefresh", "CityTabRefresh");
        }
    }

    /**
     * 显示或隐藏排行榜
     */
    private void setRankVisible(boolean showRank) {
        rootView.findViewById(R.id.city_rank_layout).setVisibility(showRank ? View.VISIBLE : View.GONE);

        CollapsingToolbarLayout toolbarLayout = (CollapsingToolbarLayout) rootView.findViewById(R.id.toolbarCollapse);
        AppBarLayout.LayoutParams params = (AppBarLayout.LayoutParams) toolbarLayout.getLayoutParams();
        params.height = DensityUtil.dp2px(context, showRank ? 115.0F : 40.0F);
        toolbarLayout.setLayoutParams(params);

    }
}
