/*
 * Callback interface for live-room events in which every method has an empty or forwarding
 * default, so an implementer overrides only what it needs. The dispatch-side methods onRoomInfo,
 * onMessage, onGift and onUserChanged forward to their synonym methods, so listeners written
 * against either naming receive the same events. Overriding a dispatch method without calling
 * super cuts off its synonyms.
 */
package tv.garvoza.play.service.callback;

import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;
import com.valvivio.gift.bean.BaseGiftBean;

/**
 * 直播间事件，由 ServiceMessageDispatcher 按直播 id 分发。
 * 各监听者的方法名不一：分发用的方法默认转给同义的方法，实现哪一组都能收到。
 */
public interface RoomEventListener {

    /** 直播间数据（观看、在线、金币）变化 */
    default void onRoomInfo(LiveRoomInfoBean bean) {
        onRoomInfoUpdated(bean);
    }

    default void onRoomInfoUpdated(LiveRoomInfoBean bean) {
    }

    /** 一条聊天或系统消息 */
    default void onMessage(MsgBean bean) {
        // Both synonyms are called, chat first, so a listener that overrides both gets each
        // message twice.
        onChatMessage(bean);
        onMessageReceived(bean);
    }

    default void onChatMessage(MsgBean bean) {
    }

    default void onMessageReceived(MsgBean bean) {
    }

    /** 点赞数 */
    default void onPraises(int num) {
    }

    /** 礼物 */
    default void onGift(BaseGiftBean bean) {
        onGiftReceived(bean);
        onGiftCoins(bean);
    }

    default void onGiftReceived(BaseGiftBean bean) {
    }

    default void onGiftCoins(BaseGiftBean bean) {
    }

    default void onGiftDisplayed(BaseGiftBean bean) {
    }

    /** 红包礼物 */
    default void onRedGift(BaseGiftBean bean) {
    }

    /**
     * 用户进出或资料变化
     *
     * @param changed  列表有变化
     * @param fromList 来自用户列表包
     */
    default void onUserChanged(UserBean user, boolean changed, boolean fromList) {
        onUserUpdated(user, changed, fromList);
    }

    default void onUserUpdated(UserBean user, boolean changed, boolean fromList) {
    }

    /** 连接状态 */
    default void onStatusChanged(int status) {
    }
}
