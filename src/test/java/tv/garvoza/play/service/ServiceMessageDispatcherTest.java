/*
 * Publishes one message of each room kind through RoomHub into a joined room. It checks that
 * ServiceMessageDispatcher turns each into the matching RoomEventListener callback, in publish
 * order. The listener records each call as a short string, so the final assertion compares the
 * whole sequence at once. The listener is registered before the room is joined. The after-method
 * removes it and leaves the room so later tests get none of these callbacks.
 */
package tv.garvoza.play.service;

import static org.junit.Assert.assertEquals;

import com.client.sdk.socket.RoomHub;
import com.google.gson.Gson;
import com.valvivio.gift.bean.BaseGiftBean;
import com.valvivio.gift.bean.IMGiftBean;

import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.junit.After;
import org.junit.Test;
import org.junit.Rule;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.bean.LiveRoomInfoBean;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.bean.RedGiftBean;
import tv.garvoza.play.bean.UserBean;
import tv.garvoza.play.service.callback.RoomEventListener;

/** Each kind of room message the IM server sends reaches the room's listeners as its callback. */
@RunWith(RobolectricTestRunner.class)
public class ServiceMessageDispatcherTest {

    /**
     * Every payload below carries this scid, and the listener is registered under the same key.
     */
    private static final String SCID = "live-20001";

    @Rule
    public ServerRule rule = new ServerRule();
    /**
     * A CopyOnWriteArrayList, so callbacks can append from another thread while the test thread
     * reads.
     */
    private final List<String> heard = new CopyOnWriteArrayList<>();
    /**
     * Each callback records only the fields the assertion needs. The gift callbacks cast or
     * type-test the bean to show which bean class the dispatcher built.
     */
    private final RoomEventListener listener = new RoomEventListener() {
        @Override public void onRoomInfo(LiveRoomInfoBean bean) { heard.add("room " + bean.getStatus() + " " + bean.getHits()); }
        @Override public void onMessage(MsgBean bean) { heard.add("msg " + bean.getMsgType() + " " + bean.getContent()); }
        @Override public void onPraises(int num) { heard.add("praises " + num); }
        @Override public void onGift(BaseGiftBean bean) { heard.add("gift " + ((IMGiftBean) bean).getGiftid()); }
        @Override public void onRedGift(BaseGiftBean bean) { heard.add("red " + (bean instanceof RedGiftBean)); }
        @Override public void onUserChanged(UserBean user, boolean changed, boolean fromList) { heard.add("user " + user.getNickname() + " " + fromList); }
    };

    @After
    public void leave() {
        // Removing the listener and leaving the room keep this test's listener and connection out
        // of the tests that follow.
        ServiceMessageDispatcher.getInstance().removeListener(SCID, listener);
        ImConnection.getInstance().leaveRoom();
    }

    @Test
    public void eachKindReachesItsCallback() {
        // Member 10001 is logged in from the server state, which lets the dispatcher recognise
        // that member's own gift below.
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        ServiceMessageDispatcher.getInstance().addListener(SCID, listener);
        ImConnection.getInstance().joinRoom(SCID);
        // The join counts as done only once the hub maps this connection to the room; anything
        // published earlier would reach no listener.
        ServerRule.await(() -> ImConnection.getInstance().getConnection() != null
                && SCID.equals(RoomHub.get().roomOf(ImConnection.getInstance().getConnection())));

        // A CHAT message reaches onMessage with type 1. A JSON message keeps its own type field, 3
        // here, as the expected list shows.
        say(RoomHub.CHAT, "{\"scid\":\"live-20001\",\"memberid\":30002,\"content\":\"你好\"}");
        say(RoomHub.JSON, "{\"scid\":\"live-20001\",\"type\":\"3\",\"message\":\"欢迎\"}");
        // The praise count is sent as the string "7" and reaches onPraises as the int 7.
        say(RoomHub.PRAISE, "{\"scid\":\"live-20001\",\"praises\":\"7\"}");
        // Room info carries status 1 and hits 9, which come back as "room 1 9".
        say(RoomHub.ROOM_INFO, "{\"scid\":\"live-20001\",\"status\":1,\"hits\":9}");
        say(RoomHub.GIFT, "{\"scid\":\"live-20001\",\"memberid\":30002,\"giftid\":3,\"amount\":1}");
        // the member's own gift is shown by the sender already, so it is dropped
        say(RoomHub.GIFT, "{\"scid\":\"live-20001\",\"memberid\":10001,\"giftid\":4,\"amount\":1}");
        // A GIFT with type 7 goes to onRedGift as a RedGiftBean instead of to onGift.
        say(RoomHub.GIFT, "{\"scid\":\"live-20001\",\"type\":7,\"memberid\":30002}");
        byte[] user = "{\"scid\":\"live-20001\",\"memberid\":30002,\"nickname\":\"路人甲\"}".getBytes(StandardCharsets.UTF_8);
        // A USER frame carries one leading byte before the JSON, 1 here. This single-user frame
        // arrives with fromList false.
        byte[] enter = new byte[user.length + 1];
        enter[0] = 1;
        System.arraycopy(user, 0, enter, 1, user.length);
        RoomHub.get().publish(SCID, RoomHub.USER, enter);
        // USER_LIST carries a JSON array with no leading byte and arrives with fromList true.
        RoomHub.get().publish(SCID, RoomHub.USER_LIST, ("[" + new String(user, StandardCharsets.UTF_8) + "]").getBytes(StandardCharsets.UTF_8));

        // The gift from 10001 is missing, so only gift 3 appears. The sequence is checked right
        // after the last publish with no wait, so delivery is complete by the time publish
        // returns.
        assertEquals(java.util.Arrays.asList("msg 1 你好", "msg 3 欢迎", "praises 7", "room 1 9", "gift 3", "red true",
                "user 路人甲 false", "user 路人甲 true"), heard);
    }

    private static void say(int kind, String json) {
        RoomHub.get().publish(SCID, kind, json.getBytes(StandardCharsets.UTF_8));
    }
}
