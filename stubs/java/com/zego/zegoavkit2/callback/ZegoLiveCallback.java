// Stand-in for Zego's ZegoLiveCallback (com.zego.zegoavkit2.callback).
package com.zego.zegoavkit2.callback;

import android.graphics.Bitmap;

import com.zego.zegoavkit2.AuxData;
import com.zego.zegoavkit2.ZegoAVKitCommon;

import java.util.HashMap;

public interface ZegoLiveCallback {

    /** error 0 is success. */
    void onLoginChannel(String channel, int error);

    void onPublishSucc(String streamId, String channel, HashMap<String, Object> info);

    /** retCode 1 is a normal stop. */
    void onPublishStop(int retCode, String streamId, String channel);

    void onPublishQulityUpdate(String streamId, int quality, double videoFPS, double videoBitrate);

    void onTakeLocalViewSnapshot(Bitmap bitmap);

    void onTakeRemoteViewSnapshot(Bitmap bitmap, ZegoAVKitCommon.ZegoRemoteViewIndex index);

    AuxData onAuxCallback(int dataLen);

    void onCaptureVideoSize(int width, int height);

    void onMixStreamConfigUpdate(int errorCode, String mixStreamId, HashMap<String, Object> info);

    void onPlayQualityUpdate(String streamId, int quality, double videoKBS, double audioKBS);

    void onPlaySucc(String streamId, String channel);

    /** error 1 is a normal stop. */
    void onPlayStop(int error, String streamId, String channel);

    void onVideoSizeChanged(String streamId, int width, int height);
}
