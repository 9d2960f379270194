/*
 * Carries a private-message push into the live room: a type, the sender id, a toIndex flag and an
 * isSys int, all fixed at construction.
 */
package tv.garvoza.play.bean;

/**
 * 私信推送：在直播间里收到时由直播间打开私信页
 */
public class PrivateChatPushBean {

    private int type;
    private long from_user_id;
    private boolean toIndex;
    private int isSys;

    /**
     * There are no setters, so build a new instance to change any value.
     */
    public PrivateChatPushBean(int type, long from_user_id, boolean toIndex, int isSys) {
        this.type = type;
        this.from_user_id = from_user_id;
        this.toIndex = toIndex;
        this.isSys = isSys;
    }

    public int getType() {
        return type;
    }

    public long getFrom_user_id() {
        return from_user_id;
    }

    public boolean isToIndex() {
        return toIndex;
    }

    public int getIsSys() {
        return isSys;
    }
}
