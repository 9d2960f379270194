/*
 * Shows one full-screen launch advertisement described by an APPConfigBean and reports clicks and
 * its end to an OnAdActionListener. showAd picks a path by ad type: type 1 rotates through the
 * configured launchers and shows a locally cached video or a cover image with a skip button, type
 * 2 hands the screen to an SDK SplashAd, and any other type ends at once with a 1500 ms delay.
 * Each path ends in finishAd, which notifies the listener on every call but releases the video
 * player only once. Clicks open a WebActivity for type 0 or a scheme jump otherwise, only for
 * logged-in members.
 */
package com.yixia.live.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.annotation.StyleRes;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.DensityUtil;
import com.yixia.live.R;
import com.yixia.live.activity.IndexActivity;
import com.yixia.live.activity.WebActivity;
import com.yixia.live.utils.LauncherPositionUtil;
import com.yixia.sdk.SdkConfig;
import com.yixia.sdk.listener.SplashAdListener;
import com.yixia.sdk.model.AdSize;
import com.yixia.sdk.model.item.AdItem;
import com.yixia.sdk.view.SplashAd;
import tv.garvoza.base.bean.APPConfigBean.Launch;

import java.io.File;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.APPConfigBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.util.FileUtils;
import tv.garvoza.base.util.HashUtil;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.play.reflex.stat.StatReporter;
import tv.garvoza.play.service.DownLoadPlayADServer;
import tv.garvoza.play.view.YixiaVideoView;

public class AdvertisingShowView extends FrameLayout {

    /**
     * Placement id handed to SplashAd in showSplash.
     */
    public final String adId = "446";

    public AdvertisingShowView(@NonNull Context context) {
        super(context);

        initViews(context);
    }

    public AdvertisingShowView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);

        initViews(context);
    }

    public AdvertisingShowView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        initViews(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public AdvertisingShowView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr, @StyleRes int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);

        initViews(context);
    }

    private OnAdActionListener listener;

    private SimpleDraweeView imageView;
    private YixiaVideoView videoView;

    /**
     * Every constructor ends here, so the image view is the first, bottom-most child and the video
     * view, skip button and splash view added later draw over it. The placeholder stays until a
     * cover loads, and both are stretched with FIT_XY to fill the view whatever their aspect
     * ratio.
     */
    private void initViews(Context context) {
        imageView = new SimpleDraweeView(getContext());
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setFadeDuration(300).setPlaceholderImage(getContext().getResources().getDrawable(R.drawable.bg_launcher),
                        ScalingUtils.ScaleType.FIT_XY).setActualImageScaleType(ScalingUtils.ScaleType.FIT_XY).build();
        imageView.setHierarchy(hierarchy);

        addView(imageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    /**
     * Set this before showAd, because showAd can reach finishAd synchronously (unknown type, no
     * launcher, uncached video), and finishAd notifies only a listener that is already set.
     */
    public void setActionListener(OnAdActionListener listener) {
        this.listener = listener;
    }

    /**
     * The skip button is added after showLauncher, so it sits above the image or video view.
     */
    public void showAd(APPConfigBean data) {
        if (data.getAd_type() == 1) { // 自有启动图
            showLauncher(data);

            // 有启动图时, 出现跳过按钮
            if (data.getLaunchers() != null && data.getLaunchers().size() > 0)
                addJumpButton();
        } else if (data.getAd_type() == 2) {    // SDK 闪屏
            showSplash();
        } else
            finishAd(1500);
    }

    /**
     * A 60x30 dp button pinned to the top-right corner with 15 dp right and 30 dp top margins;
     * pressing it ends the ad with zero delay.
     */
    private void addJumpButton() {
        Button button = new Button(getContext());
        button.setText("跳过");
        button.setTextSize(14);
        button.setTextColor(0xffffffff);
        button.setPadding(0, 0, 0, 0);
        button.setGravity(Gravity.CENTER);
        button.setBackgroundResource(R.drawable.btn_jump_over);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishAd(0);
            }
        });

        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(DensityUtil.dp2px(getContext(), 60), DensityUtil.dp2px(getContext(), 30));
        layoutParams.gravity = Gravity.END;
        layoutParams.rightMargin = DensityUtil.dp2px(getContext(), 15);
        layoutParams.topMargin = DensityUtil.dp2px(getContext(), 30);
        addView(button, layoutParams);
    }

    /**
     * The last shown position is read back and the utility is asked for the next one starting at
     * last + 1 with the list size, e.g. last 2 with 3 launchers passes 3. The chosen launcher
     * overwrites the one stored in data; with a null or empty list, whatever launcher data already
     * holds is used.
     */
    private void showLauncher(APPConfigBean data) {
        List<Launch> launchers = data.getLaunchers();

        if (launchers != null && launchers.size() > 0) {
            int next = LauncherPositionUtil.getLastPosition(getContext());

            // 计算下一次展示的 position
            next = LauncherPositionUtil.getNextPosition(getContext(), next + 1, launchers.size());

            // 如果不在范围内直接跳过广告
            if (next < 0 || next > launchers.size()) {
                finishAd(1500);
                return;
            }

            data.setLauncher(launchers.get(next));
        }

        // A video takes priority over a cover when both are set; no launcher, or one with neither,
        // ends with a 1500 ms delay.
        final Launch launch = data.getLauncher();

        if (launch != null) {
            // Exposure is counted before the media is known to exist, so a video that turns out
            // not to be cached is still counted.
            StatReporter.onEvent(getContext(), "banner_exposure", "banner_exposure");

            if (!TextUtils.isEmpty(launch.getVideo())) {
                playVideo(launch.getVideo(), launch);
                return;
            } else if (!TextUtils.isEmpty(launch.getCover())) {
                showImage(launch);
                return;
            }
        }

        finishAd(1500);
    }

    /**
     * The cover loads asynchronously while finishAd is called at once with displayTime seconds in
     * milliseconds, e.g. 3 becomes 3000, so the listener gets the delay and does the waiting. A
     * later click calls finishAd again, so the listener then also receives onAdClosed(0).
     */
    private void showImage(final Launch launch) {
        imageView.setImageURI(launch.getCover());

        imageView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                onAdClicked(launch);
            }
        });

        finishAd(launch.getDisplayTime() * 1000);
    }

    /**
     * The video view is added above the image view; completion or a playback error ends the ad
     * with no delay.
     */
    private void playVideo(String videoUrl, final Launch launch) {
        videoView = new YixiaVideoView(getContext());
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        addView(videoView, layoutParams);

        videoView.setOnStanderPlayerListener(new YixiaVideoView.OnStanderPlayerListener() {
            @Override
            public void onPrepared() {
            }

            @Override
            public void onCompletion() {
                finishAd(0);
            }

            @Override
            public void onDuration(long totalDuration) {
            }

            @Override
            public void onPositionChanged(long curDuration) {
            }

            @Override
            public void onError(int what) {
                finishAd(0);
            }

            @Override
            public void onBufferingStart() {
            }

            @Override
            public void onBufferingEnd() {
            }
        });

        // Returning false lets touch events continue to the view; each event that arrives while
        // clicked is false is treated as an ad click.
        videoView.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (!clicked)
                    onAdClicked(launch);

                return false;
            }
        });

        // Video plays only from the local cache. Without a cached file, a service is started to
        // fetch it into the "/ad/" folder and the ad ends immediately, so nothing from this video
        // is shown on this launch.
        File file = findAdFile(videoUrl);

        if (file == null) {
            //启动service 下载广告 预下载
            Intent i = new Intent(getContext(), DownLoadPlayADServer.class);
            i.putExtra("file", "/ad/");
            i.putExtra("url", videoUrl);
            getContext().startService(i);

            finishAd(0);
        } else
            videoView.play(Uri.parse("file://" + file.getPath()).toString());
    }

    /**
     * The SplashAd is sized to the full display in pixels and kept GONE until onAdShow reveals it,
     * so the image view placeholder stays visible while the SDK loads.
     */
    private void showSplash() {

        int width = ScreenUtil.getDisplayMetrics(getContext()).widthPixels;
        int height = ScreenUtil.getDisplayMetrics(getContext()).heightPixels;

        SdkConfig.init(getContext(), "42");

        final SplashAd splashAd = new SplashAd(getContext(), adId,
                AdSize.create(width, height));
        splashAd.loadAd();
        splashAd.setVisibility(View.GONE);

        splashAd.setSplashListener(new SplashAdListener() {
            @Override
            public void onAdClick(int type, String data, String cover, String extra) {
                if (type == -1)
                    return;
                try {
                    JSONObject jsonObj = new JSONObject(data);
                    String dataStr = jsonObj.optString("dataStr", "");
                    if (!TextUtils.isEmpty(dataStr))
                        handleSplashClick(type, dataStr, cover, extra);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onAdShow() {
                StatReporter.onEvent(getContext(), "banner_exposure", "banner_exposure");
                splashAd.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAdDismiss() {
                finishAd(0);
            }

            @Override
            public void onAdFailed(Throwable arg0) {
                // A failed load ends with the same 1500 ms delay as the other fallback paths.
                finishAd(1500);
            }

            @Override
            public void onAdLoaded(List<AdItem> items) {
            }
        });
        addView(splashAd);
    }

    /**
     * Cached files are named by the hash of the URL plus ".mp4". Files scanned before the match
     * are deleted and those after it are kept; with no match every file in the folder is deleted.
     * E.g. [a.mp4, H.mp4, b.mp4] with H matching deletes a, returns H, keeps b.
     */
    private File findAdFile(String videoUrl) {
        File[] files = getAllAdFile();

        if (files == null || files.length == 0)
            return null;

        //如果有视频的缓存 直接使用缓存
        for (File file1 : files) {
            if (file1.getName().equals(HashUtil.hash(videoUrl) + ".mp4")) {
                return file1;
            } else {
                //删除过期的缓存文件
                new FileUtils().deleteFile(file1);
            }
        }

        return null;
    }

    // 获取广告目录下所有文件
    private File[] getAllAdFile() {
        // A missing folder or an empty listing both yield null, which findAdFile treats as no
        // cache.
        File dir = new File(new FileUtils().getCacheDir(getContext()), "/ad/");

        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();

            return files == null || files.length == 0 ? null : files;
        } else {
            return null;
        }
    }

    /**
     * clicked is set by onAdClicked and cleared on the first finishAd; finished makes the player
     * release happen once.
     */
    private boolean clicked = false;
    private boolean finished = false;

    /**
     * The listener is told on every call, including repeats, so it must tolerate more than one
     * onAdClosed. The release is posted rather than run inline, so it runs after the current
     * callback returns, e.g. after onCompletion or onError of the player itself.
     */
    private void finishAd(final int delayTime) {
        if (listener != null)
            listener.onAdClosed(delayTime);

        if (!finished) {
            finished = true;

            if (handler != null)
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (videoView != null)
                            videoView.release();
                    }
                });
            clicked = false;
        }
    }

    /**
     * Bound to the looper of the thread that constructs the view; field initializers run before
     * any constructor body.
     */
    private Handler handler = new Handler();

    /**
     * The click is counted and the ad finished before the data is parsed. Launch data must be JSON
     * with an int "t" and a string "d"; a missing key or bad JSON is caught below after that. The
     * listener hears about the action whether or not the member is logged in.
     */
    private void onAdClicked(Launch launch) {
        StatReporter.onEvent(getContext(), "banner_click", "banner_click");

        clicked = true;

        finishAd(0);

        try {
            JSONObject jsonObject = new JSONObject(launch.getData());

            int type = jsonObject.getInt("t");
            String data = jsonObject.getString("d");

            if (listener != null)
                listener.onAdAction(type, data);

            if (type != -1 && MemberBean.isLogin()) {
                switch (type) {
                    case 0: // 原生 webView
                        Intent intent = new Intent(getContext(), WebActivity.class);
                        intent.putExtra("cover", launch.getSmallCover());
                        // secdata is appended with "&" when the URL already has a query and "?"
                        // otherwise, e.g. "page?a=1" becomes "page?a=1&secdata=..."; the unchanged
                        // URL goes out as share_url.
                        intent.putExtra("url", data + (data.contains("?") ? "&" : "?") + "secdata=" + SecDataHelper.getSecData());
                        intent.putExtra("share_url", data);
                        intent.putExtra("is_share", "1");
                        getContext().startActivity(intent);
                        break;
                    default: // 其他类型通过 scheme 跳转
                        IndexActivity.openedFromAd = true;
                        // Type and data are inserted into the scheme URI as they are; CLEAR_TOP is
                        // set on the view intent.
                        Uri uri = Uri.parse(String.format("zhansha://jump?type=%s&dataStr=%s", type, data));
                        Intent intentMain = new Intent(Intent.ACTION_VIEW, uri);
                        intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                        getContext().startActivity(intentMain);
                        break;
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Unlike onAdClicked this neither sets clicked nor calls finishAd, since the splash ends
     * through onAdDismiss, and it jumps through a different scheme. The -1 type is already
     * filtered out in onAdClick.
     */
    private void handleSplashClick(int type, final String data, String image, String jsonExtra) {

        StatReporter.onEvent(getContext(), "banner_click", "banner_click");

        if (listener != null)
            listener.onAdAction(type, data);

        if (MemberBean.isLogin()) {
            switch (type) {
                case 0: // 原生 webView
                    try {
                        Intent intent = new Intent(getContext(), WebActivity.class);
                        intent.putExtra("cover", image);
                        intent.putExtra("url", data + (data.contains("?") ? "&" : "?") + "secdata=" + SecDataHelper.getSecData());
                        intent.putExtra("share_url", data);

                        // Each share key missing from the extra JSON gives an empty string;
                        // malformed JSON skips the whole web page launch, because the catch covers
                        // startActivity too.
                        if (!TextUtils.isEmpty(jsonExtra)) {
                            JSONObject jsonObject = new JSONObject(jsonExtra);
                            intent.putExtra("weibo_other", jsonObject.optString("weibo", ""));
                            intent.putExtra("weixin_other", jsonObject.optString("weixin", ""));
                            intent.putExtra("weixinCircle_other", jsonObject.optString("moments", ""));
                            intent.putExtra("qq_other", jsonObject.optString("qq", ""));
                            intent.putExtra("qZone_other", jsonObject.optString("qzone", ""));
                        }

                        intent.putExtra("is_share", "1");
                        getContext().startActivity(intent);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    break;
                default: // 其他类型通过 scheme 跳转
                    IndexActivity.openedFromAd = true;
                    Uri uri = Uri.parse(String.format("xktv://jump?type=%s&dataStr=%s", type, data));
                    Intent intentMain = new Intent(Intent.ACTION_VIEW, uri);
                    intentMain.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    getContext().startActivity(intentMain);
                    break;
            }
        }
    }

    /**
     * onAdAction receives the click type and payload; onAdClosed receives the delay in
     * milliseconds before the host should move on.
     */
    public interface OnAdActionListener {
        void onAdAction(int type, String data);

        void onAdClosed(long delayTime);
    }

    /**
     * Same as the skip button: ends the ad with zero delay.
     */
    public void skip() {
        finishAd(0);
    }

}
