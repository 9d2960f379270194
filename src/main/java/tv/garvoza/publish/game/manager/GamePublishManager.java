/*
 * Captures the screen through a MediaProjection into an ImageReader; a background thread polls the
 * reader at a fixed interval, packs each RGBA frame and hands it to LivePublisher, which sends it
 * over RTMP along with microphone audio. One of the two setup methods must run first to choose a
 * StreamPreset and configure LivePublisher. Then setMediaProjection and startScreenCapture create
 * the reader and virtual display at that preset's size, and startPublish builds the URL switcher
 * and starts the capture thread. Publisher events are posted to a main-looper Handler, which
 * reports to the PublishCallback and restarts RTMP on failure codes. The volatile isPushing flag
 * is what stops the capture thread.
 */
package tv.garvoza.publish.game.manager;

import android.content.Context;
import android.graphics.PixelFormat;
import android.hardware.display.DisplayManager;
import android.hardware.display.VirtualDisplay;
import android.media.Image;
import android.media.ImageReader;
import android.media.projection.MediaProjection;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.annotation.RequiresApi;

import com.yixia.base.util.PreferenceHelper;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import tv.garvoza.base.util.LogUtil3;
import tv.garvoza.live.media.LivePublisher;
import tv.garvoza.play.util.DeviceUtil;
import tv.garvoza.publish.game.model.StreamPreset;
import tv.garvoza.publish.playurl.PlayUrlSwitcher;

public class GamePublishManager implements LivePublisher.LivePublishDelegate {

    /**
     * Created lazily by getInstance; it is public, so it can also be assigned directly.
     */
    public static GamePublishManager instance = null;
    private ImageReader imageReader;
    private VirtualDisplay virtualDisplay;
    private MediaProjection mediaProjection;
    /**
     * Sets the encoder parameters, the capture size and the frame interval. It stays CHIGH until a
     * setup method replaces it, and unmatched setup codes leave the previous value in place.
     */
    public StreamPreset quality = StreamPreset.CHIGH;
    /**
     * The last frame passed to LivePublisher, sent again when no new image is ready; it stays null
     * until the first frame is copied.
     */
    private ByteBuffer frameBuffer = null;
    private Context context;
    /**
     * Volatile because callers write it while the capture thread reads it on each pass of its
     * loop.
     */
    private volatile boolean isPushing = false;
    /**
     * Cleared by pausePublish: the loop keeps sleeping but stops reading images.
     */
    private boolean isCapturing = false;
    private boolean readerReady = false;
    private PublishCallback callback;
    private PlayUrlSwitcher rtmpPublisher;
    private Observer<Integer> statusSubscriber;
    /**
     * Used by retryPublish as the target when rtmpPublisher is null.
     */
    private String pushUrl;

    /**
     * Synchronized so concurrent first calls create only one instance.
     */
    public static synchronized GamePublishManager getInstance() {
        if (GamePublishManager.instance == null) {
            GamePublishManager.instance = new GamePublishManager();
        }
        return GamePublishManager.instance;
    }

    private GamePublishManager() {

    }

    /**
     * Maps type 1–4 and useGuiLite to a preset and a report code; e.g. type 2 with useGuiLite true
     * gives CMIDDLE and 4. Any other type keeps quality and stores 6. useGuiLite is unboxed in
     * each case, so null throws NullPointerException for types 1–4.
     */
    public void setupPublisher(Context context, int type, Boolean useGuiLite) {
        this.context = context;
        int reportType = 6;
        switch (type) {
            case 1:
                if (useGuiLite) {
                    reportType = 2;
                    quality = StreamPreset.CLOW;
                } else {
                    reportType = 1;
                    quality = StreamPreset.LOW;
                }
                break;
            case 2:
                if (useGuiLite) {
                    reportType = 4;
                    quality = StreamPreset.CMIDDLE;
                } else {
                    reportType = 3;
                    quality = StreamPreset.MIDDLE;
                }
                break;
            case 3:
                if (useGuiLite) {
                    reportType = 6;
                    quality = StreamPreset.CHIGH;
                } else {
                    reportType = 5;
                    quality = StreamPreset.HIGH;
                }
                break;
            case 4:
                if (useGuiLite) {
                    reportType = 8;
                    quality = StreamPreset.CSUPER;
                } else {
                    reportType = 7;
                    quality = StreamPreset.SUPER;
                }
                break;
        }
        PreferenceHelper.getInstance().putInt("last_streamerparams_type", reportType);


        // The delegate is set before any parameters, so events from the later calls reach
        // onEventCallback. Input and output video size are both the preset size, audio is fixed at
        // 44100, and camera video is off so that only screen frames are sent.
        LivePublisher.init(context);
        LivePublisher.setDelegate(this);
        LivePublisher.setLogLevel(true);
        LivePublisher.setAudioParams(44100, quality.getAudioBitrate(), 1, quality.getChannels());
        LivePublisher.setVideoParams(quality.getWidth(), quality.getHeight(), quality.getWidth(), quality.getHeight(), quality.getMinFps(), quality.getMaxFps(), quality.getMinBitrate(), quality.getMaxBitrate(), 1, 3, true);
        LivePublisher.setDenoiseEnable(true);
        LivePublisher.setCamAudioEnable(true);
        LivePublisher.setCamVideoEnable(false);

        LivePublisher.startPreview(null, 0);
    }

    /**
     * Odd codes 1, 3, 5 choose LOW, MIDDLE and HIGH, and even codes choose the C variant of the
     * preceding level; e.g. 4 gives CMIDDLE. Unlike setupPublisher, nothing is stored in
     * preferences.
     */
    public void setupPublisherForQuality(Context context, int quality1) {
        this.context = context;
        switch (quality1) {
            case 1:
                quality = StreamPreset.LOW;
                break;
            case 2:
                quality = StreamPreset.CLOW;
                break;
            case 3:
                quality = StreamPreset.MIDDLE;
                break;
            case 4:
                quality = StreamPreset.CMIDDLE;
                break;
            case 5:
                quality = StreamPreset.HIGH;
                break;
            case 6:
                quality = StreamPreset.CHIGH;
                break;
        }
        LivePublisher.init(context);
        LivePublisher.setDelegate(this);
        LivePublisher.setLogLevel(true);
        LivePublisher.setAudioParams(44100, quality.getAudioBitrate(), 1, quality.getChannels());
        LivePublisher.setVideoParams(quality.getWidth(), quality.getHeight(), quality.getWidth(), quality.getHeight(), quality.getMinFps(), quality.getMaxFps(), quality.getMinBitrate(), quality.getMaxBitrate(), 1, 3, true);
        LivePublisher.setDenoiseEnable(true);
        LivePublisher.setCamAudioEnable(true);
        LivePublisher.setCamVideoEnable(false);

        LivePublisher.startPreview(null, 0);
    }

    /**
     * Must be called before startScreenCapture, which does nothing while this is null.
     */
    public void setMediaProjection(MediaProjection mediaProjection) {
        this.mediaProjection = mediaProjection;
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void startScreenCapture() {
        if (mediaProjection != null) {
            // The reader buffers up to 25 RGBA images. The virtual display has the same width and
            // height and renders into the reader's surface at density 1.
            imageReader = ImageReader.newInstance(quality.getWidth(), quality.getHeight(), PixelFormat.RGBA_8888, 25);
            virtualDisplay = mediaProjection.createVirtualDisplay("gamerecord",
                    quality.getWidth(), quality.getHeight(), 1,
                    DisplayManager.VIRTUAL_DISPLAY_FLAG_PUBLIC,
                    imageReader.getSurface(),
                    null, null);
            // The listener only records the reader and sets readerReady on the first image; frames
            // are pulled by the capture thread through acquireLatestImage. Handler() binds to the
            // calling thread's Looper, so this must run on a thread that has one.
            imageReader.setOnImageAvailableListener(new ImageReader.OnImageAvailableListener() {
                @Override
                public void onImageAvailable(ImageReader imageReader) {
                    if (!readerReady) {
                        GamePublishManager.this.imageReader = imageReader;
                        readerReady = true;
                    }
                }
            }, new Handler());

        }
    }


    /**
     * Both flags are set before the thread starts, so its first pass already captures.
     */
    public void startPublish(final String PushUrl) {
        isCapturing = true;
        isPushing = true;


        if (pushThread != null) {
            pushThread = null;
        }

        this.pushUrl = PushUrl;

        rtmpPublisher = new PlayUrlSwitcher(PushUrl);
        // 更新地址
        rtmpPublisher.setListener(new PlayUrlSwitcher.UrlChangeListener() {
            @Override
            public void onUrlChanged() {
                // Stops the running session, then publishes to the switcher's new current URL.
                LogUtil3.log("GamePublishManager", "当前推流地址是" + rtmpPublisher.currentUrl());
                LivePublisher.stopPublishRtmp();
                LivePublisher.startPublishRtmp(rtmpPublisher.currentUrl());
            }
        });
        // Only onComplete acts: it calls rtmpPublisher.startPlay(). The other overrides ignore their
        // input.
        statusSubscriber = new Observer<Integer>() {
            @Override
            public void onSubscribe(Disposable subscription) {

            }

            @Override
            public void onNext(Integer integer) {

            }

            @Override
            public void onError(Throwable throwable) {

            }

            @Override
            public void onComplete() {
                rtmpPublisher.startPlay();
            }
        };
        // The thread starts once statusSubscriber is set: its first pass hands the subscriber on.
        pushThread = new Thread(captureRunnable);
        pushThread.start();
    }

    private Thread pushThread;
    /**
     * Runs on pushThread from the first GL init until isPushing is seen false or any exception
     * escapes the loop; in both cases GL is uninitialised before the reader is closed.
     */
    Runnable captureRunnable = new Runnable() {
        @RequiresApi(api = Build.VERSION_CODES.KITKAT)
        @Override
        public void run() {
            // Integer division: a min fps of 15 gives 66 ms between polls. A min fps of 0 throws
            // ArithmeticException before the try block.
            int desiredFrameInterval = 1000 / quality.getMinFps();
            LivePublisher.OnInitGL();


            if (statusSubscriber != null) {
                // Observable.just subscribes synchronously, so onNext and then onComplete run on
                // this thread before the first wait.
                Observable.just(1)
                        .subscribe(statusSubscriber);
            }
            try {
                while (true) {

                    // The sleep comes before the stop check, so stopping takes effect within one
                    // interval.
                    waitFrameInterval(desiredFrameInterval);

                    if (!isPushing) {
                        LivePublisher.OnUnInitGL();
                        break;
                    }

                    // While paused or before startScreenCapture, each pass only sleeps.
                    if (isCapturing && imageReader != null) {

                        // Drops older buffered images and returns the newest, or null if none
                        // arrived since the last call.
                        Image image = imageReader.acquireLatestImage();
                        if (null == image) {
                            // Resends the previous frame to keep the stream fed; before any frame
                            // is copied this passes null.
                            LivePublisher.putScreenData(frameBuffer, 0);
                            continue;
                        }
                        Image.Plane[] planes = image.getPlanes();
                        ByteBuffer byteBuffer = planes[0].getBuffer();
                        int width = image.getWidth();              // 图像宽度
                        int height = image.getHeight();              // 图像高度
                        int pixelStride = planes[0].getPixelStride();      // 获取像素间隔
                        int rowStride = planes[0].getRowStride();

                        // Bytes of padding at the end of each row. For example, width 720,
                        // pixelStride 4 and rowStride 2944 give 2944 − 2880 = 64 bytes (16
                        // pixels). With padding, rows are copied into a tight width × pixelStride
                        // buffer. Without it, the plane buffer is copied whole.
                        int rowPadding = rowStride - pixelStride * width;
                        // Dividing by pixelStride counts padding shorter than one pixel as none:
                        // padding 2 with pixelStride 4 gives 0 and takes the whole-buffer branch.
                        if ((rowPadding / pixelStride) > 0) {
                            byte[] screenbytes = new byte[width * height * pixelStride];
                            // The whole plane is read into a heap array so each row can be copied
                            // from offset h × rowStride.
                            byte[] buffer_byte = new byte[byteBuffer.remaining()];
                            byteBuffer.get(buffer_byte, 0, buffer_byte.length);
                            if (buffer_byte.length == 0) {
                                System.out.println("buffer_remaining:" + byteBuffer.remaining());
                                continue;
                            }
                            for (int h = 0; h < height; h++) {
                                // (各行padding的字节长度都是<rowPadding>)拷贝各行有效图片像素数据(不包括各行Padding的值)
                                System.arraycopy(buffer_byte, h * rowStride,//源数组、源数组对象起始下标，
                                        screenbytes, width * h * pixelStride,//目标数组起始下标，需要拷贝的数组元素个数
                                        width * pixelStride);//width * pixelStride 指得是每一行的宽度(byte数)
                            }

                            // The packed heap array replaces the plane buffer as the frame to
                            // send.
                            byteBuffer = ByteBuffer.wrap(screenbytes);
                        } else {
                            // The plane buffer belongs to the Image and is invalid after close, so
                            // it is copied into a direct buffer; flip sets the position back to 0
                            // with the limit at the copied length.
                            ByteBuffer copy = ByteBuffer.allocateDirect(byteBuffer.remaining());
                            copy.put(byteBuffer);
                            copy.flip();
                            byteBuffer = copy;
                        }
                        frameBuffer = byteBuffer;
                        LivePublisher.putScreenData(frameBuffer, 0);
                        // Returns the image to the reader's 25-slot queue; this must come after
                        // the copy above.
                        image.close();
                    }

                }
            } catch (Exception e) {
                // Any exception ends capture for good and reports state 1 on this thread, not on
                // the main looper.
                e.printStackTrace();
                LivePublisher.OnUnInitGL();
                if (callback != null) {
                    callback.onStateChanged(1);
                }
            }

            // Runs after a normal stop and after an exception alike; the field still refers to the
            // closed reader afterwards.
            if (imageReader != null) {
                imageReader.close();
            }
        }
    };



    /**
     * Clearing isPushing makes the capture thread leave its loop after its current sleep. The
     * fields are not reset, so setup must run again before the next publish.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public void release() {
        context = null;
        LivePublisher.stopPublishRtmp();
        LivePublisher.stopPreview();
        isPushing = false;
        if (virtualDisplay != null) {
            virtualDisplay.release();
        }
        if (mediaProjection != null) {
            mediaProjection.stop();
        }
    }

    /**
     * Stops RTMP but leaves isPushing set, so the thread keeps running and failure events can
     * still trigger retries.
     */
    public void pausePublish() {
        isCapturing = false;
        LivePublisher.stopPublishRtmp();
    }

    /**
     * Needs startPublish first, because rtmpPublisher is dereferenced here.
     */
    public void resumePublish() {
        isCapturing = true;
        LivePublisher.stopPublishRtmp();
        LivePublisher.startPublishRtmp(rtmpPublisher.currentUrl());
    }

    /**
     * 等待时间
     */
    private void waitFrameInterval(int desiredFrameInterval) {
        try {
            Thread.currentThread();
            Thread.sleep(desiredFrameInterval);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    int frameIndex = 0;
    @Override
    public void onNetStatisticsCallback(int i, String s) {

    }

    @Override
    public int onWillSendPrivateData(byte[] bytes, int i) {
        return 0;
    }

    /**
     * Called from the publisher's side; the code becomes msg.what so that handling runs on the
     * main looper.
     */
    @Override
    public void onEventCallback(int i, String s) {
        eventHandler.sendEmptyMessage(i);
    }

    @Override
    public void onVideoData(byte[] bytes, int i, int i1, int i2, long l) {

    }

    @Override
    public void onAudioData(byte[] bytes, int i) {

    }

    @Override
    public int onDrawFramePreProcess(int i, int i1, int i2, int[] ints, int i3, boolean b, long l) {
        return 0;
    }

    @Override
    public void onSurfaceChangedPreProcess(GL10 gl10, int i, int i1) {

    }

    @Override
    public void onSurfaceCreatedPreProcess(GL10 gl10, EGLConfig eglConfig, int i) {

    }

    @Override
    public void onPreViewSuccess() {

    }

    /**
     * Does nothing, not even a retry, while callback is null. 2001 calls onStarted, 2004 calls
     * onPaused, 2002 and 2005 call retryPublish, and all other codes are only logged.
     */
    private Handler eventHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (callback != null) {
                LogUtil3.log("GamePublishManager", "推流状态码" + msg.what);
                switch (msg.what) {
                    case 2000:
                        LogUtil3.log("GamePublishManager", "正在推流");
                        break;
                    case 2100:
                        LogUtil3.log("GamePublishManager", "麦克风静音");
                        break;
                    case 2101:
                        LogUtil3.log("GamePublishManager", "麦克风恢复");
                        break;
                    case 2001:
                        LogUtil3.log("GamePublishManager", "推流成功");
                        callback.onStarted();
                        break;
                    case 2002:
                        LogUtil3.log("GamePublishManager", "推流失败");
                        retryPublish();
                        break;
                    case 2004:
                        LogUtil3.log("GamePublishManager", "推流结束");
                        callback.onPaused();
                        break;
                    case 2102:
                        LogUtil3.log("GamePublishManager", "摄像头传输关闭");
                        break;
                    case 2103:
                        LogUtil3.log("GamePublishManager", "摄像头传输打开");
                        break;
                    case 2005:
                        LogUtil3.log("GamePublishManager", "网络异常,推流中断");
                        retryPublish();
                        break;
                    case 2008:
                        LogUtil3.log("GamePublishManager", "网络很慢很慢");
                        break;
                }
            }
        }
    };

    /**
     * onStarted and onPaused arrive on the main thread, while onStateChanged(1) comes from the
     * capture thread or a retry thread.
     */
    public interface PublishCallback {
        void onStarted();
        void onStateChanged(int code);
        void onPaused();
    }

    public void setPublishCallback(final PublishCallback callback) {
        this.callback = callback;
    }

    /**
     * Ignored once publishing is stopped. Each failure event starts its own thread with no retry
     * limit. Network type 1 ends with onStateChanged(1). Any other type restarts RTMP at the
     * switcher's URL, or at pushUrl if none exists.
     */
    private void retryPublish() {
        if (!isPushing) {
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Runs on a new thread per event, reading context and rtmpPublisher as they are
                // when the thread runs.
                if (DeviceUtil.getNetworkType(context) != 1) {
                    LivePublisher.stopPublishRtmp();

                    if (rtmpPublisher != null) {
                        LivePublisher.startPublishRtmp(rtmpPublisher.currentUrl());
                    } else {
                        LivePublisher.startPublishRtmp(pushUrl);
                    }

                    LogUtil3.log("GamePublishManager", "推流失败了，但是网络完好，重推。。。。");
                } else {
                    LogUtil3.log("GamePublishManager", "推流彻底结束。。。。");
                    // callback was non-null when the handler dispatched here, but it is not
                    // checked again on this thread.
                    callback.onStateChanged(1);
                    LivePublisher.stopPublishRtmp();
                }
            }
        }).start();
    }
}
