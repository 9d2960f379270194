/*
 * Names a video by id together with its list position. Both are set by the constructor and can be
 * changed through the setters.
 */
package tv.garvoza.play.bean.event;

public class UnInterestEvent {

    private long videoid;
    private int  position;

    public UnInterestEvent(long videoid, int position){
        this.videoid = videoid;
        this.position = position;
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

}
