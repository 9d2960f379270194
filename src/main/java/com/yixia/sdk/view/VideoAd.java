/*
 * In-stream video ad view. Loading takes the ad's seconds count into retryCount and prepares
 * video. Finishing animates from the bottom left, waits that count, logs it with useTime and shows
 * the ad view. Clicks mark the view as clicked, hand the target to the listener before onClicked,
 * and are reported inside a guard that logs any exception instead of throwing it.
 */
package com.yixia.sdk.view;

import android.content.Context;
import android.util.AttributeSet;

import com.yixia.sdk.listener.AdListener;
import com.yixia.sdk.listener.VideoAdListener;
import com.yixia.sdk.manager.AdManager.AdType;
import com.yixia.sdk.model.AdAnimation;
import com.yixia.sdk.model.RedTarget;
import com.yixia.base.log.Logger;

public class VideoAd extends AdBaseVideo {

	private VideoAdListener videoListener;
	private RedTarget redTarget;

	private static String TAG = "videoAdPause";
	private boolean click;
	private int useTime;

	public VideoAd(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void loadContent() {
		if (currentAd != null) {
			retryCount = currentAd.getSecond();
			prepareVideo();
		}
	};

	@Override
	public void onPreload() {
		resume();
	}

	@Override
	protected AdType getAdType() {
		return AdType.VIDEO;
	}

	@Override
	public AdListener getListener() {
		return videoListener;
	}

	@Override
	public String getRedTargetParams() {
		return redTarget.getParams();
	}

	@Override
	public void onDestroy() {
		// Base teardown runs first, then playback is paused and child views are removed.
		super.onDestroy();
		pause();
		Logger.debug(TAG, "VideoAd_onDestroy_removeAllViews()this" + this.toString());
		removeAllViews();
	}

	@Override
	public void onAdClick() {
		try {
			if (videoListener != null) {
				// The click flag is set only when a listener exists.
				setClick(true);
				if (currentAd != null) {
					videoListener.onClickTarget(currentAd.getTargetType(), currentAd.getTargetUrl(), currentAd.getTargetId(), currentAd.getTargetExtra());
				}
				videoListener.onClicked();
			}
			// Reported whether or not a listener is set; an exception here or in the listener
			// calls is caught and passed to Logger.logException.
			reportClick();
		} catch (Exception exception) {
			Logger.logException(TAG, exception);
		}

	}

	public void setClick(boolean click) {
		this.click = click;
	}

	public void setRedTarget(RedTarget redTarget) {
		this.redTarget = redTarget;
	}

	public void setUseTime(int useTime) {
		this.useTime = useTime;
	}

	public void setVideoListener(VideoAdListener l) {
		videoListener = l;
	}

	@Override
	protected void onFinish() {

		showAnimation(AdAnimation.LEFT_DOWN);
		showWithDelay(retryCount);
		// useTime is only read here, for the log line.
		Logger.debug(TAG, "VideoAd_addIconView mSecond =" + retryCount + " useTime =" + useTime);
		showAdView();
	}
}
