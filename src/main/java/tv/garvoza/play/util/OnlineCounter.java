/*
 * Replays recorded room events. start fetches the event list for a live room's scid, schedule
 * posts each event to the main thread after its recorded offset in seconds, and dispatch hands
 * each event to the Callback by type. stop cancels whatever is still pending, and the stopped flag
 * drops any response or event that arrives afterwards.
 */
package tv.garvoza.play.util;

import android.os.Handler;
import android.os.Looper;

import java.util.List;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.request.ReplayMessagesRequest;

/**
 * 回放时重现直播间：按录制时的时间点依次回调消息、进场、点赞和观看数
 */
public class OnlineCounter {

    /**
     * 回放事件（主线程）
     */
    public interface Callback {
        void onUserUpdate(UserBean user);

        void onViewsChanged(int count);

        void onMessage(MsgBean msg);

        void onLike(int heart);
    }

    /**
     * Uses the main looper, so every Callback method runs on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Callback callback;
    private boolean stopped;

    public void setCallback(Callback callback) {
        this.callback = callback;
    }

    /**
     * liveBean must be non-null. A stopped counter can be started again.
     */
    public void start(LiveBean liveBean) {
        stopped = false;
        new ReplayMessagesRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, List<ReplayEvent> events) {
                // A response that arrives after stop is discarded.
                if (isSuccess && events != null && !stopped) {
                    schedule(events);
                }
            }
        }.request(liveBean.getScid());
    }

    private void schedule(List<ReplayMessagesRequest.ReplayEvent> events) {
        for (final ReplayMessagesRequest.ReplayEvent event : events) {
            // Delays count from when the list arrives, not from start. An event at sec 90 fires
            // 90,000 ms later, and a negative sec fires at once.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dispatch(event);
                }
            }, Math.max(0, event.getSec()) * 1000L);
        }
    }

    private void dispatch(ReplayMessagesRequest.ReplayEvent event) {
        // Checked when the event runs, so the callback set at that moment receives it; with no
        // callback the event is lost.
        if (stopped || callback == null || event.getType() == null) {
            return;
        }
        switch (event.getType()) {
            case "msg":
                if (event.getMsg() != null) callback.onMessage(event.getMsg());
                break;
            case "user":
                if (event.getUser() != null) callback.onUserUpdate(event.getUser());
                break;
            case "like":
                callback.onLike(event.getCount());
                break;
            case "views":
                callback.onViewsChanged(event.getCount());
                break;
            default:
                break;
        }
    }

    public void stop() {
        stopped = true;
        // Removes every pending post of this handler, so no queued event reaches the callback.
        handler.removeCallbacksAndMessages(null);
    }
}
