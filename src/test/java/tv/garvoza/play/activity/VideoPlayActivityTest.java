package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.google.gson.Gson;
import com.yixia.live.utils.LiveNavigator;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class VideoPlayActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signedIn() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
    }

    /** A list item opens the room: its info, share content and the live stream. */
    @Test
    public void entersALiveRoomFromAListItem() {
        VideoPlayActivity room = open("replay-20001");
        ServerRule.await(() -> rule.server().calls("/live/api/get_live_info").size() == 1);
        ServerRule.await(() -> rule.server().calls("/live/api/get_share_content").size() == 1);
        for (standin.server.StandInServer.Call c : rule.server().calls()) System.out.println("CALL " + c.path + " " + c.params);
    }

    private VideoPlayActivity open(String scid) {
        LiveBean bean = new Gson().fromJson(rule.server().state().getAsJsonObject("lives").get(scid), LiveBean.class);
        Activity list = Robolectric.buildActivity(Activity.class).setup().get();
        LiveNavigator.openLive(list, bean);
        Intent intent = shadowOf(list).getNextStartedActivity();
        assertEquals(VideoPlayActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(VideoPlayActivity.class, intent).setup().get();
    }
}
