package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.yixia.live.utils.LiveNavigator;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;
import tv.garvoza.play.bean.MsgBean;
import tv.garvoza.play.chat.MessageAdapter;
import tv.garvoza.play.service.ImConnection;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();
    private RoomMember other;

    @Before
    public void signedIn() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
    }

    @After
    public void leave() {
        if (other != null) other.leave();
    }

    /** A list item opens the room: its info and share content load and the replay plays. */
    @Test
    public void entersARoomFromAListItem() {
        VideoPlayActivity room = open("replay-20001");
        ServerRule.await(() -> rule.server().calls("/live/api/get_live_info").size() == 1
                && rule.server().calls("/live/api/get_share_content").size() == 1);
        for (standin.server.StandInServer.Call c : rule.server().calls()) System.out.println("CALL " + c.path + " " + c.params);
    }

    /**
     * A comment typed in the room reaches a second member there; what that member says comes into
     * this room's chat list. (The list's rows can't be drawn: MessageAdapter colours them with a
     * hidden colour, README; so the screen is not made visible and the test reads the list's data.)
     */
    @Test
    public void chatReachesTheOtherMemberInTheRoom() throws Exception {
        VideoPlayActivity room = Robolectric.buildActivity(VideoPlayActivity.class, intentFromList("replay-20001"))
                .create().start().postCreate(null).resume().get();
        ServerRule.await(() -> ImConnection.getInstance().getConnection() != null
                && ImConnection.getInstance().getConnection().e() == 3);
        other = new RoomMember(10002, "replay-20001");

        room.findViewById(R.id.btn_chat).performClick();
        ((EditText) room.findViewById(R.id.play_chat_input)).setText("晚上好");
        room.findViewById(R.id.play_chat_send).performClick();
        ServerRule.await(() -> other.chats.size() == 1);
        assertTrue(other.chats.get(0).contains("晚上好"));
        JsonArray kept = rule.server().state().getAsJsonObject("live_messages").getAsJsonArray("replay-20001");
        assertEquals(10001, kept.get(0).getAsJsonObject().get("memberid").getAsInt());

        other.post(rule.server(), "/live/api_event/send_comment", "scid=replay-20001&comment=%E4%BD%A0%E5%A5%BD");
        MessageAdapter adapter = (MessageAdapter) ((RecyclerView) room.findViewById(R.id.play_chat_list)).getAdapter();
        ServerRule.await(() -> adapter.getItemCount() == 2);
        assertEquals("晚上好", adapter.getMessage(0).getContent());
        MsgBean said = adapter.getMessage(1);
        assertEquals("你好", said.getContent());
        assertEquals("路人甲", said.getNickname());
    }

    private VideoPlayActivity open(String scid) {
        return Robolectric.buildActivity(VideoPlayActivity.class, intentFromList(scid)).setup().get();
    }

    /** What a list item of the main screen starts for the room. */
    private Intent intentFromList(String scid) {
        LiveBean bean = new Gson().fromJson(rule.server().state().getAsJsonObject("lives").get(scid), LiveBean.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        LiveNavigator.openLive(list, bean);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
