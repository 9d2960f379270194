/*
 * Sends a comment to a live room and, on success, builds the MsgBean for the sender's own message
 * from the member, the live room and the text given to sendComment. sendComment must run before
 * the response is parsed, because parseResponse reads the member, live and comment fields that it
 * stores.
 */
package tv.garvoza.play.api;

import com.google.gson.reflect.TypeToken;
import tv.garvoza.base.bean.ResponseBean;
import com.valvivio.framework.bean.NobleInfoBean;
import com.valvivio.framework.network.ApiRequest;
import com.valvivio.framework.session.UserSession;

import java.io.Reader;
import java.lang.reflect.Type;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.MsgBean;

/**
 *
 * @description 发送消息
 *
 */
public class SendCommentRequest extends ApiRequest<MsgBean> {

    private MemberBean member;
    private LiveBean live;
    private String comment;

    @Override
    protected String getPath() {
        return "/live/api_event/send_comment";
    }

    @Override
    public void parseResponse(Reader response) {
        // The request starts from an empty ResponseBean, so responseBean is non-null even when the
        // reply parses to null.
        responseBean = new ResponseBean<MsgBean>();
        Type type = new TypeToken<ResponseBean<MsgBean>>(){}.getType();
        ResponseBean<MsgBean> parsed = gson.fromJson(response, type);
        if (parsed != null) {
            responseBean = parsed;
        }
        if (responseBean.getResult() == 1) {
            MsgBean bean = new MsgBean();
            bean.setMemberid(member.getMemberid());
            bean.setAvatar(member.getAvatar());
            bean.setSex(member.getSex());
            bean.setYtypevt(bean.getYtypevt());
            bean.setLevel(member.getLevel());
            bean.setMsgType(1);
            bean.setContent(comment);
            bean.setYtypevt(member.getYtypevt());
            // Only needMobile is taken from the server's data, and it falls back to 0 when the
            // reply carried no data.
            final int needMobile = responseBean.getData() == null ? 0 : responseBean.getData().getNeedMobile();
            bean.setNeedMobile(needMobile);
            final NobleInfoBean nobleInfo = UserSession.getCurrentUser().getNobleInfo();
            if (nobleInfo != null) {
                bean.setNobleLevel(nobleInfo.getNobleLevel());
            }
            if (live != null && live.getGroup() != null) {
                bean.setGroup_level(live.getGroup().getGroupLevel());//粉丝团等级
                bean.setGroup_name(live.getGroup().getGroupName());//粉丝团名称
            }
            bean.setNickname(member.getNickname());
            bean.setIscontrol(live.getIscontrol());
            // The server's data object is replaced by the locally built message.
            responseBean.setData(bean);
        }
    }

    public void sendComment(MemberBean bean, LiveBean liveBean, String c) {
        this.member = bean;
        this.live = liveBean;
        this.comment = c;
        // scid is read from the live room just assigned, so liveBean must be non-null.
        addParam("scid", live.getScid());
        addParam("comment", c);
    }

}
