/*
 * Sends a live-room heartbeat every 30 seconds on the main thread and records the time of each one
 * in preferences. One instance per scid is kept in a shared map until onLiveEnd removes it. Each
 * heartbeat reports the status most recently set by the anchor leave and return calls. Those calls
 * also report at once while the heartbeat runs. A stream failure stops the heartbeat before
 * sending its own status.
 */
package tv.garvoza.publish.util;

import android.os.Handler;
import android.os.Looper;

import com.yixia.base.util.PreferenceHelper;

import java.util.HashMap;
import java.util.Map;

import tv.garvoza.publish.api2.HeartUpdateRequest;

/**
 * 直播心跳: 开播后定时上报直播间状态. 主播离开(切到后台)时报离开, 回来时报直播中
 */
public class LiveUpdateUtil {
    private static final long HEARTBEAT_INTERVAL = 30 * 1000;

    /** 直播中 */
    private static final String STATUS_LIVE = "10";
    /** 主播暂时离开 */
    private static final String STATUS_LEAVE = "11";
    /** 推流失败 */
    private static final String STATUS_FAILED = "12";

    /**
     * Guarded by the class lock in both getInstance and onLiveEnd; after onLiveEnd, getInstance
     * with the same scid builds a new instance.
     */
    private static final Map<String, LiveUpdateUtil> INSTANCES = new HashMap<>();

    private final String scid;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String status = STATUS_LIVE;
    /**
     * Keeps a second startHeartbeat from posting the Runnable twice, which would double the report
     * rate.
     */
    private boolean running;

    private final Runnable heartbeat = new Runnable() {
        @Override
        public void run() {
            report(status);
            // 最后一次心跳的时间: 3分钟内中断的直播主页会询问是否恢复
            PreferenceHelper.getInstance().putLong("last_streaming", System.currentTimeMillis());
            handler.postDelayed(this, HEARTBEAT_INTERVAL);
        }
    };

    private LiveUpdateUtil(String scid) {
        this.scid = scid;
    }

    public static synchronized LiveUpdateUtil getInstance(String scid) {
        LiveUpdateUtil instance = INSTANCES.get(scid);
        if (instance == null) {
            instance = new LiveUpdateUtil(scid);
            INSTANCES.put(scid, instance);
        }
        return instance;
    }

    public void startHeartbeat() {
        // Starting always resets the status to live, even if the anchor was marked as away.
        status = STATUS_LIVE;
        if (!running) {
            running = true;
            handler.post(heartbeat);
        }
    }

    public void stopHeartbeat() {
        running = false;
        handler.removeCallbacks(heartbeat);
    }

    public void onAnchorLeave() {
        status = STATUS_LEAVE;
        if (running) {
            report(status);
        }
    }

    public void onAnchorReturn() {
        status = STATUS_LIVE;
        if (running) {
            report(status);
        }
    }

    public void reportStreamFailed() {
        // Stopping first keeps the next scheduled beat from sending the live or leave status after
        // the failure.
        stopHeartbeat();
        report(STATUS_FAILED);
    }

    /**
     * 直播结束: 停止心跳, 这个直播间的实例随之作废
     */
    public void onLiveEnd() {
        stopHeartbeat();
        // 正常结束的直播, 主页不再询问恢复
        PreferenceHelper.getInstance().remove("last_streaming");
        synchronized (LiveUpdateUtil.class) {
            INSTANCES.remove(scid);
        }
    }

    private void report(String status) {
        new HeartUpdateRequest().requestHeartUpdate(scid, status);
    }
}
