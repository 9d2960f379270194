// Stand-in for the IM server side of the IM SDKs: routes room and private messages in-process.
package com.client.sdk.socket;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * What the IM server does for the clients of this process: a message published in a room goes
 * to every member in that room; a private message goes to the members logged in under its
 * receiver's id. The app's own stand-in server (or a test) posts room events with publish().
 */
public final class RoomHub {

    /** Kinds of room message. */
    public static final int CHAT = 1;
    public static final int GIFT = 2;
    public static final int PRAISE = 3;
    public static final int JSON = 4;
    public static final int ROOM_INFO = 5;
    public static final int USER_LIST = 6;
    /** Body: first byte the type (1 enters), then the user's JSON. */
    public static final int USER = 7;
    public static final int NOTICE = 8;
    public static final int USER_STATUS = 9;

    /** One logged-in client. */
    public interface Member {

        String getMemberId();

        void onRoomMessage(String roomId, int kind, byte[] body);

        /** A private message (a JSON text). */
        void onPrivateMessage(String json);

        /** Raw bytes for the member: co-host (mike) requests and answers, a director's messages. */
        void onMemberData(int kind, byte[] data);
    }

    /** The follows that the app's server keeps, which the IM server reads for a letter. */
    public interface Follows {

        boolean follows(String memberId, String otherId);
    }

    private static final RoomHub INSTANCE = new RoomHub();

    private final List<Member> online = new CopyOnWriteArrayList<>();
    private final Map<Member, String> rooms = new HashMap<>();
    private volatile Follows follows;

    private RoomHub() {
    }

    public static RoomHub get() {
        return INSTANCE;
    }

    /** Set by the app's server: whom each member follows. */
    public void setFollows(Follows follows) {
        this.follows = follows;
    }

    public void login(Member member) {
        if (!online.contains(member)) {
            online.add(member);
        }
    }

    public void logout(Member member) {
        online.remove(member);
        synchronized (rooms) {
            rooms.remove(member);
        }
    }

    public void join(Member member, String roomId) {
        synchronized (rooms) {
            rooms.put(member, roomId);
        }
    }

    public void leave(Member member) {
        synchronized (rooms) {
            rooms.remove(member);
        }
    }

    public String roomOf(Member member) {
        synchronized (rooms) {
            return rooms.get(member);
        }
    }

    /** Hands a room message to every member in the room; returns how many got it. */
    public int publish(String roomId, int kind, byte[] body) {
        return publish(roomId, kind, body, null);
    }

    /**
     * Hands a room message to every member in the room but its sender (who shows what they said
     * themselves); returns how many got it.
     */
    public int publish(String roomId, int kind, byte[] body, String senderId) {
        List<Member> targets = new ArrayList<>();
        synchronized (rooms) {
            for (Map.Entry<Member, String> e : rooms.entrySet()) {
                if (e.getValue() != null && e.getValue().equals(roomId)
                        && (senderId == null || !senderId.equals(e.getKey().getMemberId()))) {
                    targets.add(e.getKey());
                }
            }
        }
        for (Member m : targets) {
            m.onRoomMessage(roomId, kind, body);
        }
        return targets.size();
    }

    /**
     * Hands a private message to the members logged in as memberId, its isFollower their relation
     * to its sender (1 followed, 2 not); returns how many got it.
     */
    public int sendPrivate(String memberId, String json) {
        if (follows != null) {
            JsonObject letter = new JsonParser().parse(json).getAsJsonObject();
            letter.addProperty("isFollower", follows.follows(memberId, letter.get("from").getAsString()) ? 1 : 2);
            json = letter.toString();
        }
        int n = 0;
        for (Member m : online) {
            if (memberId != null && memberId.equals(m.getMemberId())) {
                m.onPrivateMessage(json);
                n++;
            }
        }
        return n;
    }

    /** Hands raw member data (kind as in Member.onMemberData) to the members logged in as memberId. */
    public int sendToMember(String memberId, int kind, byte[] data) {
        int n = 0;
        for (Member m : online) {
            if (memberId != null && memberId.equals(m.getMemberId())) {
                m.onMemberData(kind, data);
                n++;
            }
        }
        return n;
    }
}
