/*
 * Lazily creates one shared manager and, on first request, one ZegoAVKit; both getters are
 * synchronized, so concurrent first calls still yield a single object.
 */
package tv.garvoza.play.zego;

import com.zego.zegoavkit2.ZegoAVKit;

/**
 * 连麦直播间共用的一个 Zego 实例
 */
public class ZegoKitManager {

    private static ZegoKitManager instance;
    private ZegoAVKit zegoAVKit;

    public static synchronized ZegoKitManager getInstance() {
        if (instance == null) {
            instance = new ZegoKitManager();
        }
        return instance;
    }

    public synchronized ZegoAVKit getZegoAVKit() {
        if (zegoAVKit == null) {
            zegoAVKit = new ZegoAVKit();
        }
        return zegoAVKit;
    }
}
