/*
 * Wraps one MsgBean given at construction; with no setter, the reference stays fixed.
 */
package tv.garvoza.play.bean.event;

import tv.garvoza.play.bean.MsgBean;

/**
 * 直播间消息转发给首页
 */
public class EventChatBean {

    private MsgBean msgBean;

    public EventChatBean(MsgBean msgBean) {
        this.msgBean = msgBean;
    }

    public MsgBean getMsgBean() {
        return msgBean;
    }
}
