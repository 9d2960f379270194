package tv.garvoza.play.activity;

import com.c.a.a.a.b_2;
import com.c.a.a.a.c.c_2;
import com.c.a.a.b.a.a.h;
import com.c.a.a.b.a.a.j;
import com.c.a.a.b.a.a.l;
import com.chat.im.sdk.protocol.message.packet.ChatPacket;
import com.chat.im.sdk.protocol.message.packet.GiftPacket;
import com.chat.im.sdk.protocol.message.packet.JsonMessagePacket;
import com.chat.im.sdk.protocol.message.packet.PraisePacket;
import com.chat.im.sdk.protocol.message.packet.RoomInfoPacket;
import com.chat.im.sdk.protocol.message.packet.UserListPacket;
import com.chat.im.sdk.protocol.message.packet.UserPacket;
import com.client.sdk.socket.config.SocketConfig;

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
public class RoomMember implements c_2 {

    public final List<String> chats = new CopyOnWriteArrayList<>();
    public final List<String> praises = new CopyOnWriteArrayList<>();
    final List<String> gifts = new CopyOnWriteArrayList<>();
    private final long memberid;
    private final b_2 client;

    public RoomMember(long memberid, String scid) {
        this.memberid = memberid;
        SocketConfig config = new SocketConfig();
        config.setHost("127.0.0.1");
        client = b_2.a(config, this);
        client.c();
        client.a(String.valueOf(memberid), "");
        client.a(scid);
    }

    public void leave() {
        client.a(false);
    }

    /** Posts a form to the server as this member; answers the server's answer. */
    public String post(StandInServer server, String path, String form) throws Exception {
        String sec = Base64.getUrlEncoder().encodeToString(("{\"memberid\":" + memberid + "}").getBytes(StandardCharsets.UTF_8));
        HttpURLConnection con = (HttpURLConnection) new URL("http://127.0.0.1:" + server.port() + path).openConnection();
        con.setDoOutput(true);
        con.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream os = con.getOutputStream()) {
            os.write((form + "&_secdata=" + URLEncoder.encode(sec, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        try (java.io.InputStream in = con.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    @Override public void a(ChatPacket packet) { chats.add(new String(packet.getBody(), StandardCharsets.UTF_8)); }
    @Override public void a(PraisePacket packet) { praises.add(new String(packet.getBody(), StandardCharsets.UTF_8)); }
    @Override public void a(GiftPacket packet) { gifts.add(new String(packet.getBody(), StandardCharsets.UTF_8)); }
    @Override public void a(String ackId, boolean success) { }
    @Override public void b(String content) { }
    @Override public void a(String serviceInfo) { }
    @Override public void a(UserPacket packet) { }
    @Override public void a(UserListPacket packet) { }
    @Override public void a(h loginReply) { }
    @Override public void a(RoomInfoPacket packet) { }
    @Override public void a(int state) { }
    @Override public void a(byte[] msg) { }
    @Override public void b(byte[] msg) { }
    @Override public void c(byte[] msg) { }
    @Override public void d(byte[] msg) { }
    @Override public void e(byte[] msg) { }
    @Override public void f(byte[] msg) { }
    @Override public void g(byte[] msg) { }
    @Override public void a(j userStatus) { }
    @Override public void a(l notice) { }
    @Override public void a(JsonMessagePacket packet) { }
}
