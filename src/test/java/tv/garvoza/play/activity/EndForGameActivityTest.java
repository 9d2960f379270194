/*
 * Tests the end screen of a game live against the ServerRule server. The @Before step logs in
 * member 10002 and adds one clip for live10002 to the server's "main_videos". It then takes the
 * live's LiveBean from "main_lives". Each test builds the activity from an intent carrying that
 * bean and uses ServerRule.await to poll for server calls and view changes. The second test
 * replaces the gif route with an answer holding only a count.
 */
package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.garvoza.base.bean.LiveBean;
import tv.garvoza.base.bean.LiveShareBean;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.R;

@RunWith(RobolectricTestRunner.class)
public class EndForGameActivityTest {

    /**
     * The rule gives each test a server whose state the tests edit directly and whose requests
     * they read back by path.
     */
    @Rule
    public ServerRule rule = new ServerRule();
    private LiveBean live;

    /** The anchor 阿杰 ends the game live live10002, during which one highlight was recorded. */
    @Before
    public void anchorWithAClip() {
        // The member is read from the server's "members" under the key "10002", the same id the
        // clip's memberid uses.
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10002"), MemberBean.class));
        JsonObject clip = new JsonObject();
        clip.addProperty("videoid", 90001);
        clip.addProperty("scid", "live10002");
        clip.addProperty("memberid", "10002");
        clip.addProperty("title", "五杀");
        // The cover and link point at the rule's own port, so anything the screen loads from them
        // goes to the test server.
        clip.addProperty("cover", "http://127.0.0.1:" + rule.server().port() + "/cover/clip.jpg");
        clip.addProperty("linkurl", "http://127.0.0.1:" + rule.server().port() + "/files/clip.mp4");
        clip.addProperty("is_type", 4);
        rule.server().state().getAsJsonArray("main_videos").add(clip);
        // Takes the first entry of "main_lives", and the assert below checks that it is live10002.
        // If the server's seed data changes order, the test fails here rather than later.
        live = new Gson().fromJson(rule.server().state().getAsJsonArray("main_lives").get(0), LiveBean.class);
        assertEquals("live10002", live.getScid());
    }

    /** The game live's end screen (as the main screen opens it): totals and clips load; share, the highlights and leave. */
    @Test
    public void endScreenSharesAndOpensTheHighlights() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndForGameActivity.class);
        intent.putExtra("liveBean", live);
        EndForGameActivity end = Robolectric.buildActivity(EndForGameActivity.class, intent).setup().get();
        // Both conditions must hold together: the gif layout is shown, and the count text reflects
        // the single clip added in the @Before step.
        ServerRule.await(() -> end.findViewById(R.id.ll_gif_layout).getVisibility() == View.VISIBLE
                && "共为你录制了1".equals(((TextView) end.findViewById(R.id.tv_video_count)).getText().toString()));
        // the totals (save_video) are asked for beside the clips
        ServerRule.await(() -> rule.server().calls("/live/api/save_video").size() == 1);

        // The share button is tapped only once get_share_content has been requested.
        ServerRule.await(() -> rule.server().calls("/live/api/get_share_content").size() == 1);
        // The tap is repeated inside the poll until an activity has been started, because the
        // screen may not act on the tap until the share content has come in.
        ServerRule.await(() -> {
            end.findViewById(R.id.tv_game_end_share).performClick();
            return shadowOf(end).peekNextStartedActivity() != null;
        });
        Intent share = shadowOf(end).getNextStartedActivity();
        // Matched against a class name string, so the check does not load the share dialog's
        // class.
        assertEquals("com.yixia.live.activity.ShareDialogActivity", share.getComponent().getClassName());
        assertTrue(((LiveShareBean) share.getParcelableExtra("shareBean")).getTargetUrl().endsWith("/share/live/live10002"));

        // No wait is needed here: the next started activity is read right after the tap.
        end.findViewById(R.id.bt_jump_video_list).performClick();
        Intent highlights = shadowOf(end).getNextStartedActivity();
        assertEquals("com.yixia.live.activity.WonderfulVideoActivity", highlights.getComponent().getClassName());
        assertEquals("live10002", ((LiveBean) highlights.getParcelableExtra("liveBean")).getScid());

        // Tapping the leave view is expected to finish the activity.
        end.findViewById(R.id.tv_game_end_index).performClick();
        assertTrue(end.isFinishing());
    }

    /** The live's clips are counted but no animation address comes with them: the end screen shows the count. */
    @Test
    public void endScreenShowsTheClipCountWithoutAnAnimation() {
        // This route's answer carries a count of 1 but no animation address, so the screen has to
        // fall back to showing the count alone.
        rule.server().route("/game/api/get_end_live_gif", c -> {
            JsonObject gif = new JsonObject();
            gif.addProperty("count", 1);
            return gif;
        });
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), EndForGameActivity.class);
        intent.putExtra("liveBean", live);
        EndForGameActivity end = Robolectric.buildActivity(EndForGameActivity.class, intent).setup().get();
        ServerRule.await(() -> end.findViewById(R.id.ll_gif_layout).getVisibility() == View.VISIBLE
                && "共为你录制了1".equals(((TextView) end.findViewById(R.id.tv_video_count)).getText().toString()));
    }
}
