/*
 * Bundles a game id with a LiveBean and a LiveShareBean. All three are set once in the constructor
 * and read back through getters, and no setter exists.
 */
package tv.garvoza.publish.game.model;

import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;

public class GameInfo {

    private int gameId;
    private LiveBean liveBean;
    private LiveShareBean shareBean;

    public GameInfo(int gameId, LiveBean liveBean, LiveShareBean shareBean) {
        this.gameId = gameId;
        this.liveBean = liveBean;
        this.shareBean = shareBean;
    }

    public LiveBean getLiveBean() {
        return liveBean;
    }

    public LiveShareBean getShareBean() {
        return shareBean;
    }

    public int getGameId() {
        return gameId;
    }
}
