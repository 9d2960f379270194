/*
 * Immutable: the success flag is fixed at construction and read through isOK.
 */
package tv.garvoza.publish.bean;

/**
 * 唱歌反馈提交的结果
 */
public class FeedbackEvent {
    private final boolean ok;

    public FeedbackEvent(boolean ok) {
        this.ok = ok;
    }

    public boolean isOK() {
        return ok;
    }
}
