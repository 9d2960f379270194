/*
 * Shows a splash advertisement and closes itself once the ad ends or the user acts on it. initView
 * hands the app config to the ad view and registers a listener whose two callbacks both post to
 * splashHandler, which finishes the activity with no exit animation.
 */
package com.yixia.live.activity;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.yixia.live.R;
import com.yixia.live.view.AdvertisingShowView;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.APPConfigBean;

/**
 * 开屏广告
 */
public class AdvertisingActivity extends BaseActivity {

	private AdvertisingShowView advertisingView;// 广告界面

	/**
	 * Any message closes the page; clearing pending messages first stops a delayed close from
	 * firing again after an immediate close has already run.
	 */
	private Handler splashHandler = new Handler(new Handler.Callback() {
		@Override
		public boolean handleMessage(Message msg) {
			splashHandler.removeCallbacksAndMessages(null);
			AdvertisingActivity.this.finish();
			overridePendingTransition(0, 0);
			return true;
		}
	});

	@Override
	protected int getContentView() {
		return R.layout.activity_splash;
	}

	@Override
	protected String setTitle() {
		return null;
	}

	@Override
	protected boolean initData() {
		return true;
	}

	@Override
	protected void findView() {
		advertisingView = (AdvertisingShowView) findViewById(R.id.advertising_view);
	}

	@Override
	protected void initView() {
		// 初始化广告
		APPConfigBean appConfigBean = APPConfigBean.getInstance();
		if (appConfigBean == null) {
			this.finish();
		}
		// 广告事件监听
		advertisingView.setActionListener(new AdvertisingShowView.OnAdActionListener() {
			@Override
			public void onAdClosed(long delayMills) {
				// 延迟关闭页面
				splashHandler.sendEmptyMessageDelayed(0, delayMills);
			}

			@Override
			public void onAdAction(int type, String info) {
				// 立即关闭页面
				splashHandler.sendEmptyMessage(0);
			}
		});
		advertisingView.showAd(appConfigBean);// 显示广告
	}

	@Override
	protected void setListener() {
	}

	@Override
	public void onClick(View v) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		// skip is called on the ad view every time the activity stops; the null check covers a
		// stop that comes before findView has run.
		if (advertisingView != null) {
			advertisingView.skip();
		}
	}
}
