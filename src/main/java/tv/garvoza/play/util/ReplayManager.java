/*
 * Wraps an OnlineCounter and renames its callback methods; start and release map to its start and
 * stop.
 */
package tv.garvoza.play.util;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;

/**
 * 轮播直播间的回放重现，由 OnlineCounter 完成
 */
public class ReplayManager {

    /**
     * 回放事件（主线程）
     */
    public interface ReplayListener {
        void onViewsChanged(int hits);

        void onMessage(MsgBean bean);

        void onUser(UserBean bean);

        void onLike(int num);
    }

    private final OnlineCounter counter = new OnlineCounter();

    public void setListener(final ReplayListener listener) {
        // Set the listener before start, because events that fire with no callback are dropped.
        // The listener must be non-null, since each method calls it directly.
        counter.setCallback(new OnlineCounter.Callback() {
            @Override
            public void onUserUpdate(UserBean user) {
                listener.onUser(user);
            }

            @Override
            public void onViewsChanged(int count) {
                listener.onViewsChanged(count);
            }

            @Override
            public void onMessage(MsgBean msg) {
                listener.onMessage(msg);
            }

            @Override
            public void onLike(int heart) {
                listener.onLike(heart);
            }
        });
    }

    public void start(LiveBean liveBean) {
        counter.start(liveBean);
    }

    public void release() {
        // Drops pending events; the manager can be started again afterwards.
        counter.stop();
    }
}
