/*
 * Coordinates a carousel room's microphone queue for the anchor: joining and leaving the queue,
 * switching ready state, fetching live info when the turn comes, and running one countdown in
 * one-second steps. Results from network tasks are turned into MicCallback, LiveStartCallback or
 * CountdownListener calls. startCountdown, tick and stopCountdown share the countdown state: the
 * pending Runnable, its Handler and a generation counter. A new start or a mic-off request cancels
 * the running countdown and bumps the generation, so a late server reply cannot restart an old
 * countdown.
 */
package tv.garvoza.publish.util;

import android.os.Handler;
import android.text.TextUtils;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.HashMap;

import tv.garvoza.base.bean.ResponseBean;
import tv.garvoza.base.security.RequestTask;
import tv.garvoza.publish.api2.AddMicRequest;
import tv.garvoza.publish.api2.AnchorStateRequest;
import tv.garvoza.publish.api2.MicRestTimeRequest;
import tv.garvoza.publish.api2.QuitMicRequest;
import tv.garvoza.publish.bean.AnchorStateBean;
import tv.garvoza.publish.bean.MicRestTimeBean;
import tv.garvoza.publish.bean.PublishLiveBean;

/**
 * 轮播间麦序: 上麦/下麦, 主播准备/取消, 上麦前和轮到时的倒计时
 */
public class LiveMicManager {

    /** 取不到准备剩余时间时的标记 */
    private static final long READY_TIME_ERROR = -1000;
    /** 取不到本轮剩余时间时的标记 */
    private static final long PAUSED_TIME_ERROR = -2000;

    public interface CountdownListener {
        void onStatusChanged(int state);

        void onCountdown(long time);

        void onPausedCountdown(long time);
    }

    public interface MicCallback {
        void onSuccess();

        void onError(String msg);
    }

    public interface LiveStartCallback {
        void onSuccess(PublishLiveBean bean);

        void onFailure();
    }

    private static LiveMicManager instance;

    /**
     * A single listener slot: setting a new one replaces the old, and null silences status and
     * countdown callbacks while ticks keep being posted.
     */
    private CountdownListener countdownListener;
    private Handler countdownHandler;
    private Runnable countdownTick;
    /**
     * Incremented by every stopCountdown; a rest-time reply is applied only if the value has not
     * changed since its request was sent.
     */
    private int countdownGeneration;

    public static synchronized LiveMicManager getInstance() {
        if (instance == null) {
            instance = new LiveMicManager();
        }
        return instance;
    }

    public void setCountdownListener(CountdownListener listener) {
        this.countdownListener = listener;
    }

    public void requestMicOn(String scid, final MicCallback callback) {
        new AddMicRequest() {
            @Override
            public void onFinish(boolean success, String message, Object data) {
                deliver(callback, success, message);
            }
        }.requestJoinMic(scid);
    }

    public void requestMicOff(String scid, final MicCallback callback) {
        // Leaving the queue ends any countdown before the request is even sent.
        stopCountdown();
        new QuitMicRequest() {
            @Override
            public void onFinish(boolean success, String message, Object data) {
                deliver(callback, success, message);
            }
        }.requestQuitMic(scid);
    }

    /**
     * statusType 1 准备, 2 取消准备; 成功后把新状态告诉 CountdownListener
     */
    public void updateAnchorState(String scid, final int statusType) {
        new AnchorStateRequest() {
            @Override
            public void onFinish(boolean success, String message, AnchorStateBean data) {
                if (success && countdownListener != null) {
                    // Falls back to the requested statusType when the reply has no body; failures
                    // are not reported to the listener.
                    countdownListener.onStatusChanged(data != null ? data.getStatus() : statusType);
                }
            }
        }.requestStatusModify(scid, statusType);
    }

    /**
     * type 1 为准备后到上麦的倒计时, 其他为本轮剩余时间; 每秒在 handler 上回调一次, 到 0 为止
     */
    public void startCountdown(final int type, final Handler handler) {
        // Cancels any countdown in progress and captures the new generation, so of two quick calls
        // only the second reply is used.
        stopCountdown();
        final int generation = countdownGeneration;
        new MicRestTimeRequest() {
            @Override
            public void onFinish(boolean success, String message, MicRestTimeBean data) {
                if (generation != countdownGeneration || countdownListener == null) {
                    return;
                }
                // A failed request is reported through the callback for this type, with that
                // type's own negative marker in place of a time.
                if (!success || data == null) {
                    if (type == 1) {
                        countdownListener.onCountdown(READY_TIME_ERROR);
                    } else {
                        countdownListener.onPausedCountdown(PAUSED_TIME_ERROR);
                    }
                    return;
                }
                // From here tick subtracts one every 1000 ms, so the server value is counted down
                // in one-second steps.
                tick(type, data.getTime(), handler);
            }
        }.requestRestTime(type);
    }

    private void tick(final int type, final long time, final Handler handler) {
        if (countdownListener != null) {
            if (type == 1) {
                countdownListener.onCountdown(time);
            } else {
                countdownListener.onPausedCountdown(time);
            }
        }
        // The last callback delivers 0, or the starting value if it was already zero or negative,
        // and nothing more is scheduled; starting from 3, the listener sees 3, 2, 1, 0 one second
        // apart.
        if (time <= 0) {
            return;
        }
        // Stored so stopCountdown can remove exactly this pending Runnable from the Handler it was
        // posted on.
        countdownHandler = handler;
        countdownTick = new Runnable() {
            @Override
            public void run() {
                tick(type, time - 1, handler);
            }
        };
        handler.postDelayed(countdownTick, 1000);
    }

    private void stopCountdown() {
        // With nothing pending, only the generation changes.
        if (countdownHandler != null && countdownTick != null) {
            countdownHandler.removeCallbacks(countdownTick);
        }
        countdownHandler = null;
        countdownTick = null;
        countdownGeneration++;
    }

    /**
     * 轮到自己时取轮播间分给自己的直播信息
     */
    public void startLive(final LiveStartCallback callback) {
        // Sends an empty parameter map; the reply is parsed into a typed envelope so onFinish gets
        // a PublishLiveBean.
        new RequestTask<PublishLiveBean>() {
            @Override
            public String getPath() {
                return "/carousel/api/micorder_start_live";
            }

            @Override
            public void onRequestResult(String result) {
                Type type = new TypeToken<ResponseBean<PublishLiveBean>>() {
                }.getType();
                responseBean = gson.fromJson(result, type);
            }

            @Override
            public void onFinish(boolean success, String message, PublishLiveBean data) {
                // A success without data counts as failure, so onSuccess only ever receives a
                // non-null bean.
                if (success && data != null) {
                    callback.onSuccess(data);
                } else {
                    callback.onFailure();
                }
            }
        }.startRequest(new HashMap<String, String>());
    }

    /**
     * Null callbacks are ignored; a null or empty error message is passed on as "", never null.
     */
    private static void deliver(MicCallback callback, boolean success, String message) {
        if (callback == null) {
            return;
        }
        if (success) {
            callback.onSuccess();
        } else {
            callback.onError(TextUtils.isEmpty(message) ? "" : message);
        }
    }
}
