// Stand-in for Zego's ZegoAVKit (com.zego.zegoavkit2): live co-hosting media is a device/service not rebuilt here.
package com.zego.zegoavkit2;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;

import com.zego.zegoavkit2.callback.ZegoLiveCallback;
import com.zego.zegoavkit2.entity.ZegoUser;

import java.util.HashMap;

/**
 * Keeps the session state (channel, published and played streams, device switches) and answers
 * through the callback as the kit would, on the main thread. No audio or video flows.
 */
public class ZegoAVKit {

    /** Return code of a stop asked for by the app. */
    public static final int STOP_NORMAL = 1;

    private final Handler main = new Handler(Looper.getMainLooper());
    private ZegoLiveCallback callback;
    private ZegoUser user;
    private String channel;
    private String publishStreamId;
    private final HashMap<ZegoAVKitCommon.ZegoRemoteViewIndex, String> playing = new HashMap<>();
    private final HashMap<ZegoAVKitCommon.ZegoRemoteViewIndex, View> remoteViews = new HashMap<>();
    private View localView;
    private boolean previewing;
    private boolean mic;
    private boolean camera;
    private boolean speaker;
    private boolean frontCam = true;
    private int beautifyFeature;
    private float sharpenFactor;
    private float polishStep;
    private float polishFactor;
    private float whitenFactor;

    public ZegoAVKit() {
    }

    /**
     * The appId and signKey are not checked here, and this always returns true. The real kit uses
     * them to authenticate with Zego's service, so init can fail there.
     */
    public boolean init(long appId, byte[] signKey, Context context) {
        return true;
    }

    public void setZegoLiveCallback(ZegoLiveCallback callback) {
        this.callback = callback;
    }

    /**
     * Always reports success (error 0) to the callback. The real kit can report a login failure
     * through the same callback.
     */
    public boolean loginChannel(ZegoUser user, final String channel) {
        this.user = user;
        this.channel = channel;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onLoginChannel(channel, 0);
                }
            }
        });
        return true;
    }

    public boolean logoutChannel() {
        channel = null;
        user = null;
        return true;
    }

    public boolean startPublish(String title, final String streamId) {
        if (channel == null) {
            return false;
        }
        publishStreamId = streamId;
        final String ch = channel;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPublishSucc(streamId, ch, new HashMap<String, Object>());
                }
            }
        });
        return true;
    }

    public boolean stopPublish() {
        if (publishStreamId == null) {
            return false;
        }
        final String streamId = publishStreamId;
        final String ch = channel;
        publishStreamId = null;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPublishStop(STOP_NORMAL, streamId, ch);
                }
            }
        });
        return true;
    }

    public boolean startPlayStream(final String streamId, ZegoAVKitCommon.ZegoRemoteViewIndex index) {
        if (channel == null) {
            return false;
        }
        playing.put(index, streamId);
        final String ch = channel;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPlaySucc(streamId, ch);
                }
            }
        });
        return true;
    }

    public boolean stopPlayStream(final String streamId) {
        if (!playing.values().remove(streamId)) {
            return false;
        }
        final String ch = channel;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onPlayStop(STOP_NORMAL, streamId, ch);
                }
            }
        });
        return true;
    }

    public void setLocalView(View view) {
        localView = view;
    }

    /**
     * Empty in this stub, so the mode is not kept, whereas the real kit applies it to how video
     * fills the view. setRemoteViewMode is likewise empty.
     */
    public void setLocalViewMode(ZegoAVKitCommon.ZegoVideoViewMode mode) {
    }

    public void setRemoteView(ZegoAVKitCommon.ZegoRemoteViewIndex index, View view) {
        if (view == null) {
            remoteViews.remove(index);
        } else {
            remoteViews.put(index, view);
        }
    }

    public void setRemoteViewMode(ZegoAVKitCommon.ZegoRemoteViewIndex index, ZegoAVKitCommon.ZegoVideoViewMode mode) {
    }

    public boolean startPreview() {
        previewing = localView != null;
        return previewing;
    }

    public boolean stopPreview() {
        previewing = false;
        return true;
    }

    public void enableMic(boolean enable) {
        mic = enable;
    }

    public void enableCamera(boolean enable) {
        camera = enable;
    }

    public void enableSpeaker(boolean enable) {
        speaker = enable;
    }

    public void setFrontCam(boolean front) {
        frontCam = front;
    }

    /**
     * Empty here, so no mirroring is applied, unlike the real kit. enableCaptureMirror is likewise
     * empty.
     */
    public void enablePreviewMirror(boolean enable) {
    }

    public void enableCaptureMirror(boolean enable) {
    }

    public boolean enableBeautifying(int feature) {
        beautifyFeature = feature;
        return true;
    }

    public void setSharpenFactor(float factor) {
        sharpenFactor = factor;
    }

    public void setPolishStep(float step) {
        polishStep = step;
    }

    public void setPolishFactor(float factor) {
        polishFactor = factor;
    }

    public void setWhitenFactor(float factor) {
        whitenFactor = factor;
    }

}
