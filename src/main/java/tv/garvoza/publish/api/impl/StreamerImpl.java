/*
 * Drives the LivePublisher library to show a camera preview and push it over RTMP for one
 * activity. prepare reads the room bean from the activity's intent, and initStreamer configures
 * the library and starts the preview. LivePublisher reports events through onEventCallback, which
 * forwards them to a main-thread handler. On push failure, the handler moves to the next URL from
 * the PlayUrlSwitcher or gives up. Push start and stop run on a single-thread executor, and the
 * paused and restarting flags keep stop and resume from racing. Results reach the listener as int
 * codes: 17 when the push succeeds, 21 on failure or denied preview, and 22 when the preview is
 * ready but no channel is open yet.
 */
package tv.garvoza.publish.api.impl;

import android.app.Activity;
import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import java.io.File;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tv.garvoza.base.util.LogUtil3;
import tv.garvoza.base.util.ScreenUtil;
import tv.garvoza.live.media.LivePublisher;
import tv.garvoza.play.callback.IntValueListener;
import tv.garvoza.play.util.DeviceUtil;
import tv.garvoza.play.util.WatermarkUtil;
import tv.garvoza.publish.R;
import tv.garvoza.publish.api.contract.PublishBase;
import tv.garvoza.publish.activity.RecordActivity;
import tv.garvoza.publish.bean.PublishLiveBean;
import tv.garvoza.publish.playurl.PlayUrlSwitcher;
import com.yixia.base.util.ToastUtil;

public class StreamerImpl extends PublishBase implements LivePublisher.LivePublishDelegate {

    @NonNull
    private Activity activity;
    @NonNull
    private GLSurfaceView renderView;
    /**
     * Null until openPushChannel creates it. While it is null, a push failure only shows a toast,
     * and onResume and reconnect do not start a push.
     */
    @Nullable
    private PlayUrlSwitcher pusher; //url切换
    @Nullable
    private IntValueListener listener; //回调
    /**
     * Filled by prepare from the intent extra "bean". If it is null, initStreamer does nothing and
     * no push channel can be opened.
     */
    @Nullable
    private PublishLiveBean liveBean; //开播时传递过来的直播间信息
    /**
     * Starts true, so the first toggleMirror sends false to LivePublisher.openMirror.
     */
    private boolean mirrored = true;
    private boolean frontCamera = true;
    /**
     * Set by onActivityStop and cleared by onResume or onActivityDestroy. It makes stop and resume
     * act once each and blocks reconnect while the screen is stopped.
     */
    private boolean paused = false;
    /**
     * Set when onResume queues a new push and cleared when event 2000 arrives. While it is set,
     * onActivityStop is ignored.
     */
    private boolean restarting = false;
    /**
     * A single thread keeps every queued stop ahead of a later start, which restartPushing depends
     * on. onActivityDestroy shuts it down; tasks handed to it after that are dropped.
     */
    private ExecutorService executor = new ThreadPoolExecutor(1, 1, 0L, TimeUnit.MILLISECONDS,
            new LinkedBlockingQueue<Runnable>(), new ThreadPoolExecutor.DiscardPolicy());
    /**
     * Runs on the main looper, so library events are handled on the UI thread whatever thread
     * onEventCallback is called from. That makes the toasts and field updates here happen on one
     * thread.
     */
    private Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            LogUtil3.log("YixiaStreamerManager", "推流状态码" + msg.what);
            switch (msg.what) {
                case 2000: // 正在推流
                    LogUtil3.log("YixiaStreamerManager", "正在推流");
                    // Event 2000 ends the restart window that onResume opened, so later activity
                    // stops take effect again.
                    restarting = false;
                    break;
                case 2001: // 推流成功
                    LogUtil3.log("YixiaStreamerManager", "推流成功");
                    // Event 2001 is passed to the listener as code 17.
                    if (listener != null) listener.onValueChanged(17);
                    break;
                case 2002: // 推流失败
                    LogUtil3.log("YixiaStreamerManager", "推流失败");

                    // Without a switcher, or when DeviceUtil reports network type 1, the failure
                    // is only shown as a toast and no retry happens.
                    if (pusher == null || DeviceUtil.getNetworkType(activity) == 1) {
                        ToastUtil.show(activity, "网络异常,推流中断");
                    } else {
                        // Each failure moves to the switcher's next URL. Once no URL is left,
                        // handlePushFailure reports the failure.
                        if (pusher.hasNextUrl()) {
                            restartPushing(pusher.nextUrl());
                            LogUtil3.log("YixiaStreamerManager", "推流失败后的推流地址：" + pusher.currentUrl());
                        } else {
                            handlePushFailure();
                        }
                    }
                    break;
                case 2005: // 网络异常
                    LogUtil3.log("YixiaStreamerManager", "网络异常,推流中断");
                    ToastUtil.show(activity, "网络异常,推流中断");
                    // Event 2005 queues a stop but leaves paused unchanged, so a later onResume
                    // does not restart the push.
                    stopPushing();
                    break;
                case 2004: // 推流结束
                    LogUtil3.log("YixiaStreamerManager", "推流结束");
                    break;
                case 2100://麦克风静音了
                    LogUtil3.log("YixiaStreamerManager", "麦克风静音");
                    break;
                case 2101://麦克风恢复了
                    LogUtil3.log("YixiaStreamerManager", "麦克风恢复");
                    break;
                case 2102://摄像头传输关闭
                    LogUtil3.log("YixiaStreamerManager", "摄像头传输关闭");
                    break;
                case 2103://摄像头传输打开
                    LogUtil3.log("YixiaStreamerManager", "摄像头传输打开");
                    break;
            }
        }
    };

    public StreamerImpl(@NonNull Activity activity, @NonNull View wrap) {
        this.activity = activity;
        // findViewById returns null if the id is absent, and the cast needs a GLSurfaceView, so
        // the layout must supply one.
        this.renderView = (GLSurfaceView) wrap.findViewById(R.id.yixia_render_view);
        this.renderView.setVisibility(View.VISIBLE);
    }

    /**
     * Runs only when liveBean is set. It calls init, then configures the watermark, delegate,
     * audio and video, and then starts the preview. Any exception is swallowed and leaves the
     * render view hidden.
     */
    private void initStreamer() {
        try {
            LogUtil3.log("YixiaStreamerManager", "initStreamer ");
            if (liveBean != null) {
                LivePublisher.init(activity);
                // 水印
                if (liveBean.getShow_watermark() != 1) {
                    // The watermark is shown only when show_watermark is not 1. The image is
                    // written to the app cache and placed at x = videowidth - 90 and y = 170; for
                    // example, a video width of 720 gives x = 630.
                    File cache = new File(activity.getCacheDir(), "LogUtilso.png");
                    WatermarkUtil.saveWatermarkImage(200, cache);
                    LivePublisher.setWaterMarks(cache.getPath(), liveBean.getVideowidth() - 90, 170, 5);
                }
                // The delegate is registered before startPreview, so onPreViewSuccess and event
                // callbacks reach this object.
                LivePublisher.setDelegate(this);
                // 32 * 1000 gives the 32000 value passed after the 44100 sample rate.
                LivePublisher.setAudioParams(44100, 32 * 1000, 1, 2);

                int w = 528, h = 944; //大约数值
                int szW = 720, szH = 1280;
                int fps = 20, gop = 20;// 每秒帧数

                int mxBR = 200 * 1000, mnBR = 800 * 1000;//最大码率 和 最小码率
                int eFillMode = 1;
                int format = 3;
                boolean isSoftEnc = true; // 视频采用软编码
                LivePublisher.setVideoParams(w, h, szW, szH, fps, gop, mxBR, mnBR, eFillMode, format, isSoftEnc);
                LivePublisher.setDenoiseEnable(true);
                LivePublisher.setCamAudioEnable(true);
                LivePublisher.setCamVideoEnable(true);

                // Uses camera index 1 when ScreenUtil reports it, and otherwise index 0.
                int status = ScreenUtil.hasCamera(1) ? LivePublisher.startPreview(renderView, 1)
                        : LivePublisher.startPreview(renderView,
                        0);
                // A negative status means the preview did not start: the view is hidden, code 21
                // goes to the listener, and a permission toast is shown. The listener is not
                // null-checked here, so if none is set, the exception goes to the catch and the
                // toast is skipped.
                if (status < 0) {
                    renderView.setVisibility(View.INVISIBLE);
                    listener.onValueChanged(21);
                    ToastUtil.show(activity, "您未开启相关权限");
                }
                // This receiver is unregistered in onActivityDestroy.
                LivePublisher.registerPlugReceiver(activity);

                LivePublisher.enableReverbProcess(false);

            }
        } catch (Exception e) {
            // This branch is reached on any setup failure, including a partial LivePublisher
            // configuration. The exception is neither logged nor rethrown.
            if (renderView != null) {
                renderView.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * 开始推流
     */
    private void startPushing(final String url) {
        // Queued on the executor, so the method returns before the push starts. The outcome
        // arrives later as event codes through onEventCallback.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LivePublisher.startPublishRtmp(url);
            }
        });
    }

    /**
     * 停止推流
     */
    public void stopPushing() {
        // Queued behind any earlier start, so it cannot overtake a push that was requested first.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                LivePublisher.stopPublishRtmp();
            }
        });
    }

    @Override
    public void stopPublishing() {
        stopPushing();
    }

    /**
     * 重新推流
     */
    private void restartPushing(String url) {
        // The stop is queued before the start on the single-thread executor, so the old push ends
        // before the new URL is used.
        stopPushing();
        startPushing(url);
    }

    /**
     * 重连
     */
    @Override
    public void reconnect() {
        LogUtil3.log("YixiaStreamerManager", "reconnect");
        // Hands the work to the switcher. Nothing happens before openPushChannel or while the
        // activity is stopped.
        if (pusher != null && !paused) {
            pusher.startPlay();
        }
    }

    @Override
    public void setUrl(String url) {
        LogUtil3.log("YixiaStreamerManager", "startPushFixedURL" + url);
        // Always stops and then restarts, even if nothing is being pushed yet.
        restartPushing(url);
    }

    @Override
    public void setVolume(float volume) {

    }

    @Override
    public void setBeautyLevel(float level) {

    }

    /**
     * 打开或者关闭视频镜像效果
     */
    @Override
    public void toggleMirror() {
        // Mirroring is allowed only while frontCamera is true. Otherwise a toast explains why and
        // the mirror state stays as it was.
        if (frontCamera) {
            mirrored = !mirrored;
            LivePublisher.openMirror(mirrored);
        } else {
            ToastUtil.show(activity, "镜像功能只有前置摄像头可用");
        }
    }

    // 转换摄像头
    @Override
    public void switchCamera() {
        // The library switches first. The frontCamera flag then flips only if ScreenUtil.hasCamera
        // reports the camera being switched to.
        LivePublisher.switchCamera();
        if (!frontCamera && ScreenUtil.hasCamera(1)) {
            useFrontCamera();
        } else if (frontCamera && ScreenUtil.hasCamera(0)) {
            useBackCamera();
        }
    }

    private void useFrontCamera() {
        frontCamera = true;
    }

    private void useBackCamera() {
        frontCamera = false;
    }

    // -------------------------------------直播相关------------------------------

    @Override
    public void setListener(IntValueListener listener) {
        this.listener = listener;
    }

    @Override
    public Bitmap capturePicture() {
        return LivePublisher.capturePicture();
    }

    @Override
    public void setMicVolume(float volume) {
        // Scales 0..1 to the library's integer range by multiplying by 128 and truncating: 0.5
        // becomes 64 and 1.0 becomes 128.
        LivePublisher.setMicVolume((int) (128 * volume));
    }

    @Override
    public void prepare() {
        // If the intent has no "bean" extra, liveBean stays null and initStreamer skips all setup.
        liveBean = activity.getIntent().getParcelableExtra("bean");
        initStreamer();
    }

    @Override
    public void onResume() {
        // Acts only after onActivityStop has paused. It resumes the library and, if a channel
        // exists and the network type is not 1, pushes to the switcher's current URL again.
        if (paused) {
            paused = false;
            LivePublisher.OnActivityResume();
            if (pusher != null && DeviceUtil.getNetworkType(activity) != 1) {
                // restarting is set before the start is queued, so an onActivityStop arriving
                // before event 2000 cannot stop this new push.
                restarting = true;
                startPushing(pusher.currentUrl());
            }
        }
    }

    @Override
    public void onActivityStart() {

    }

    @Override
    public void onActivityStop() {
        // While a restart from onResume is pending, the stop is skipped entirely and paused stays
        // false.
        if (!restarting) {
            LogUtil3.log("YixiaStreamerManager", "执行我。。。。。。。。activityStop");
            if (!paused) {
                paused = true;
                stopPushing();
                LivePublisher.OnActivityPause();
            }
        }
    }

    @Override
    public void onActivityDestroy() {
        LogUtil3.log("YixiaStreamerManager", "执行我。。。。。。。。activityDestroy");
        // Drops any queued event messages so none are handled after the activity is gone.
        handler.removeCallbacksAndMessages(null);
        // Teardown errors are ignored so that the executor is still shut down and the paused flag
        // still reset.
        try {
            LivePublisher.unregisterPlugReceiver(activity);
            LivePublisher.stopPreview();
        } catch (Exception e) {
        }
        // Tasks already queued still run, but any start or stop queued later is silently discarded
        // by DiscardPolicy.
        executor.shutdown();
        paused = false;
    }

    @Override
    public void onNetStatisticsCallback(int status, String log) {

    }

    @Override
    public int onWillSendPrivateData(byte[] data, int len) {
        return 0;
    }

    @Override
    public void onEventCallback(int event, String log) {
        LogUtil3.log("YixiaStreamerManager", "推流器回调:" + event);
        // The library event code becomes msg.what and is handled by the switch in the main-thread
        // handler.
        handler.sendEmptyMessage(event);
    }

    @Override
    public void onVideoData(byte[] data, int len, int w, int h, long stamp) {

    }

    @Override
    public void onAudioData(byte[] data, int len) {

    }

    /**
     * Returns the input texture unchanged, so preview frames pass through unfiltered.
     */
    @Override
    public int onDrawFramePreProcess(int texture, int w, int h, int[] paramArrayOfInt, int i, boolean flag, long paramLong) {
        /**
         * 加滤镜处理的地方
         */
        return texture;
    }

    @Override
    public void onSurfaceChangedPreProcess(GL10 paramGL10, int w, int h) {

    }

    @Override
    public void onSurfaceCreatedPreProcess(GL10 paramGL10, EGLConfig paramEGLConfig, int i) {

    }

    @Override
    public void onPreViewSuccess() {
        LogUtil3.log("YixiaStreamerManager", "onPreViewSuccess");
        // Code 22 is sent only when no channel exists, the network type is not 1 and the bean is
        // loaded, which are the same conditions openPushChannel checks. The listener is not
        // null-checked here.
        if (pusher == null && DeviceUtil.getNetworkType(activity) != 1 && liveBean != null) {
            listener.onValueChanged(22);
        }
    }

    /**
     * 初始化推流通道，拉流地址设置回调
     */
    public void openPushChannel() {
        // The pusher == null check means the switcher is created once, from the bean's RTMP URL.
        // startPlay is posted to the main handler rather than called directly.
        if (pusher == null && DeviceUtil.getNetworkType(activity) != 1 && liveBean != null) {
            LogUtil3.log("YixiaStreamerManager", "原地址：" + liveBean.getRtmpurl());
            pusher = new PlayUrlSwitcher(liveBean.getRtmpurl());
            pusher.setListener(new UrlCallback());
            handler.post(new Runnable() {
                @Override
                public void run() {
                    pusher.startPlay();
                }
            });
        }
    }

    private void handlePushFailure() {
        // Tells the host screen when it is a RecordActivity, queues a stop, and sends code 21 to
        // the listener if one is set.
        if (activity instanceof RecordActivity) {
            ((RecordActivity) activity).onPublishFailed();
        }
        stopPushing();
        if (listener != null) {
            listener.onValueChanged(21);
        }
    }

    /**
     * Every URL change from the switcher restarts the push on the switcher's current URL, using
     * the same ordered stop-then-start as setUrl.
     */
    private class UrlCallback implements PlayUrlSwitcher.UrlChangeListener {
        @Override
        public void onUrlChanged() {
            if (pusher != null) {
                LogUtil3.log("YixiaStreamerManager", "当前地址：" + pusher.currentUrl());
                restartPushing(pusher.currentUrl());
            }
        }
    }

}
