/*
 * Keeps all of its state in static fields, so there is one publisher per process and any part of
 * the app can drive it once init and setDelegate have run. Many setters only store or log a value,
 * and several calls do nothing at all. The calls that change what the delegate hears are
 * startPreview, startPublishRtmp, stopPublishRtmp and the mic and camera toggles. Each event and
 * the preview callback is posted to the main thread with the delegate read when the call is made,
 * and the permission checks read the context stored by init.
 */
package tv.garvoza.live.media;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The live publisher: camera preview and the push of a stream to an RTMP address. This build has
 * no encoder or RTMP client, so it keeps the settings, shows no camera picture and sends nothing;
 * it reports to the delegate as a publisher does (preview ready, 2001 published, 2004 ended,
 * 2100 / 2101 microphone off / on, 2102 / 2103 camera off / on) so the live flow runs.
 */
public class LivePublisher {

    private static final String TAG = "LivePublisher";

    /**
     * Sent right before EVENT_PUBLISH_SUCCESS by startPublishRtmp.
     */
    public static final int EVENT_PUBLISHING = 2000;
    public static final int EVENT_PUBLISH_SUCCESS = 2001;
    /**
     * Sent only when startPublishRtmp gets a null or empty address.
     */
    public static final int EVENT_PUBLISH_FAILED = 2002;
    public static final int EVENT_PUBLISH_END = 2004;
    public static final int EVENT_MIC_OFF = 2100;
    public static final int EVENT_MIC_ON = 2101;
    public static final int EVENT_CAMERA_OFF = 2102;
    public static final int EVENT_CAMERA_ON = 2103;

    /**
     * Hears the publisher.
     */
    public interface LivePublishDelegate {

        void onEventCallback(int event, String message);

        void onNetStatisticsCallback(int status, String log);

        int onWillSendPrivateData(byte[] data, int length);

        void onVideoData(byte[] data, int length, int width, int height, long timestamp);

        void onAudioData(byte[] data, int length);

        int onDrawFramePreProcess(int texture, int width, int height, int[] matrix, int rotation,
                                  boolean mirror, long timestamp);

        void onSurfaceChangedPreProcess(GL10 gl, int width, int height);

        void onSurfaceCreatedPreProcess(GL10 gl, EGLConfig config, int texture);

        void onPreViewSuccess();
    }

    /**
     * Events and the preview callback go through this, so the delegate hears them on the main
     * thread whatever thread made the call.
     */
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    /**
     * The application context, so holding it statically keeps no activity alive; it stays null
     * until init runs.
     */
    private static Context context;
    private static LivePublishDelegate delegate;
    private static String publishUrl;
    private static boolean previewing;
    private static boolean micEnabled = true;
    private static boolean camVideoEnabled = true;
    private static boolean camAudioEnabled = true;
    private static boolean mirror;
    private static int cameraId;
    /**
     * Kept within 0..128; 128 is the starting value.
     */
    private static int micVolume = 128;
    private static BroadcastReceiver plugReceiver;

    public static void init(Context ctx) {
        context = ctx.getApplicationContext();
    }

    public static void setDelegate(LivePublishDelegate publishDelegate) {
        delegate = publishDelegate;
    }

    public static void setLogLevel(boolean verbose) {
    }

    public static void setAudioParams(int sampleRate, int bitrate, int aacProfile, int channels) {
        Log.d(TAG, "audio " + sampleRate + "Hz " + bitrate + "bps " + channels + "ch");
    }

    public static void setVideoParams(int width, int height, int encodeWidth, int encodeHeight, int fps, int gop,
                                      int maxBitrate, int minBitrate, int fillMode, int format, boolean softEncode) {
        Log.d(TAG, "video " + encodeWidth + "x" + encodeHeight + " " + fps + "fps");
    }

    public static void setDenoiseEnable(boolean enable) {
    }

    public static void enableReverbProcess(boolean enable) {
    }

    public static void setWaterMarks(String path, int x, int y, int margin) {
    }

    public static void setCamAudioEnable(boolean enable) {
        camAudioEnabled = enable;
    }

    public static void setCamVideoEnable(boolean enable) {
        camVideoEnabled = enable;
        // The event is sent whether or not the value changed, so two calls with false send two
        // EVENT_CAMERA_OFF.
        event(enable ? EVENT_CAMERA_ON : EVENT_CAMERA_OFF, "");
    }

    public static void setMicEnable(boolean enable) {
        micEnabled = enable;
        event(enable ? EVENT_MIC_ON : EVENT_MIC_OFF, "");
    }

    public static void setMicVolume(int volume) {
        // A value of 200 becomes 128 and -5 becomes 0.
        micVolume = Math.max(0, Math.min(128, volume));
    }

    /**
     * Starts the preview on view with the camera (0 back, 1 front); -1 without camera rights.
     */
    public static int startPreview(GLSurfaceView view, int camera) {
        // The camera right is checked only while camera video is enabled; with video off the
        // preview starts without it.
        if (camVideoEnabled && checkCameraRight() < 0) {
            return -1;
        }
        // The view is not used; starting the preview only records the camera id and the previewing
        // flag.
        cameraId = camera;
        previewing = true;
        final LivePublishDelegate d = delegate;
        if (d != null) {
            // Posted, so onPreViewSuccess arrives after this method has returned 0.
            MAIN.post(new Runnable() {
                @Override
                public void run() {
                    d.onPreViewSuccess();
                }
            });
        }
        return 0;
    }

    public static void stopPreview() {
        previewing = false;
    }

    public static void switchCamera() {
        // Toggles between 0 and 1; any other id, such as 2, becomes 0.
        cameraId = cameraId == 0 ? 1 : 0;
    }

    public static void openMirror(boolean open) {
        mirror = open;
    }

    /**
     * A frame of the preview; this build has no camera picture, so null.
     */
    public static Bitmap capturePicture() {
        return null;
    }

    public static int startPublishRtmp(String url) {
        // TextUtils.isEmpty covers both null and the empty string; the failure is reported to the
        // delegate and returned as -1.
        if (TextUtils.isEmpty(url)) {
            event(EVENT_PUBLISH_FAILED, "no address");
            return -1;
        }
        publishUrl = url;
        Log.i(TAG, "publish to " + url);
        // Both events are posted in order, so the delegate sees publishing and then success for
        // the same address.
        event(EVENT_PUBLISHING, url);
        event(EVENT_PUBLISH_SUCCESS, url);
        return 0;
    }

    public static int stopPublishRtmp() {
        // The end is reported only after a publish began, so repeated stops send a single
        // EVENT_PUBLISH_END.
        if (publishUrl != null) {
            publishUrl = null;
            event(EVENT_PUBLISH_END, "");
        }
        return 0;
    }

    /**
     * A frame of screen capture for a game live.
     */
    public static void putScreenData(ByteBuffer data, int rotation) {
    }

    public static void OnInitGL() {
    }

    public static void OnUnInitGL() {
    }

    public static void OnActivityResume() {
    }

    public static void OnActivityPause() {
    }

    /**
     * Hears headphones being plugged in or out while publishing.
     */
    public static void registerPlugReceiver(Context ctx) {
        // Registers at most once; later calls keep the first receiver even when given another
        // context.
        if (plugReceiver != null) {
            return;
        }
        plugReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                // The intent's state extra is logged, with -1 standing for a missing extra.
                Log.d(TAG, "headset state " + intent.getIntExtra("state", -1));
            }
        };
        ctx.registerReceiver(plugReceiver, new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
    }

    public static void unregisterPlugReceiver(Context ctx) {
        if (plugReceiver != null) {
            try {
                // The context should be one the receiver was registered on; otherwise the
                // IllegalArgumentException is swallowed and the reference is still dropped.
                ctx.unregisterReceiver(plugReceiver);
            } catch (IllegalArgumentException ignored) {
            }
            plugReceiver = null;
        }
    }

    /**
     * 0 when the camera may be used, -1 when not.
     */
    public static int checkCameraRight() {
        return granted(Manifest.permission.CAMERA) ? 0 : -1;
    }

    /**
     * 0 when the microphone may be used, -1 when not.
     */
    public static int checkAudioMicRight() {
        return granted(Manifest.permission.RECORD_AUDIO) ? 0 : -1;
    }

    private static boolean granted(String permission) {
        if (context == null) {
            // Before init every check passes, so startPreview and both right checks report
            // success.
            return true;
        }
        // checkCallingOrSelfPermission covers the app itself as well as any calling process.
        return context.checkCallingOrSelfPermission(permission) == PackageManager.PERMISSION_GRANTED;
    }

    private static void event(final int code, final String message) {
        final LivePublishDelegate d = delegate;
        if (d == null) {
            return;
        }
        MAIN.post(new Runnable() {
            @Override
            public void run() {
                d.onEventCallback(code, message);
            }
        });
    }
}
