/*
 * Banner slot view: the chosen ad's image is its content, clicks are reported and forwarded with
 * the ad's position and size, and destroy clears its children and listener.
 */
package com.yixia.sdk.view;

import com.yixia.sdk.listener.BannerAdListener;
import com.yixia.sdk.manager.AdManager.AdType;

public class BannerAd extends AdBaseView {

    private BannerAdListener bannerListener;

    protected BannerAd() {
        super(null, null);
    }

    @Override
    protected void loadContent() {
        // Banner content is only the bottom image; loadImage also reports the impression and fires
        // onAdReady.
        loadImage();
    }

    @Override
    public void onPreload() {
    }

    @Override
    protected AdType getAdType() {
        return AdType.BANNER;
    }

    @Override
    public BannerAdListener getListener() {
        return bannerListener;
    }

    @Override
    public void onDestroy() {
        removeAllViews();

        if (bannerListener != null) {
            bannerListener = null;
        }
    }

    @Override
    public void onAdClick() {
        // The click is reported even when no listener or ad is set; the listener then gets the
        // ad's x, y, width and height.
        reportClick();
        if (bannerListener != null && currentAd != null) {
            bannerListener.onAdClick(currentAd.getX(), currentAd.getY(), currentAd.getWidth(), currentAd.getHeight());
        }
    }

    public void setBannerListener(BannerAdListener bannerListener) {
        this.bannerListener = bannerListener;
    }

}
