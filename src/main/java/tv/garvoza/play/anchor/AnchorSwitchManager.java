/*
 * Turns rotating-mic messages into anchor-switch callbacks on the main thread. onMicChat posts
 * each non-null message to a main-looper handler. handle maps the waiting type to onWaiting and
 * the next type, when it has a next scid, to onLoading. The switch type starts a live-info
 * request, and a successful reply for the latest requested scid gives onReady then onSwitch. Other
 * types are ignored.
 */
package tv.garvoza.play.anchor;

import android.os.Handler;
import android.os.Looper;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.play.bean.TurnMicChatBean;
import tv.garvoza.play.request.LiveInfoRequest;

/**
 * 轮麦直播间的主播切换：按轮麦消息通知等待、加载下一位、就绪和切换。
 */
public class AnchorSwitchManager {

    /** 没有主播在播，等待 */
    public static final int TYPE_WAITING = 1;
    /** 下一位主播即将开始 */
    public static final int TYPE_NEXT = 2;
    /** 切到新主播 */
    public static final int TYPE_SWITCH = 3;

    /**
     * 切换过程的回调（主线程）
     */
    public interface AnchorSwitchListener {

        void onWaiting();

        void onLoading(@NonNull String scid, String nickname, String avatar);

        void onReady(@NonNull LiveBean bean);

        void onSwitch(@NonNull LiveBean bean);
    }

    private final AnchorSwitchListener listener;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String loadingScid;

    public AnchorSwitchManager(AnchorSwitchListener listener) {
        this.listener = listener;
    }

    public void onMicChat(final TurnMicChatBean bean) {
        if (bean == null) {
            return;
        }
        // Posting defers handling even when called on the main thread, so messages are handled one
        // by one, in posting order, on the main thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                handle(bean);
            }
        });
    }

    private void handle(TurnMicChatBean bean) {
        switch (bean.getType()) {
            case TYPE_WAITING:
                listener.onWaiting();
                break;
            case TYPE_NEXT:
                if (!TextUtils.isEmpty(bean.getNextScid())) {
                    listener.onLoading(bean.getNextScid(), bean.getNickname(), bean.getAvatar());
                }
                break;
            case TYPE_SWITCH:
                // The current scid wins and the actor scid is the fallback; when both are empty,
                // nothing loads.
                String scid = !TextUtils.isEmpty(bean.getCurrentScid()) ? bean.getCurrentScid() : bean.getActorScid();
                if (!TextUtils.isEmpty(scid)) {
                    loadAnchor(scid);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 取新主播的直播信息，成功后就绪并切换
     */
    private void loadAnchor(final String scid) {
        // loadingScid holds the newest request. Asking for A and then B makes A's late reply get
        // dropped, since A differs from B. A failed or empty reply calls nothing and is not
        // retried.
        loadingScid = scid;
        new LiveInfoRequest() {
            @Override
            public void onFinish(boolean isSuccess, String msg, LiveBean liveBean) {
                // 只处理最后一次切换
                if (!scid.equals(loadingScid) || !isSuccess || liveBean == null) {
                    return;
                }
                // Both callbacks fire with the same bean, and ready always comes before switch.
                listener.onReady(liveBean);
                listener.onSwitch(liveBean);
            }
        }.request(scid);
    }
}
