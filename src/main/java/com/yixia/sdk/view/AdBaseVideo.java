/*
 * Adds video playback to the base ad view for splash, live and video slots. prepareVideo shows the
 * bottom image and then takes one of two routes: it plays a cached mp4 from the media directory
 * directly, or it hands the video URL and a hashed cache name to the PlayerController and shows a
 * loading spinner. From there, the controller's state listener and the VideoPlayer callbacks
 * installed by initPlayer drive the rest. The first frame hides the spinner and the still frame,
 * preparation fires onReady and the listener notifications, and completion or errors route into
 * the base class close logic. The static playing flag is shared by every instance and gates
 * whether startPlayer plays anything.
 */
package com.yixia.sdk.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.yixia.a.HashUtils;
import com.yixia.sdk.b.ImageLoader;
import com.yixia.sdk.b.LoadResult;
import com.yixia.sdk.data.store.AdTimeStore;
import com.yixia.sdk.listener.LiveAdListener;
import com.yixia.sdk.listener.SplashAdListener;
import com.yixia.sdk.listener.VideoAdListener;
import com.yixia.sdk.manager.AdManager.AdType;
import com.yixia.sdk.model.AdAnimation;
import com.yixia.sdk.model.AdSize;
import com.yixia.sdk.view.player.PlayerCallback;
import com.yixia.sdk.view.player.PlayerController;
import com.yixia.sdk.view.player.PlayerStateListener;
import com.yixia.sdk.view.player.VideoPlayer;
import com.yixia.sdk.view.progressbar.CircularProgress;
import com.yixia.util.FileUtils;
import com.yixia.base.log.Logger;
import com.yixia.util.ScreenUtils;
import com.yixia.util.StorageManager;

import java.io.File;

import static com.yixia.sdk.manager.AdManager.AdType.LIVE;
import static com.yixia.sdk.manager.AdManager.AdType.SPLASH;
import static com.yixia.sdk.manager.AdManager.AdType.VIDEO;

public abstract class AdBaseVideo extends AdBaseView {

    private static String logTag = "videoAdPause";

    /**
     * Created by initController and kept across resume calls; its state listener raises and lowers
     * the shared playing flag.
     */
    private PlayerController playerController;

    /**
     * 创建播放器对象
     */

    private VideoPlayer player;

    /**
     * Local path of the cached mp4; set only in prepareVideo on a cache hit, then read by
     * startPlayback and startPlayer.
     */
    private String videoPath;

    /**
     * Media directory from StorageManager, resolved once per instance; prepareVideo looks here for
     * a file named after the hashed video URL plus .mp4.
     */
    protected File cacheDir = new File(StorageManager.getInstance().getPath(StorageManager.DirType.MEDIA));

    /**
     * 视频广告位是否处于播放之中
     */
    protected static volatile boolean playing = false;

    /**
     * 预加载结束标志
     */
    protected volatile boolean ended = false;
    /**
     * 视频准备完成情况
     */
    protected volatile boolean prepared;
    /**
     * 广告本身的容器
     */
    private ViewGroup container;

    /**
     * Holds only the most recent spinner added by showProgress; hideProgress sets it to GONE
     * rather than removing it.
     */
    private CircularProgress progressView;

    protected int retryCount;
    /**
     * Still image of the video's first frame, kept under the player until onFirstFrame hides it.
     */
    protected ImageView frameView;

    public AdBaseVideo(Context context, String slotId, AdSize adSize) {
        super(context, slotId, adSize);
        // Runs after the base constructor's init, so adType from getAdType and adSize are already
        // set when the player is built.
        init2();
    }

    public AdBaseVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
        init2();
    }

    private void init2() {
        // Kept so releasePlayer can remove this whole view from its parent.
        container = this;
        player = new VideoPlayer(context, adType, adSize);

        // The base class only builds the bottom image view for splash and banner slots, so live
        // slots create it here.
        if (adType == LIVE) {
            initImage();
        }
        initController();//初始化控制器
    }

    /**
     * 初始化控制器
     */
    private void initController() {
        if (playerController == null) {
            playerController = new PlayerController(context, adType);
        }
        // The listener is replaced on every call, so calling initController again keeps one
        // controller but resets its callbacks.
        playerController.setStateListener(new PlayerStateListener() {
            @Override
            public void onPlaying() {
                // Static flag seen by every instance; prepareVideo and startPlayer only play
                // cached video while it is true.
                playing = true;
                loadContent();
                hideProgress();
            }

            @Override
            public void onStopped() {
                playing = false;
                // A stopped controller closes the ad through the per-type skip logic in the base
                // view.
                onSkip();
                hideProgress();
            }
        });
    }

    /**
     * Installs the playback callbacks and then adds the player to this layout; startPlayback calls
     * it only while isPrepared is false.
     */
    private void initPlayer() {
        player.setmPlayerCallBack(new PlayerCallback() {

            @Override
            public void onFirstFrame() { //隐藏loading进度
                hideProgress();
                if (null != frameView) {
                    frameView.setVisibility(GONE);
                }
            }

            @Override
            public void onClick() {
                currentAd.reportVideoClick(AdBaseVideo.this);
            }

            @Override
            public void onCompletion() {
                // Completion is handled only for live and video slots; splash completion is
                // ignored here.
                if (adType == LIVE || adType == VIDEO) {

                    Logger.d(logTag, "setOnCompletionListener start");
                    if (player != null) {
                        player.reportEvent();
                    }
                    onAdCompleted();
                    if (null != currentAd)//添加视频播放完成上报
                    {
                        currentAd.reportComplete(AdBaseVideo.this);
                    }
                }
            }

            @Override
            public void onPrepared() //第一个前缓存回调
            {
                // ended starts false and is flipped to true on the first call, so onReady (which
                // starts the skip countdown) and onFinish run once per instance even if onPrepared
                // fires again, while the listener notifications below fire on every call.
                if (!ended) {
                    onReady();
                    onFinish();
                    ended = !ended;
                }

                // Each slot type notifies its own listener type: splash shows the ad, while live
                // and video report it prepared.
                if (adType == SPLASH) {
                    SplashAdListener listener = (SplashAdListener) getListener();
                    if (listener != null) {
                        listener.onAdShow();//准备结束显示广告
                    }

                } else if (adType == LIVE) {
                    LiveAdListener listener = (LiveAdListener) getListener();

                    if (listener != null) {
                        listener.onAdPrepared();
                    }
                } else if (adType == VIDEO) {
                    VideoAdListener listener = (VideoAdListener) getListener();
                    if (listener != null) {
                        listener.onAdPrepared();
                    }
                }


            }

            @Override
            public void onError() {
                //播放失败时关闭广告并释放播放器
                onSkip();

                // Stopping the player here also detaches this whole view from its parent.
                releasePlayer();
            }
        });

        addView(player);
    }

    private void releasePlayer() {
        // Does nothing if the player or container is missing; otherwise stops playback and removes
        // this view from its parent, after which the base onDetachedFromWindow can run onDestroy
        // for non-video slots.
        if (null != player && null != container) {

            player.stopVideo();
            //释放播放器的同时将container从父view中移除
            ViewGroup group = (ViewGroup) container.getParent();
            if (null != group) {
                group.removeView(container);

            }
        }
    }

    /**
     * 初始化播放器并显示视频首帧
     */
    private void startPlayback() {
        if (!isPrepared()) {
            String path = getmVideoPath();
            initPlayer();
            // A first-frame still is shown for video and live slots, and for splash slots only
            // when the ad's display type is 2.
            if (adType == VIDEO || adType == LIVE || (adType == SPLASH && currentAd.getDisplayType() == 2)) {
                showVideoFrame(path);//显示静态图
            }
        }
    }

    /**
     * 控制器显示loading
     */
    private void showProgress() {
        progressView = new CircularProgress(context);
        // The spinner is 60 dp square and centred in adSize; e.g. density 2 and adSize 720x400
        // give 120 px with left margin (720-120)/2=300 and top margin (400-120)/2=140.
        layoutParams = new LayoutParams((int) (60 * density), (int) (60 * density));
        layoutParams.leftMargin = (adSize.width - (int) (60 * density)) / 2;
        layoutParams.topMargin = (adSize.height - (int) (60 * density)) / 2;
        progressView.setLayoutParams(layoutParams);
        addView(progressView);
    }


    /**
     * 隐藏loading
     */
    private void hideProgress() {
        // Hides rather than removes the spinner; a no-op if showProgress never ran.
        if (progressView != null) {
            progressView.setVisibility(GONE);
        }
    }


    protected void showVideoFrame(String videoPath) //用当前播放视频的第一帧作为前缓存的背景
    {
        int screenWidth = ScreenUtils.getScreenWidth(context); // 屏幕宽度（像素）
        // Keeps the ad's aspect ratio at full screen width: a 1080 px screen and adSize 640x360
        // give 1080*360/640 = 607 after integer division. Only splash slots use this size.
        int screenHeight = ScreenUtils.getScreenWidth(context) * adSize.height / adSize.width;

        frameView = new ImageView(context);
        frameView.setScaleType(ImageView.ScaleType.FIT_XY);
        if (adType == SPLASH) {
            layoutParams = new LayoutParams(screenWidth, screenHeight);
        } else {
            layoutParams = new LayoutParams(adSize.width, adSize.height);
        }

        frameView.setLayoutParams(layoutParams);
        MediaMetadataRetriever media = new android.media.MediaMetadataRetriever();
        media.setDataSource(videoPath);
        // The time is in microseconds, so this asks for a frame at the very start; a null result
        // just leaves the image view empty.
        Bitmap bitmap = media.getFrameAtTime(1);
        try {
            media.release();
        } catch (java.io.IOException e) {
            e.printStackTrace();
        }

        frameView.setImageBitmap(bitmap);
        addView(frameView);
    }

    /**
     * 视频是否已准备完成
     *
     * @return
     */
    public boolean isPrepared() {
        return prepared;
    }

    protected void prepareVideo() {
        setVisibility(View.VISIBLE);

        String videoUrl = "";

        if (currentAd != null) {
            videoUrl = currentAd.getVideoUrl();
        }

        // showBottomImage reads currentAd without a null check, so bindAd must have run before
        // prepareVideo.
        showBottomImage();

        String cacheName = "";
        if (!TextUtils.isEmpty(videoUrl)) {
            Long loadTime = AdTimeStore.getInstance(context).getLoadTime(videoUrl);
            Long showTime = AdTimeStore.getInstance(context).getShowTime(videoUrl);
            // The cache file name is the hash of the video URL; without a URL it stays empty.
            cacheName = HashUtils.hash(videoUrl);

            // Playback is switched on when the gap between load and show times is under a tenth of
            // the load time; e.g. load 1000 and show 950 give 50 < 100. This branch only raises
            // the static flag, never lowers it.
            if ((loadTime - showTime) < loadTime / 10) {
                playing = true;
            }

        }

        if (player != null) {
            // This view's tag must be an Integer or null, or the cast fails.
            Integer index = (Integer) getTag();
            player.setTag(index);
        }

        // Direct play needs both a cached file and the shared playing flag; otherwise the
        // controller gets the URL and cache name to start from position 0, and live and video
        // slots show a spinner until onPlaying or onFirstFrame hides it.
        if (FileUtils.exists(cacheDir.getAbsolutePath(), cacheName + ".mp4") && playing) {//请求缓存
            //播放缓存视频
            setmVideoPath(cacheDir.getAbsolutePath() + File.separator + cacheName + ".mp4");
            // startPlayback adds the player and the first-frame still before startPlayer begins
            // playback.
            startPlayback();
            startPlayer();
        } else {
            playerController.setSource(videoUrl, cacheName);
            playerController.setStartPosition(0);
            if (adType == LIVE || adType == VIDEO) {
                //显示加载进度
                showProgress();
            }

        }


    }

    protected void showBottomImage() {
        String imageUrl = currentAd.getImageUrl();
        if (!TextUtils.isEmpty(imageUrl)) {
            ImageLoader.getInstance().load(imageUrl, new ImageLoader.ImageLoadCallback() {

                @Override
                public void onSuccess(LoadResult.ImageResult result) {
                    if (null != bottomImage) {
                        bottomImage.setImageURI(Uri.parse(result.url));
                        int adHeight = adSize.height;
                        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                        // Full-size params with a top margin of adSize.height place the image
                        // below the ad area; e.g. a height of 400 pushes it 400 px down.
                        layoutParams.topMargin = adHeight;
                        bottomImage.setLayoutParams(layoutParams);
                        bottomImage.setTag("BOTTOM_IMAGE");
                        addView(bottomImage);
                        // The skip control animates in only for ads whose animation type is 1, as
                        // checked in showAnimation.
                        showAnimation(AdAnimation.RIGHT_DOWN);
                    }
                }

                // A failed image load leaves the area below the ad empty; playback is not
                // affected.
                @Override
                public void onError(LoadResult.ErrorResult error) {

                }
            });
        }
    }

    /**
     * Shows the ad with its skip button on top, once the content is ready.
     */
    protected void showAdView() {
        setVisibility(View.VISIBLE);
        // The skip controller exists only after bindAd; without it the view is shown with no skip
        // button.
        if (skipController != null) {
            attachTo();
        }
    }

    protected void startPlayer() {

        // Plays only when a cached path was set and the shared playing flag is true; otherwise it
        // is a no-op.
        if (!TextUtils.isEmpty(getmVideoPath()) && playing) {
            player.playVideo(getmVideoPath());
        }
    }

    protected void resume() {
        if (playerController == null) {
            initController();
        }
        playerController.resume();

    }

    protected void pause() //控制器统一暂停
    {
        if (playerController != null) {
            playerController.pause();
        }
    }

    @Override
    protected void onReady() {
        super.onReady();
        // Starts the skip countdown after the base hook; skipController must already exist, so
        // bindAd must have run.
        skipController.startCountdown(1000);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only ACTION_UP counts as a click, gated by ClickLimiter; the event still goes to
        // RelativeLayout's handling, which can fire the base onClick, and that one acts only for
        // banner slots.
        switch (ev.getAction()) {
            case MotionEvent.ACTION_UP:
                if (canClick()) {
                    onAdClick();
                }
                break;
        }

        return super.onTouchEvent(ev);
    }

    @Override
    protected abstract AdType getAdType();

    @Override
    public abstract <T> T getListener();

    /**
     * Called from onPlaying and from bindAd; empty here so subclasses can supply content.
     */
    @Override
    protected void loadContent() {
    }

    @Override
    public void onPreload() {

    }

    public String getmVideoPath() {
        return videoPath;
    }

    public void setmVideoPath(String path) {
        videoPath = path;
    }

    @Override
    public void onDestroy() {

        if (skipController != null) {
            skipController.release();
            skipController = null;
        }
    }


    /**
     * Empty here; a click only reaches this after passing canClick.
     */
    @Override
    public void onAdClick() {
    }


}
