/*
 * Hosts the home game live list, shows a login prompt to logged-out users, loads the list on the
 * first resume and refreshes it when it has gone stale. onResume and onPause switch the
 * user-visible hint on and off. The refresh trigger's callback checks that hint, together with
 * network state, before it refreshes. The trigger is created once and released in onDestroy.
 */
package com.yixia.live.game.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.ViewStub;

import com.yixia.live.R;
import com.yixia.live.game.navigation.GameNavigator;
import com.yixia.live.game.list.HomeGameListRecyclerViewLayout;
import com.yixia.live.utils.RefreshTrigger;

import tv.garvoza.base.base.BaseFragment;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.util.NetworkUtil;

/**
 * 首页游戏直播列表
 */
public class HomeGameListFragment extends BaseFragment {

	private HomeGameListRecyclerViewLayout gameListView;// 游戏直播列表

	private RefreshTrigger visibilityRefresher;// 触发列表刷新

	private ViewStub noLoginStub;// 未登录布局

	@Override
	protected String setTitle() {
		return null;
	}

	@Override
	protected int onCreateView() {
		return R.layout.fragment_home_game_list;
	}

	@Override
	protected void initData() {}

	@Override
	public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
		setUserVisibleHint(true);
		// The trigger is created lazily on the first resume and reused after that, so its callback
		// refreshes only while the fragment is resumed and online.
		if (visibilityRefresher == null) {
			visibilityRefresher = new RefreshTrigger().setOnTriggerListener(new RefreshTrigger.OnTriggerListener() {
				@Override
				public void onTrigger() {
					if (getUserVisibleHint() && NetworkUtil.isConnected(getContext())) {
						gameListView.refresh();
					}
				}
			});
		}

		// 首次进入加载，超过30秒未请求则刷新
		if (gameListView.getLastRequestTime() == 0) {
			// A last request time of 0 means the list has never been requested, so it loads from
			// the top.
			gameListView.scrollToTopAndRefresh();
		} else if (System.currentTimeMillis() - gameListView.getLastRequestTime() > 30 * 1000 && NetworkUtil.isConnected(getContext())) {
			// A plain refresh runs only when more than 30 s have passed and the network is up; for
			// example, a request 45000 ms ago gives 45000 > 30000. Otherwise resuming leaves the
			// list as it is.
			gameListView.refresh();
		}
	}

	@Override
	protected void findView() {
		gameListView = (HomeGameListRecyclerViewLayout) rootView.findViewById(R.id.home_game_list_view);
	}

	@Override
	protected void initView() {
		updateLoginState();
	}

	@Override
	protected void setListener() {}

	/**
	 * 刷新列表数据
	 */
	public void refreshData() {
		gameListView.scrollToTopAndRefresh();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (visibilityRefresher != null) {
			visibilityRefresher.release();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		setUserVisibleHint(false);
	}

	/**
	 * 登录状态更新
	 */
	public void updateLoginState() {
		// When logged out, the stub is inflated and its text is wired to open login. When logged
		// in, the stub is hidden only if this fragment looked it up earlier.
		if (!MemberBean.isLogin()) {
			noLoginStub = (ViewStub) rootView.findViewById(R.id.no_login_layout);
			noLoginStub.inflate();
			rootView.findViewById(R.id.tv_no_login).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					GameNavigator.openLogin(context);
				}
			});
		} else {
			if (noLoginStub != null) {
				noLoginStub.setVisibility(View.GONE);
			}
		}
	}
}
