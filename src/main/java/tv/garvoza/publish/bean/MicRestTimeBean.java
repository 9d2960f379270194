/*
 * Exposes one read-only value that this class never assigns itself.
 */
package tv.garvoza.publish.bean;

/**
 * 麦序中主播的剩余时间, 秒
 */
public class MicRestTimeBean {
    private long time;

    public long getTime() {
        return time;
    }
}
