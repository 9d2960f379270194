package tv.garvoza.play.reflex.privatechat.constant;

import com.yixia.privatechat.util.MsgTypeUtil;

/**
 * 直播间用到的私信常量，与私信模块的取值一致
 */
public class PrivateChatAction {

    // 消息类型
    public static final int TYPE_PICTURE = MsgTypeUtil.IMAGE;
    public static final int PIC = MsgTypeUtil.IMAGE;
    public static final int TYPE_VOICE = MsgTypeUtil.AUDIO;
    public static final int TYPE_GIFT = MsgTypeUtil.GIFT;

    // 发送状态
    public static final int SUCCESS = MsgTypeUtil.MSG_SEND_SUCCESS;
    public static final int STATUS_SUCCESS = MsgTypeUtil.MSG_SEND_SUCCESS;
    public static final int FAILED = MsgTypeUtil.MSG_SEND_FAIL;
    public static final int STATUS_FAILED = MsgTypeUtil.MSG_SEND_FAIL;
    public static final int UPLOADING = MsgTypeUtil.MSG_SENDING;
    /** 图片消息上传中 */
    public static final int TYPE_PICTURE_MESSAGE = MsgTypeUtil.MSG_SENDING;

    // 关系
    public static final int FOLLOW = MsgTypeUtil.RELATION_FRIENDS;
    public static final int FOLLOWED = MsgTypeUtil.RELATION_FRIENDS;
    public static final int UNFOLLOW = MsgTypeUtil.RELATION_NOTHING;
    public static final int STRANGER = MsgTypeUtil.RELATION_NOTHING;
}
