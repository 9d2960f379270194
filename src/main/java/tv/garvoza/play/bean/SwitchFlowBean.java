/*
 * Carries a member id and whether that member agreed to switch the co-host stream. agree reads
 * false until it is set.
 */
package tv.garvoza.play.bean;

/**
 * 连麦切流同意/拒绝
 */
public class SwitchFlowBean {

    private long memberId;
    private boolean agree;

    public long getMemberId() {
        return memberId;
    }

    public void setMemberId(long memberId) {
        this.memberId = memberId;
    }

    public boolean isAgree() {
        return agree;
    }

    public void setAgree(boolean agree) {
        this.agree = agree;
    }
}
