/*
 * Builds a multi-guest co-host request aimed at one member, carrying a type code, an optional scid
 * and an agree flag.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 多人连麦请求
 */
public class MoreMikeLiveRequestBean implements Serializable {

    private int type;
    private long to;
    private String scid;
    private boolean agree;

    /**
     * Leaves every field at its default: 0, null and false.
     */
    public MoreMikeLiveRequestBean() {
    }

    /**
     * @param to   对方（主播）
     * @param type 1 申请，2 应答，3 断开，4/5/7 取消、结束等
     */
    public MoreMikeLiveRequestBean(long to, byte type) {
        // The byte type widens to int without loss. scid stays null and agree stays false until
        // they are set separately.
        this.to = to;
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public long getTo() {
        return to;
    }

    public void setTo(long to) {
        this.to = to;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
