/*
 * Splash ad view built directly from a Context and requested through loadAd, which asks requestAd
 * for one ad. Loading takes the ad's seconds count and then picks image or video by media type.
 * Finishing animates from the top left, applies the stored skip-button style and delays by that
 * count. A click keeps the view from closing while the listener follows the target.
 */
package com.yixia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yixia.sdk.listener.AdListener;
import com.yixia.sdk.listener.SplashAdListener;
import com.yixia.sdk.manager.AdManager.AdType;
import com.yixia.sdk.model.AdAnimation;
import com.yixia.sdk.model.AdSize;

public class SplashAd extends AdBaseVideo {

	private com.yixia.sdk.view.SkipController.ButtonStyle skipBtnStyle;
	private SplashAdListener splashListener;

	public SplashAd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SplashAd(Context context, String appkey, AdSize adSize) {
		super(context, appkey, adSize);
		// The base constructor also receives adSize; this stores it in the adSize field here as
		// well.
		this.adSize = adSize;
	}

	public void loadAd(){
		requestAd(1);
	}

	@Override
	protected void loadContent() {
		if (currentAd != null) {
			int mediaType = currentAd.getMediaType();
			retryCount = currentAd.getSecond();
			// Only media type 1 loads an image; any other value, including 0, is treated as video
			// and marks the ad skippable before preparing it.
			if (mediaType == 1) {// 图片
				loadImage();
			} else {//视频
				setmIsSkip(true);
				prepareVideo();
			}
		}
	};

	@Override
	public void onPreload() {
		resume();
	}

	@Override
	protected AdType getAdType() {
		return AdType.SPLASH;
	}

	@Override
	public AdListener getListener() {
		return splashListener;
	}

	public com.yixia.sdk.view.SkipController.ButtonStyle getSkipBtnStyle() {
		return skipBtnStyle;
	}

	@Override
	public void onDestroy() {
		pause();
		removeAllViews();
	}

	@Override
	public void onAdClick() {
		if (splashListener != null) {
			splashListener.onSplashClicked();
			// 设置不让关闭广告view
			notifyOnClose = false;
			if (currentAd != null) {
				// Unlike the live ad, the target is passed even when its URL is null.
				splashListener.onClickTarget(currentAd.getTargetType(), currentAd.getTargetUrl(), currentAd.getTargetId(), currentAd.getTargetExtra());
			}
		}
		reportClick();
	}

	public void setSkipBtnStyle(com.yixia.sdk.view.SkipController.ButtonStyle skipStyle) {
		skipBtnStyle = skipStyle;
	}

	public void setSplashListener(SplashAdListener l) {
		splashListener = l;
	}

	@Override
	protected void onFinish() {
		showAnimation(AdAnimation.LEFT_UP);
		// The style is passed as stored, so it is null unless setSkipBtnStyle was called first.
		skipController.setStyle(getSkipBtnStyle());
		showWithDelay(retryCount);
	}
}
