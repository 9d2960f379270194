/*
 * Integer codes stored in private message fields: content type, send state, read state and
 * relation. The groups reuse the same numbers, so a value only has meaning together with the field
 * it was read from.
 */
package com.yixia.privatechat.util;

/**
 * 私信的消息类型、发送/阅读状态和好友关系取值
 */
public class MsgTypeUtil {

    // 消息类型 (messagetype)
    public static final int TEXT = 0;
    public static final int IMAGE = 1;
    public static final int AUDIO = 2;
    public static final int GIFT = 3;
    public static final int JUMP = 4;

    // 发送状态 (sendstatus)
    public static final int MSG_SEND_SUCCESS = 1;
    /**
     * Send states start at 1, so a sendstatus of 0 matches none of these constants.
     */
    public static final int MSG_SENDING = 2;
    public static final int MSG_SEND_FAIL = 3;
    /**
     * 草稿:输入框里未发出的文字,重新进入会话时取回
     */
    public static final int MSG_SEND_DRAFT = 4;

    // 阅读状态 (readstatus)
    public static final int MSG_RECEIVER_UN_READ = 0;
    public static final int MSG_RECEIVER_ALREADY_READ = 1;
    /**
     * 语音消息已播放
     */
    public static final int MSG_RECEIVER_ALERADY_PLAYER = 2;

    // 关系 (relation / tmprelation); tmprelation的默认值为-1, relation的默认值为0
    public static final int RELATION_UNKNOW = -1;
    public static final int RELATION_NOTHING = 0;
    public static final int RELATION_FRIENDS = 1;
    public static final int RELATION_NOATTENTON = 2;
}
