/*
 * Callback that receives each turn-mic chat message as a TurnMicChatBean.
 */
package tv.garvoza.play.service.callback;

import tv.garvoza.play.bean.TurnMicChatBean;

/**
 * 轮麦消息
 */
public interface TurnMicListener {

    void onTurnMic(TurnMicChatBean bean);
}
