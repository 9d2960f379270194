/*
 * Carries an int event type together with the LiveBean it concerns. The constructor sets both, and
 * the setters can replace either one later.
 */
package tv.garvoza.play.bean;

import tv.garvoza.base.bean.LiveBean;

public class GameEventBean {

    private int type;
    private LiveBean liveBean;

    public GameEventBean(int type, LiveBean liveBean) {
        this.type = type;
        this.liveBean = liveBean;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public LiveBean getLiveBean() {
        return liveBean;
    }

    public void setLiveBean(LiveBean liveBean) {
        this.liveBean = liveBean;
    }
}
