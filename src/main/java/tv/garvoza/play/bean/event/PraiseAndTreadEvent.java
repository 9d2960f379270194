/*
 * Mutable event, filled through setters, describing a change to a video's praise or tread state.
 * type holds one of the PraiseAndTreadType codes, videoid and position identify the affected item,
 * and the flag and sum fields carry state and count values along with it.
 */
package tv.garvoza.play.bean.event;

/**
 * 视频赞/踩变化
 */
public class PraiseAndTreadEvent {

    /**
     * 变化类型
     */
    public static class PraiseAndTreadType {
        /**
         * These are plain int codes, not an enum, so setType accepts any value and receivers must
         * compare against these six.
         */
        public static final int ADD_PRAISE = 1;
        public static final int CANCEL_PRAISE = 2;
        public static final int ADD_TREAD = 3;
        public static final int CANCEL_TREAD = 4;
        public static final int DELETE_PRAISE = 5;
        public static final int DELETE_TREAD = 6;
    }

    private int type;
    private long videoid;
    /**
     * position is an int index kept next to videoid; nothing here checks that the two refer to the
     * same item.
     */
    private int position;
    /**
     * is_praise and is_tread are ints rather than booleans, so any int value passes through
     * unchanged.
     */
    private int is_praise;
    private int is_tread;
    private long praise_sum;
    private long tread_sum;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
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

    public int getIs_praise() {
        return is_praise;
    }

    public void setIs_praise(int is_praise) {
        this.is_praise = is_praise;
    }

    public int getIs_tread() {
        return is_tread;
    }

    public void setIs_tread(int is_tread) {
        this.is_tread = is_tread;
    }

    public long getPraise_sum() {
        return praise_sum;
    }

    public void setPraise_sum(long praise_sum) {
        this.praise_sum = praise_sum;
    }

    public long getTread_sum() {
        return tread_sum;
    }

    public void setTread_sum(long tread_sum) {
        this.tread_sum = tread_sum;
    }
}
