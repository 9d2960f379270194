/*
 * Facade over the ImConnection singleton for the rest of the app. Creating it, directly or through
 * init, starts a connection attempt. Most methods forward unchanged. reset, refresh,
 * refreshUserInfo and onProfileUpdated all go through restart.
 */
package tv.garvoza.play.service;

import org.json.JSONException;
import org.json.JSONObject;

import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;

/**
 * description： 具体执行动作落地到ImConnection
 */
public class ImServiceManager {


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


    /**
     * 启动时建立连接
     */
    public static void init() {
        getInstance();
    }

    /**
     * 退出登录等：断开连接
     */
    public void shutdown() {
        connection.disconnect();
    }

    /**
     * 账号或资料变了：重新连接登录
     */
    public void reset() {
        restart();
    }

    public void refresh() {
        restart();
    }

    public void refreshUserInfo() {
        restart();
    }

    public void onProfileUpdated() {
        restart();
    }

    /**
     * 主播端上报直播状态
     */
    public void updateStatus(String scid, int status) {
        // Builds a live_status message with scid and status and sends it with ack id 0. If
        // building the JSON fails, nothing is sent.
        JSONObject message = new JSONObject();
        try {
            message.put("type", "live_status");
            message.put("scid", scid);
            message.put("status", status);
        } catch (JSONException e) {
            return;
        }
        connection.sendMessage(message.toString(), 0);
    }

    public boolean disconnect() {
       return connection.disconnect();
    }

    public boolean reconnect() {
       return connection.reconnect();
    }

    /**
     * 断开后重新连接（如切换了网络套餐）
     */
    public boolean restart() {
        // reconnect disconnects again, finds no client, and then connects. The result is always
        // true.
        connection.disconnect();
        return connection.reconnect();
    }


    public void joinRoom(String id) {
        connection.joinRoom(id);
    }

    public void leaveRoom() {
        connection.leaveRoom();
    }

    /**
     * Alias of joinRoom. release below is likewise an alias of leaveRoom.
     */
    public void register(String id) {
        joinRoom(id);
    }

    public void release() {
        leaveRoom();
    }


    public void sendMessage(String jsonMsg, int ackId) {
        connection.sendMessage(jsonMsg,ackId);
    }

    public void sendCommand(int cmd) {
        connection.sendCommand(cmd);
    }

    public void send(MoreMikeLiveRequestBean moreMikeLiveRequestBean) {
        sendMoreMike(moreMikeLiveRequestBean);
    }

    public void sendMoreMike(MoreMikeLiveRequestBean moreMikeLiveRequestBean) {
        connection.sendMoreMike(moreMikeLiveRequestBean);
    }


    /**
     * Returns false without sending when the IM client is not connected.
     */
    public boolean sendNetTransation(NetTransationBean bean) {
       return connection.sendNetTransation(bean);
    }


}
