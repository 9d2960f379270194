/*
 * Callbacks for room events that the chat area passes to the play page: sent and received gifts,
 * mic turns, messages, likes, user joins and updates, and room info.
 */
package tv.garvoza.play.listener;

import com.valvivio.gift.bean.IMGiftBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.TurnMicChatBean;
import tv.garvoza.play.bean.UserBean;

/**
 * 聊天区转给播放页的直播间事件
 */
public interface PlayEventListener {

    /** 送出礼物 */
    void onGift(IMGiftBean bean);

    /** 收到礼物 */
    void onGiftReceived(IMGiftBean bean);

    void onTurnMicChat(TurnMicChatBean bean);

    void onMessage(MsgBean message);

    /** 点赞 */
    void onLike(int type);

    /**
     * Called when a user joins; departures arrive through onUserUpdate instead.
     */
    void onUserJoin(UserBean bean);

    /** @param isDown 离开直播间 */
    void onUserUpdate(UserBean bean, boolean isDown);

    void onRoomInfo(LiveRoomInfoBean bean);
}
