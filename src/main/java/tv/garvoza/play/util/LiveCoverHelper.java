/*
 * Exposes GiftManager's gift loading and gift events through one shared instance with its own
 * listener interface. init starts loading for a live room. setListener wraps the caller's
 * LiveCoverListener in a GiftManager.GiftListener that forwards each event.
 */
package tv.garvoza.play.util;

import android.content.Context;

import com.valvivio.gift.bean.GiftBean;
import com.valvivio.gift.bean.IMGiftBean;

import tv.garvoza.base.bean.LiveBean;

/**
 * 轮播直播间的快捷礼物，由 GiftManager 完成
 */
public class LiveCoverHelper {

    /**
     * 快捷礼物的事件
     */
    public interface LiveCoverListener {

        void onGiftEffect(int giftId, String address, int dialogDuration);

        void onGiftSent(long duration, IMGiftBean bean);

        void onGift(GiftBean bean);
    }

    private static final LiveCoverHelper instance = new LiveCoverHelper();

    public static LiveCoverHelper getInstance() {
        return instance;
    }

    public void init(Context context, LiveBean liveBean) {
        // GiftManager does the loading; results arrive through whatever listener has been set.
        GiftManager.getInstance().load(context, liveBean);
    }

    public void setListener(final LiveCoverListener listener) {
        // A null listener clears GiftManager's listener instead of installing a wrapper around
        // null.
        GiftManager.getInstance().setListener(listener == null ? null : new GiftManager.GiftListener() {
            @Override
            public void onGiftLoaded(GiftBean giftBean) {
                // The loaded-gift event arrives as onGift; the other two events keep their names
                // and pass their arguments in the same order.
                listener.onGift(giftBean);
            }

            @Override
            public void onGiftSent(long goldCoins, IMGiftBean giftBean) {
                listener.onGiftSent(goldCoins, giftBean);
            }

            @Override
            public void onGiftEffect(int resId, String giftDuid, int goldnum) {
                listener.onGiftEffect(resId, giftDuid, goldnum);
            }
        });
    }
}
