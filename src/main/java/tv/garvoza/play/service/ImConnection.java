/*
 * Owns the single IM client and routes its callbacks to the app's buses and dispatchers. connect
 * fetches the socket config on a one-thread executor and hands it to connectWith, which builds a
 * new ImClient. That client's listener reports state to ConnectionReporter and logs in once
 * connected. On login it rejoins the stored room and starts the session. It forwards chat, gift,
 * user, JSON and raw messages to ServiceMessageDispatcher, SystemMsgBus, TurnMicBus, MessageSender
 * or EventBus. A lost connection and any network event other than NON both call connect again.
 */
package tv.garvoza.play.service;

import android.text.TextUtils;
import android.util.Log;

import com.client.sdk.socket.config.SocketConfig;
import com.imsdk.live.core.client.ImClient;
import com.imsdk.live.core.client.callback.ImListener;
import com.imsdk.live.core.protocol.packet.message.ChatMessage;
import com.imsdk.live.core.protocol.packet.message.GiftMessage;
import com.imsdk.live.core.protocol.packet.message.JsonMessage;
import com.imsdk.live.core.protocol.packet.message.LoginMessage;
import com.imsdk.live.core.protocol.packet.message.PraiseMessage;
import com.imsdk.live.core.protocol.packet.message.RoomInfoMessage;
import com.imsdk.live.core.protocol.packet.message.ServerNoticeMessage;
import com.imsdk.live.core.protocol.packet.message.SingleUserMessage;
import com.imsdk.live.core.protocol.packet.message.UserListMessage;
import com.imsdk.live.core.protocol.packet.message.UserStatusMessage;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.yixia.base.json.GsonProvider;
import com.yixia.base.network.HttpManager;
import com.yixia.base.store.SharedPrefs;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.NetTransationBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.play.bean.IMServiceInfo;
import tv.garvoza.play.bean.MoreMikeLiveRequestBean;
import tv.garvoza.play.bean.MoreMikeLiveResponseBean;
import tv.garvoza.play.bean.event.NetworkStatusEventBean;
import tv.garvoza.play.api.LiveRoomConfigRequest;
import tv.garvoza.play.util.ConnectionReporter;

/**
 * description： 管理 IM 长连接，并分发收到的消息
 */
public class ImConnection {

    private static ImConnection instance;
    /**
     * Replaced in connectWith and set to null by disconnect. Callbacks copy it into a local first,
     * so the null check and the call use the same object.
     */
    private ImClient connection;
    /**
     * connectWith is called only from the subscriber running on this thread, so two config results
     * are never handled at the same time.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    private ServiceMessageDispatcher dispatcher;
    private SystemMsgBus systemMsgBus;
    private TurnMicBus turnMicBus;
    /**
     * Counts connectWith calls that had a host. The first is reported as FIRST and every later one
     * as CLIENT_AGAIN.
     */
    private int connectCount;
    private MessageSender messageSender;

    /**
     * Remembered so the room can be joined again from onLogin after a reconnect.
     */
    private String roomId;

    private ImConnection() {
        dispatcher = ServiceMessageDispatcher.getInstance();
        systemMsgBus = SystemMsgBus.getInstance();
        turnMicBus = TurnMicBus.getInstance();
        messageSender = MessageSender.getInstance();
        // Registered for the singleton's lifetime so onNetWorkChanged receives network events.
        EventBus.getDefault().register(this);
    }

    public static synchronized ImConnection getInstance() {
        if (instance == null) {
            instance = new ImConnection();
        }
        return instance;
    }

    public ImClient getConnection() {
        return connection;
    }

    public void connect() {

        // Without a network nothing happens here. A later network event or a lost-state callback
        // calls connect again.
        if (com.blankj.utilcode.utils.NetworkUtils.isConnected()) {
            // Does nothing while the state is 3 or 1. State 3 is the one where the reporter is
            // marked connected and login is sent (see onStatusChanged).
            if (connection == null || (connection.getStatus() != ImClient.STATUS_CONNECTED && connection.getStatus() != ImClient.STATUS_CONNECTING)) {
                // The blocking config HTTP call runs on the executor thread. A failure is only
                // logged, and no retry is scheduled from here.
                Observable.just("")
                        .subscribeOn(Schedulers.from(executor))
                        .map(new Function<String, SocketConfig>() {
                            @Override
                            public SocketConfig apply(String s) throws Exception {
                                LiveRoomConfigRequest configRequest = new LiveRoomConfigRequest();
                                HttpManager.getInstance().execute(configRequest);
                                return configRequest.getClient();
                            }
                        })
                        .subscribe(new Consumer<SocketConfig>() {
                            @Override
                            public void accept(final SocketConfig config) throws Exception {
                                ImConnection.this.connectWith(config);
                            }
                        }, new Consumer<Throwable>() {
                            @Override
                            public void accept(Throwable throwable) throws Exception {
                                Log.w("MsgServer", "config request failed", throwable);
                            }
                        });
            }
        }
    }

    /**
     * Returns true only when there was a client to drop. After this, every send method ignores
     * calls until a new client is created.
     */
    public boolean disconnect() {
        boolean result = false;
        if (connection != null) {
            connection.disconnect(false);
            connection = null;
            result = true;
        }

        return result;
    }

    /**
     * Returns true in every case, even when connect does nothing because there is no network.
     */
    public boolean reconnect() {
        disconnect();
        connect();
        return true;
    }

    public void joinRoom(String roomId) {
        // Joining the same room again is a no-op while the state is 3. The id is stored before
        // connecting, so onLogin joins it once the connection is up.
        if ((TextUtils.isEmpty(this.roomId)) || !this.roomId.equals(roomId) || connection == null || (connection != null && connection.getStatus() != ImClient.STATUS_CONNECTED)) {
            this.roomId = roomId;
            // A join made while the client is still connecting is sent at once, and onLogin sends
            // it again from the stored id.
            if (connection != null && (connection.getStatus() == ImClient.STATUS_CONNECTED || connection.getStatus() == ImClient.STATUS_CONNECTING)) {
                connection.joinRoom(roomId);
            } else {
                connect();
            }
        }
    }

    /**
     * Clearing the id first stops onLogin from rejoining this room after a later reconnect.
     */
    public void leaveRoom() {
        roomId = null;
        if (connection != null) {
            connection.leaveRoom();
        }
    }

    /**
     * The ack id is sent as a string. With no client, the message is dropped without any result.
     */
    public void sendMessage(String jsonMsg, int ackId) {
        if (connection != null) {
            connection.sendMessage(jsonMsg, ackId + "");
        }
    }

    /**
     * Nothing is sent unless the client is connected. Type 2 is a reply carrying agree or decline;
     * every other type goes out as a request with that type.
     */
    public void sendMoreMike(MoreMikeLiveRequestBean moreMikeLiveRequestBean) {
        if (connection != null && connection.getStatus() == ImClient.STATUS_CONNECTED) {
            if (moreMikeLiveRequestBean.getType() == 2) {
                if (connection != null) {
                    connection.replyMoreMike(moreMikeLiveRequestBean.getTo(), moreMikeLiveRequestBean.isAgree());
                }
            } else {
                if (connection != null) {
                    connection.requestMoreMike(moreMikeLiveRequestBean.getTo(), moreMikeLiveRequestBean.getType());
                }
            }
        }
    }

    /**
     * Stamps the sender's member id before serialising. Returns false without sending when the
     * client is not connected.
     */
    public boolean sendNetTransation(NetTransationBean bean) {
        boolean result = false;
        if (connection != null && connection.getStatus() == ImClient.STATUS_CONNECTED) {
            bean.setFrom(MemberBean.getInstance().getMemberid() + "");
            connection.sendMessage(bean.toJson(), bean.getAckId() + "");
            result = true;
        }
        return result;
    }

    public void sendCommand(int cmd) {
        if (connection != null) {
            connection.sendCommand(cmd);
        }
    }


    private void connectWith(final SocketConfig config) {
            // Checked again because the state can change while the config request is running.
            if (connection == null || (connection != null && (connection.getStatus() != ImClient.STATUS_CONNECTED && connection.getStatus() != ImClient.STATUS_CONNECTING))) {
                // With no host, only a log line is written after five seconds. No client is
                // created and no retry is scheduled here.
                if (TextUtils.isEmpty(config.getHost())) {
                    Observable.timer(5l, TimeUnit.SECONDS).subscribe(new Consumer<Long>() {
                        @Override
                        public void accept(Long aLong) throws Exception {
                            Log.w("MsgSserver", "start");
                        }
                    });
                } else {

                    // The reporter learns the host and attempt type before the client is created,
                    // so its reports describe this attempt.
                    ConnectionReporter.getInstance().setServer(config.getHost());

                    // Post-increment: the first call sees 0 and reports FIRST, then the count
                    // becomes 1 and every later call reports CLIENT_AGAIN.
                    if (connectCount++ == 0) {
                        ConnectionReporter.getInstance().setConnectType(ConnectionReporter.ConnectType.FIRST);
                    } else {
                        ConnectionReporter.getInstance().setConnectType(ConnectionReporter.ConnectType.CLIENT_AGAIN);
                    }

                    // Reached only when there is no client, or the old one is neither connected
                    // nor connecting.
                    connection = ImClient.create(config, new ImListener() {
                        @Override
                        public void onSendResult(String content, boolean success) {
                            messageSender.onSendResult(content, success);
                        }

                        @Override
                        public void onPrivateChat(String content) {
                            messageSender.onReceive(content);
                        }

                        @Override
                        public void onServiceInfo(String content) {
                            Type type = new TypeToken<IMServiceInfo>() {
                            }.getType();
                            IMServiceInfo info = new Gson().fromJson(content, type);
                            // 记录本地时间与服务端时间的差值
                            SharedPrefs.getInstance().putLong("improvementTime", System.currentTimeMillis() - info.getServerTime());
                        }

                        @Override
                        public void onSingleUser(SingleUserMessage u) {
                            dispatcher.dispatchSingleUser(u);
                        }

                        @Override
                        public void onUserList(UserListMessage u) {
                            dispatcher.dispatchUserList(u);
                        }

                        @Override
                        public void onLogin(LoginMessage message) {
                            // Copying both fields means a concurrent disconnect or leaveRoom
                            // cannot change them between the check and the calls.
                            final ImClient current = connection;
                            final String currentRoomId = roomId;
                            if (current == null) {
                                return;
                            }
                            if (!TextUtils.isEmpty(currentRoomId)) {
                                // Joins the remembered room again before calling startSession().
                                current.joinRoom(currentRoomId);
                            }
                            current.startSession();

                        }

                        @Override
                        public void onRoomInfo(RoomInfoMessage r) {
                            dispatcher.dispatchRoomInfo(r);
                        }

                        @Override
                        public void onStatusChanged(int state) {
                            switch (state) {
                                // connect fetches a fresh config and builds a new client, because
                                // a lost client is neither connected nor connecting.
                                case ImClient.STATUS_LOST:
                                    ConnectionReporter.getInstance().setConnected("MsgServer", false);
                                    connect();
                                    break;
                                case ImClient.STATUS_CONNECTING:
                                    // A reconnect started by the SDK itself is reported as
                                    // SDK_AGAIN, separately from the client-side attempts counted
                                    // in connectWith.
                                    ConnectionReporter.getInstance().setConnected("MsgServer", false).setConnectType(ConnectionReporter.ConnectType.SDK_AGAIN);
                                    break;
                                case ImClient.STATUS_CONNECTED:
                                    ConnectionReporter.getInstance().setConnected("MsgServer", true);
                                    MemberBean user = MemberBean.getInstance();
                                    final ImClient current = connection;
                                    if (current != null) {
                                        // Login carries the member id and security data. The room
                                        // join and session start wait for onLogin.
                                        current.login(user.getMemberid() + "", SecDataHelper.getSecData());
                                    }

                                    break;
                                default:
                                    break;
                            }
                        }

                        @Override
                        public void onChat(ChatMessage msgBean) {
                            dispatcher.dispatchMsgString(msgBean);
                        }

                        @Override
                        public void onDirectMessage(byte[] msg) {

                        }

                        @Override
                        public void onDirectAck(byte[] msg) {

                        }

                        @Override
                        public void onDirectLive(byte[] msg) {

                        }

                        @Override
                        public void onDirectClosed(byte[] msg) {

                        }

                        @Override
                        public void onDirectorLiveStatus(byte[] msg) {
                        }

                        @Override
                        public void onMoreMikeLive(byte[] msg) {
                            // The bytes are decoded with the platform default charset before Gson
                            // parses them. The bean is then posted on EventBus to its subscribers.
                            String jsonString = new String(msg);
                            Type type = new TypeToken<MoreMikeLiveResponseBean>() {
                            }.getType();
                            MoreMikeLiveResponseBean moreMikeLiveResponseBean = GsonProvider
                                    .getGson().fromJson(jsonString, type);
                            EventBus.getDefault().post(moreMikeLiveResponseBean);
                        }

                        @Override
                        public void onRawData(byte[] msg) {
                            turnMicBus.dispatchTurnMic(msg);
                        }

                        @Override
                        public void onUserStatus(UserStatusMessage d) {
                        }

                        @Override
                        public void onGift(GiftMessage r) {
                            dispatcher.dispatchGift(r);
                        }

                        @Override
                        public void onPraise(PraiseMessage r) {
                            dispatcher.dispatchPraises(r);
                        }

                        @Override
                        public void onServerNotice(ServerNoticeMessage notice) {
                            if (systemMsgBus != null) {
                                // Server notices go to SystemMsgBus as command 800.
                                systemMsgBus.dispatchCommand(800, notice.getBody());
                            }
                        }

                        @Override
                        public void onJson(JsonMessage k) {
                            // The body is parsed only to read its integer type field. A body that
                            // is not a JSON object, or has no type field, throws from here.
                            JsonParser parser = new JsonParser();
                            InputStream inputStream = new ByteArrayInputStream(k.getBody());
                            InputStreamReader reader = new InputStreamReader(inputStream);
                            JsonObject elem = parser.parse(reader).getAsJsonObject();

                            final int jtype = elem.get("type").getAsInt();
                            String result = new String(k.getBody());
                            // The listed types go to SystemMsgBus as raw bytes, with the type as
                            // the command. Any other type, for example 1, goes to the dispatcher
                            // as the whole JsonMessage.
                            switch (jtype) {
                                case 13:
                                case 14:
                                case 15:
                                case 16:
                                case 17:
                                case 20:
                                case 21:
                                case 22:
                                case 27:
                                case 28:
                                case 29:
                                case 30:
                                case 31:
                                case 33:
                                    systemMsgBus.dispatchCommand(jtype, k.getBody());
                                    break;
                                default:
                                    dispatcher.dispatchJsonMessage(k);
                                    break;
                            }
                        }
                    });
                    connection.connect();
                }
            }
    }

    /**
     * Runs on a background thread. Any status except NON calls connect, which does nothing when
     * offline, connected or connecting.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    public void onNetWorkChanged(NetworkStatusEventBean statusEventBean) {
        if (statusEventBean.getStatus() != NetworkStatusEventBean.Status.NON) {
            connect();
        }
    }
}
