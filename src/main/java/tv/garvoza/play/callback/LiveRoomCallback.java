/*
 * Receives live-room updates. Only room info and messages must be implemented; the user and gift
 * hooks default to doing nothing unless overridden.
 */
package tv.garvoza.play.callback;

import com.valvivio.gift.bean.IMGiftBean;

import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;

public interface LiveRoomCallback {

    void onRoomInfo(LiveRoomInfoBean bean);

    /**
     * 用户进出；默认把进入转给 onUserEnter
     */
    default void onUserStateChanged(UserBean bean, boolean in) {
        // A leaving user is ignored, and an entering user is forwarded with isPrivateChat set to
        // false.
        if (in) {
            onUserEnter(bean, false);
        }
    }

    default void onUserEnter(UserBean bean, boolean isPrivateChat) {
    }

    void onMessage(MsgBean bean);

    /**
     * 新礼物；默认转给 onGift
     */
    default void onGiftMessage(IMGiftBean bean) {
        onGift(bean);
    }

    default void onGift(IMGiftBean bean) {
    }

    default void onGiftUpdate(IMGiftBean bean) {
    }

    /** 守护礼物 */
    default void onGuardGift(IMGiftBean bean) {
    }

}
