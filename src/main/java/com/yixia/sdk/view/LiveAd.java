/*
 * Live-stream ad view on the shared video base. Loading copies the ad's seconds count into
 * retryCount and prepares video. Finishing passes that same count to showWithDelay and then shows
 * the ad view. Clicks go to the live listener and are then reported.
 */
package com.yixia.sdk.view;

import com.yixia.sdk.listener.AdListener;
import com.yixia.sdk.listener.LiveAdListener;
import com.yixia.sdk.manager.AdManager.AdType;
import com.yixia.sdk.model.RedTarget;

public class LiveAd extends AdBaseVideo {

    private RedTarget redTarget;
    private LiveAdListener liveListener;

    /**
     * Has no Context or AttributeSet, so the base receives null for both.
     */
    protected LiveAd() {
        super(null, null);
    }
    @Override
    protected void loadContent() {
        retryCount = currentAd.getSecond();
        prepareVideo();
    };

    @Override
    public void onPreload() {
        resume();
    }

    @Override
    protected AdType getAdType() {
        return AdType.LIVE;
    }

    @Override
    public AdListener getListener() {
        return liveListener;
    }

    @Override
    public String getRedTargetParams() {
        return redTarget.getParams();
    }

    @Override
    public void onDestroy() {
        pause();
        removeAllViews();
    }

    @Override
    public void onAdClick() {
        if (liveListener != null) {

            liveListener.onClicked();
            // onClickTarget fires only when an ad is loaded and has a target URL, while onClicked
            // fires whenever a listener is set.
            if (currentAd != null) {
                if (currentAd.getTargetUrl() != null) {
                    liveListener.onClickTarget(currentAd.getTargetType(), currentAd.getTargetUrl(), currentAd.getTargetId(), currentAd.getTargetExtra());
                }
            }
        }
        // Reported even when no listener is set.
        reportClick();

    }

    public void setLiveListener(LiveAdListener l) {
        liveListener = l;
    }

    public void setRedTarget(RedTarget redTarget) {
        this.redTarget = redTarget;
    }

    @Override
    protected void onFinish() {
        showWithDelay(retryCount);
        showAdView();
    }
}
