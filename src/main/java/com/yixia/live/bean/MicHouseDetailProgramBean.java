/*
 * Describes one slot in a rotating-mic room's program: who performs (memberId, nickName, avatar,
 * desc, ytypevt, focus), the slot status, its start time and the remaining duration. Each field
 * has a bare getter and setter, so nothing here keeps status consistent with the time fields.
 */
package com.yixia.live.bean;

/**
 * 轮麦房节目单条目；status "10" 为正在直播
 */
public class MicHouseDetailProgramBean {

    private long memberId;
    private String nickName;
    private String avatar;
    private String desc;
    private int ytypevt;
    private int focus;
    /**
     * Because status is a String, a live check must match the text exactly; a numeric 10 from
     * elsewhere has to be converted to a string first.
     */
    private String status;
    /**
     * startTime and remainDuration are longs stored unchanged; this class does not compute one
     * from the other.
     */
    private long startTime;
    private long remainDuration;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public String getNickName() {
        return nickName;
    }

    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }

    public String getDesc() {
        return desc;
    }

    public void setDesc(String desc) {
        this.desc = desc;
    }

    public int getYtypevt() {
        return ytypevt;
    }

    public void setYtypevt(int ytypevt) {
        this.ytypevt = ytypevt;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public long getRemainDuration() {
        return remainDuration;
    }

    public void setRemainDuration(long remainDuration) {
        this.remainDuration = remainDuration;
    }
}
