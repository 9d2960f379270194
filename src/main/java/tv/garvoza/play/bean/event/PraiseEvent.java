/*
 * Describes a praise action on a video: which of three actions occurred, the video id, its
 * position, an is_praise value and a praise_sum total. There is no explicit constructor, so every
 * field starts at its default (type null, numbers 0) until a setter fills it.
 */
package tv.garvoza.play.bean.event;

public class PraiseEvent {

    public enum PraiseType{
        ADD_PRAISE,CANCEL_PRAISE,DELETE_PRAISE
    }

    private PraiseType type;
    private long videoid;
    private int position;
    private int is_praise;
    private long praise_sum;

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

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public long getPraise_sum() {
        return praise_sum;
    }

    public void setPraise_sum(long praise_sum) {
        this.praise_sum = praise_sum;
    }

    public PraiseType getType() {
        return type;
    }

    public void setType(PraiseType type) {
        this.type = type;
    }
}
