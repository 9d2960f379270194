package tv.garvoza.play.reflex.privatechat;

import android.content.Context;

import com.yixia.privatechat.bean.MsgBean;
import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MemberRelationBiz;
import com.yixia.privatechat.biz.MessageBiz;

import java.util.Collections;
import java.util.HashSet;
import java.util.Set;

import tv.garvoza.base.bean.NetTransationBean;

/**
 * 直播间到私信模块的入口：存收到的私信、更新发送状态、黑名单和关系
 */
public class PrivateChatManager {

    /** 已存的私信（整封的 JSON） */
    private static final Set<String> received = Collections.synchronizedSet(new HashSet<String>());

    public static void init(Context context) {
        DaoBiz.init(context.getApplicationContext());
    }

    /**
     * 拉黑的用户 id
     */
    public static Set<Long> getBlackList() {
        return MemberRelationBiz.blackSet;
    }

    public static Set<Long> getBlackIds() {
        return MemberRelationBiz.blackSet;
    }

    /**
     * 不接收私信的用户 id（黑名单）
     */
    public static Set<Long> getMsgIds() {
        return MemberRelationBiz.blackSet;
    }

    /**
     * 收到一条私信：经 ImConnection（MessageSender）或聊天服务（ChatService）的长连接来；
     * 两条连接都收到的同一封只存一次
     */
    public static void receive(NetTransationBean bean) {
        if (received.add(bean.toJson())) {
            DaoBiz.insertMsg(bean);
        }
    }

    public static void saveMessage(NetTransationBean bean) {
        receive(bean);
    }

    /**
     * 从直播间打开和某人的私信：先记下这个用户
     */
    public static void openChat(String memberId, String nickname, int relation, String avatar, int ytypevt, int level) {
        DaoBiz.insertUser(memberId, nickname, relation, avatar, ytypevt, level);
    }

    public static void updateRelation(long memberId, int relation) {
        MemberRelationBiz.updateAttentionAndTmprelation(memberId, relation);
    }

    /**
     * 按消息 id 更新发送状态
     */
    public static void updateMsgState(int msgId, int status) {
        MsgBean msg = MessageBiz.getOneMsg(msgId);
        if (msg != null) {
            MessageBiz.setSendMsgState(msg.getFriendidmemberid(), msgId, 100, status);
        }
    }

    public static void updateMsgState(long friendId, int msgId, int status) {
        MessageBiz.setSendMsgState(friendId, msgId, 100, status);
    }

    public static void updateMsgState(long friendId, int msgId, int progress, int status) {
        MessageBiz.setSendMsgState(friendId, msgId, progress, status);
    }

    public static void updateStatus(int msgId, int status) {
        updateMsgState(msgId, status);
    }

    public static void updateSendStatus(long friendId, int msgId, int status) {
        updateMsgState(friendId, msgId, status);
    }

    public static void updateProgress(long friendId, int msgId, int progress, int status) {
        MessageBiz.setSendMsgState(friendId, msgId, progress, status);
    }

    /**
     * 图片传完后换上图片地址
     *
     * @return 消息 id
     */
    public static long updateMessageContent(long friendId, int msgId, int progress, int status, String content) {
        MessageBiz.setSendMsgState(friendId, msgId, progress, status, content);
        return msgId;
    }

    public static int sendPicMessage(long friendId, int msgId, int progress, int status, String content) {
        MessageBiz.setSendMsgState(friendId, msgId, progress, status, content);
        return msgId;
    }
}
