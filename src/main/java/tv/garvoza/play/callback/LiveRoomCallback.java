package tv.garvoza.play.callback;

import com.valvivio.gift.bean.IMGiftBean;

import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.UserBean;

/**
 * Receives room info, user enter or leave changes, chat messages, and new or updated gift
 * messages.
 */
public interface LiveRoomCallback {

    void onRoomInfo(LiveRoomInfoBean bean);

    void onUserStateChanged(UserBean bean, boolean in);

    void onMessage(MsgBean bean);

    void onGiftMessage(IMGiftBean bean);

    void onGiftUpdate(IMGiftBean bean);

}
