package tv.garvoza.play.service;

import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;

/**
 * description： 具体执行动作落地到ImConnection
 */
public class ImServiceManager {


    /**
     * Singleton facade whose methods forward to ImConnection. The first getInstance also starts a
     * connect.
     */
    private static ImServiceManager instance;
    private ImConnection connection;

    private ImServiceManager() {
        connection = ImConnection.getInstance();
        connection.connect();
    }

    public static synchronized ImServiceManager getInstance() {
        if (instance == null) {
            instance = new ImServiceManager();
        }
        return instance;
    }


    public boolean disconnect() {
       // Returns whatever ImConnection reports. reconnect there always returns true.
       return connection.disconnect();
    }

    public boolean reconnect() {
       return connection.reconnect();
    }


    public void joinRoom(String id) {
        connection.joinRoom(id);
    }

    public void leaveRoom() {
        connection.leaveRoom();
    }


    public void sendMessage(String jsonMsg, int ackId) {
        connection.sendMessage(jsonMsg,ackId);
    }

    public void sendCommand(int cmd) {
        connection.sendCommand(cmd);
    }

    public void sendMoreMike(MoreMikeLiveRequestBean moreMikeLiveRequestBean) {
        connection.sendMoreMike(moreMikeLiveRequestBean);
    }


    public boolean sendNetTransation(NetTransationBean bean) {
       return connection.sendNetTransation(bean);
    }


}
