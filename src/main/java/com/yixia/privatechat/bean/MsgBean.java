/*
 * A plain holder for one message row's values, with field names matching the column names read
 * elsewhere, such as "messagetype", "sendstatus" and "warning". It has no behaviour beyond getters
 * and setters.
 */
package com.yixia.privatechat.bean;

/**
 * 消息表(yx_message)的一行
 */
public class MsgBean {

    /**
     * messageid列(自增主键)
     */
    private int id;

    /**
     * Equals friendidmemberid when the friend sent the message; ChatListAdapter uses that test to
     * place text rows left or right.
     */
    private long sendmemberid;

    private long friendidmemberid;

    /**
     * The logged-in member this row belongs to; MessageListAdapter deletes messages by this id and
     * the friend id.
     */
    private long loginmemberid;

    /**
     * Compared against MsgTypeUtil.MSG_SENDING and MSG_SEND_FAIL to show the spinner or the retry
     * icon.
     */
    private int sendstatus;

    private int readstatus;

    /**
     * A MsgTypeUtil value that ChatListAdapter uses to choose the holder class.
     */
    private int messagetype;

    /**
     * For audio, gift and image messages this holds the JSON of AudioJson, GiftJson or ImageJson.
     */
    private String message;

    /**
     * Shown under a text message when non-empty.
     */
    private String warning;

    private int progress;

    private String jump;

    private String ackid;

    private long createtime;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public long getSendmemberid() {
        return sendmemberid;
    }

    public void setSendmemberid(long sendmemberid) {
        this.sendmemberid = sendmemberid;
    }

    public long getFriendidmemberid() {
        return friendidmemberid;
    }

    public void setFriendidmemberid(long friendidmemberid) {
        this.friendidmemberid = friendidmemberid;
    }

    public long getLoginmemberid() {
        return loginmemberid;
    }

    public void setLoginmemberid(long loginmemberid) {
        this.loginmemberid = loginmemberid;
    }

    public int getSendstatus() {
        return sendstatus;
    }

    public void setSendstatus(int sendstatus) {
        this.sendstatus = sendstatus;
    }

    public int getReadstatus() {
        return readstatus;
    }

    public void setReadstatus(int readstatus) {
        this.readstatus = readstatus;
    }

    public int getMessagetype() {
        return messagetype;
    }

    public void setMessagetype(int messagetype) {
        this.messagetype = messagetype;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getWarning() {
        return warning;
    }

    public void setWarning(String warning) {
        this.warning = warning;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public String getJump() {
        return jump;
    }

    public void setJump(String jump) {
        this.jump = jump;
    }

    public String getAckid() {
        return ackid;
    }

    public void setAckid(String ackid) {
        this.ackid = ackid;
    }

    public long getCreatetime() {
        return createtime;
    }

    public void setCreatetime(long createtime) {
        this.createtime = createtime;
    }
}
