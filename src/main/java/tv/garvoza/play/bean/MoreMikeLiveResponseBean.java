/*
 * Carries a reply to a multi-guest co-host request: who it came from, the scid, a type code and
 * whether it was accepted.
 */
package tv.garvoza.play.bean;

import java.io.Serializable;

/**
 * 多人连麦应答
 */
public class MoreMikeLiveResponseBean implements Serializable {

    private int type;
    private String scid;
    private long from;
    private boolean agree;

    public MoreMikeLiveResponseBean() {
    }

    /**
     * Fills all four fields at once. The byte type is widened to int, so any byte value from -128
     * to 127 is kept exactly.
     */
    public MoreMikeLiveResponseBean(long from, String scid, byte type, boolean agree) {
        this.from = from;
        this.scid = scid;
        this.type = type;
        this.agree = agree;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getScid() {
        return scid;
    }

    public void setScid(String scid) {
        this.scid = scid;
    }

    public long getFrom() {
        return from;
    }

    public void setFrom(long from) {
        this.from = from;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
