package tv.garvoza.play.activity;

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

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import standin.server.StandInServer;

/** A second member in a room: another app's IM client, and its calls to the server. */
public class RoomMember implements ImListener {

    /**
     * Filled from the IM client's callbacks and read by tests polling with ServerRule.await, so it
     * must tolerate reads during writes.
     */
    public final List<String> chats = new CopyOnWriteArrayList<>();
    public final List<String> praises = new CopyOnWriteArrayList<>();
    /**
     * Package-private, unlike the two lists above.
     */
    final List<String> gifts = new CopyOnWriteArrayList<>();
    private final long memberid;
    private final ImClient client;

    /**
     * Connect, login and join are called in that order, without waiting for onLogin or onRoomInfo.
     * Tests that need this member to be in the room wait on the messages it receives.
     */
    public RoomMember(long memberid, String scid) {
        this.memberid = memberid;
        SocketConfig config = new SocketConfig();
        config.setHost("127.0.0.1");
        client = ImClient.create(config, this);
        client.connect();
        client.login(String.valueOf(memberid), "");
        client.joinRoom(scid);
    }

    public void leave() {
        // Tests call this in @After or in a finally block, so the client does not stay in its room
        // after the test.
        client.disconnect(false);
    }

    /** Posts a form to the server as this member; answers the server's answer. */
    public String post(StandInServer server, String path, String form) throws Exception {
        // The member identity goes in as JSON, such as {"memberid":30002} for member 30002, and is
        // encoded with URL-safe Base64.
        String sec = Base64.getUrlEncoder().encodeToString(("{\"memberid\":" + memberid + "}").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = con.getOutputStream()) {
            // The encoded value is URL-encoded before it is appended, because Base64 padding '='
            // would otherwise be read as a form separator. The form is expected to have no
            // trailing '&'; an empty form makes the body start with "&_secdata=".
            os.write((form + "&_secdata=" + URLEncoder.encode(sec, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        // For an error status, HttpURLConnection.getInputStream throws an IOException, so a
        // refused request reaches the test as an exception, not as a returned answer.
        try (java.io.InputStream in = con.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /**
     * Bodies are decoded as UTF-8, so tests can match non-ASCII chat text with contains.
     */
    @Override public void onChat(ChatMessage packet) { chats.add(new String(packet.getBody(), StandardCharsets.UTF_8)); }
    @Override public void onPraise(PraiseMessage packet) { praises.add(new String(packet.getBody(), StandardCharsets.UTF_8)); }
    @Override public void onGift(GiftMessage packet) { gifts.add(new String(packet.getBody(), StandardCharsets.UTF_8)); }
    /**
     * The remaining callbacks are required by ImListener and are ignored here.
     */
    @Override public void onSendResult(String ackId, boolean success) { }
    @Override public void onPrivateChat(String content) { }
    @Override public void onServiceInfo(String serviceInfo) { }
    @Override public void onSingleUser(SingleUserMessage packet) { }
    @Override public void onUserList(UserListMessage packet) { }
    @Override public void onLogin(LoginMessage loginReply) { }
    @Override public void onRoomInfo(RoomInfoMessage packet) { }
    @Override public void onStatusChanged(int state) { }
    @Override public void onDirectMessage(byte[] msg) { }
    @Override public void onDirectAck(byte[] msg) { }
    @Override public void onDirectLive(byte[] msg) { }
    @Override public void onDirectClosed(byte[] msg) { }
    @Override public void onDirectorLiveStatus(byte[] msg) { }
    @Override public void onMoreMikeLive(byte[] msg) { }
    @Override public void onRawData(byte[] msg) { }
    @Override public void onUserStatus(UserStatusMessage userStatus) { }
    @Override public void onServerNotice(ServerNoticeMessage notice) { }
    @Override public void onJson(JsonMessage packet) { }
}
