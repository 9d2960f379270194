package tv.garvoza.base.bean.event;

/**
 * Posted when the follow state of a member changes: member is the member id, focus the new state.
 */
public class FollowEventBean {

    private long member;
    private int focus;
    private int from;
    private int yourfans;

    public long getMember() {
        return member;
    }

    public void setMember(long member) {
        this.member = member;
    }

    public int getFocus() {
        return focus;
    }

    public void setFocus(int focus) {
        this.focus = focus;
    }

    public int getFrom() {
        return from;
    }

    public void setFrom(int from) {
        this.from = from;
    }

    public int getYourfans() {
        return yourfans;
    }

    public void setYourfans(int yourfans) {
        this.yourfans = yourfans;
    }
}
