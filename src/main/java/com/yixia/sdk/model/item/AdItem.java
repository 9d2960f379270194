/*
 * Ad description read through getters, plus fire-and-forget tracking: each report method picks one
 * URL list and passes it to hit, which requests the URLs one after another on a new background
 * thread. Nothing in this class sets the fields, so they keep their initial values unless they are
 * filled from outside, and the tracking lists start out empty.
 */
package com.yixia.sdk.model.item;

import android.view.View;

import com.yixia.base.log.Logger;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/**
 * 一条广告：素材、跳转目标、跳过按钮配置，以及曝光/点击等上报地址。
 */
public class AdItem {
    /**
     * Log tag for the tracking results written by hit.
     */
    private static final String TAG = "AdItem";

    private String ideaId;
    /** 1 图片，其余为视频 */
    private int mediaType;
    /** 2 为视频带底图 */
    private int displayType;
    /** 1 时跳过按钮带动画出现 */
    private int animationType;
    private String imageUrl;
    private String videoUrl;
    /** 展示时长(s) */
    private int second;
    private int targetType;
    private String targetUrl;
    private String targetId;
    private String targetExtra;
    /**
     * Ad position and size, each 0 until assigned.
     */
    private int x;
    private int y;
    private int width;
    private int height;
    /**
     * Starts as a default config with showCountdown true, so getSkipConfig returns a usable object
     * rather than null.
     */
    private SkipConfig skipConfig = new SkipConfig();
    /**
     * The tracking lists start empty, not null, so a report call on an ad without URLs returns
     * from hit without starting a thread.
     */
    private List<String> showUrls = new ArrayList<>();
    private List<String> impressionUrls = new ArrayList<>();
    private List<String> clickUrls = new ArrayList<>();
    private List<String> videoClickUrls = new ArrayList<>();
    private List<String> completeUrls = new ArrayList<>();

    /**
     * 跳过按钮：位置(见 AdAnimation)、是否显示倒计时。
     */
    public static class SkipConfig {
        public int position;
        public boolean showCountdown = true;
    }

    public String getIdeaId() {
        return ideaId;
    }

    public int getMediaType() {
        return mediaType;
    }

    public int getDisplayType() {
        return displayType;
    }

    public int getAnimationType() {
        return animationType;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getVideoUrl() {
        return videoUrl;
    }

    public int getSecond() {
        return second;
    }

    public int getTargetType() {
        return targetType;
    }

    public String getTargetUrl() {
        return targetUrl;
    }

    public String getTargetId() {
        return targetId;
    }

    public String getTargetExtra() {
        return targetExtra;
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public SkipConfig getSkipConfig() {
        return skipConfig;
    }

    public void reportShow(View view) {
        hit(showUrls);
    }

    public void reportImpression(View view) {
        hit(impressionUrls);
    }

    public void reportClick(View view) {
        hit(clickUrls);
    }

    public void reportVideoClick(View view) {
        hit(videoClickUrls);
    }

    public void reportComplete(View view) {
        hit(completeUrls);
    }

    /**
     * Requests each tracking URL once, off the main thread.
     */
    private void hit(final List<String> urls) {
        // A null or empty list means there is nothing to report, so no thread is created.
        if (urls == null || urls.isEmpty()) {
            return;
        }
        // One thread per call works through the whole list in order; separate report calls get
        // separate threads, so the order between, for example, show and click hits is not fixed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (String u : urls) {
                    HttpURLConnection conn = null;
                    try {
                        // openConnection alone sends nothing; the request goes out when
                        // getResponseCode is called below.
                        conn = (HttpURLConnection) new URL(u).openConnection();
                        // 10-second connect and read limits stop a dead tracking server from
                        // holding the thread indefinitely.
                        conn.setConnectTimeout(10000);
                        conn.setReadTimeout(10000);
                        // Only the status code is read and logged; the response body is never
                        // consumed.
                        Logger.log(TAG, "report " + u + " -> " + conn.getResponseCode());
                    } catch (IOException e) {
                        // A malformed URL (MalformedURLException is an IOException) or a network
                        // error is logged, and the loop moves on to the next URL.
                        Logger.log(TAG, "report failed " + u);
                    } finally {
                        // Runs after both success and failure, releasing the connection before the
                        // next URL.
                        if (conn != null) {
                            conn.disconnect();
                        }
                    }
                }
            }
        }, "ad-report").start();
    }
}
