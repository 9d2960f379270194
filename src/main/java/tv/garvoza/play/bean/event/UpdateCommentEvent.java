/*
 * Event carrying a video's comment count together with its videoid and list position, all set in
 * the constructor; the setters let a receiver adjust or reuse the same instance.
 */
package tv.garvoza.play.bean.event;

/**
 * 视频评论数变化
 */
public class UpdateCommentEvent {

    private long videoid;
    private int position;
    private int count;

    public UpdateCommentEvent(long videoid, int position, int count) {
        this.videoid = videoid;
        this.position = position;
        this.count = count;
    }

    public long getVideoid() {
        return videoid;
    }

    public void setVideoid(long videoid) {
        this.videoid = videoid;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public int getCount() {
        return count;
    }

    public void setCount(int count) {
        this.count = count;
    }
}
