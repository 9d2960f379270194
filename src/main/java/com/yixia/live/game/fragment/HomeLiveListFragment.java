/*
 * Hosts a game list view that can load only for a logged-in member and keeps it current while the
 * fragment is in front. Logged-out members get an inflated prompt that opens login; a
 * LoginSuccessEvent hides it and loads the list. onResume loads the list on first show, or
 * refreshes it when the last request is older than 30 seconds. The same fragment registers with
 * EventBus in initView and unregisters in onDestroy, so login and tab-refresh events reach it only
 * in between.
 */
package com.yixia.live.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;

import com.yixia.live.R;
import com.yixia.live.game.list.HomeGameListRecyclerViewLayout;
import com.yixia.live.game.navigation.GameNavigator;
import com.yixia.live.utils.CityRefreshTimer;

import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.event.TabRefreshBean;
import tv.garvoza.play.util.DeviceUtil;
import tv.yixia.login.bean.LoginSuccessEvent;

public class HomeLiveListFragment extends BaseFragment {

    private HomeGameListRecyclerViewLayout gameList;

    private ViewStub noLoginStub;

    private CityRefreshTimer refreshHelper;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int onCreateView() {
        return R.layout.fragment_home_game_list;
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Paired with setUserVisibleHint(false) in onPause, so the timer callback's
        // getUserVisibleHint check lets refreshes through only while the fragment is resumed.
        setUserVisibleHint(true);
        // The timer is built once per fragment instance and cancelled in onDestroy.
        if (refreshHelper == null){
            refreshHelper = new CityRefreshTimer().setCallback(new CityRefreshTimer.RefreshCallback() {
                @Override
                public void onRefresh() {
                    if (getUserVisibleHint() &&  DeviceUtil.isNetworkAvailable(getContext())){
                        gameList.refresh();
                    }
                }
            });
        }

        // A last request time of 0 means nothing has loaded yet, so a full load runs. Otherwise a
        // refresh needs both more than 30000 ms since the last request and a network. For example,
        // 45 s ago refreshes and 10 s ago does nothing.
        if (gameList.getLastRequestTime() == 0){
            gameList.loadData();
        }else if ((System.currentTimeMillis() - gameList.getLastRequestTime()) > 30000L
                && DeviceUtil.isNetworkAvailable(getContext())){
            gameList.refresh();
        }
    }

    @Override
    protected void findView() {
        gameList = (HomeGameListRecyclerViewLayout) rootView.findViewById(R.id.home_game_list_view);
    }

    @Override
    protected void initView() {
        EventBus.getDefault().register(this);
        // The result is ignored here; the call only decides whether the login prompt is shown.
        checkLogin();
    }

    @Override
    protected void setListener() {

    }

    public void refreshList(){
        gameList.loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (refreshHelper != null){
            refreshHelper.cancel();
        }

    }


    @Override
    public void onPause() {
        super.onPause();
        setUserVisibleHint(false);
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventLoginSuccess(LoginSuccessEvent event) {
        if (checkLogin()){
            refreshList();
        }
    }

    /**
     * Returns whether a member is logged in. When logged out, it inflates the prompt stub and
     * wires its button to the login screen. When logged in, it hides a stub that was inflated
     * earlier; setVisibility on an inflated ViewStub applies to the inflated layout.
     */
    public boolean checkLogin() {

        if (!MemberBean.isLogin()) {
            noLoginStub = (ViewStub) rootView.findViewById(R.id.no_login_layout);
            noLoginStub.inflate();
            rootView.findViewById(R.id.tv_no_login).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    GameNavigator.openLogin(context);
                }
            });
            return false;
        }

        //已经登录
        if (noLoginStub != null){
            noLoginStub.setVisibility(View.GONE);
        }

        return true;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(TabRefreshBean bean) {
        // Index 1 is this tab. HomeVideoListFragment handles index 0 and ZSFollowListFragment
        // handles index 2.
        if (bean.getIndex() == 1) {
            refreshList();
        }
    }
}
