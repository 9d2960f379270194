/*
 * Tests a fan's group page and its sign-in screen against the ServerRule server. The first test
 * opens the group page as member 10001 for anchor 10002 and follows the sign button to the sign-in
 * screen, checking the extras handed on. The second test sets the group's first fan record to have
 * signed yesterday and signs in. It checks the stored date and day count, then signs in again on a
 * new screen and sees the count unchanged. The helpers read that fan record from server state
 * under the state object's lock.
 */
package tv.garvoza.play.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.live.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.LocalDate;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class LoverFansActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** A fan's group page as the list of loved anchors opens it; its sign button opens the sign-in screen. */
    @Test
    public void showsTheGroupAndOpensTheSignIn() {
        // The member is logged in before the screen is built, so the screen's first requests go
        // out as 10001.
        signIn(10001);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LoverFansActivity.class)
                .putExtra("anchorId", 10002L).putExtra("anchorNick", "阿杰").putExtra("status", 1);
        LoverFansActivity screen = Robolectric.buildActivity(LoverFansActivity.class, intent).setup().get();
        TextView name = (TextView) screen.findViewById(R.id.mine_nick_tv);
        ServerRule.await(() -> "星星团".equals(name.getText().toString()));
        // Read without a wait, once the group name has appeared.
        assertEquals("连续打卡2天", ((TextView) screen.findViewById(R.id.sign_love_days)).getText().toString());

        screen.findViewById(R.id.sign_love_btn).performClick();
        ServerRule.await(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent sign = shadowOf(screen).getNextStartedActivity();
        assertEquals(FansSignActivitiy.class.getName(), sign.getComponent().getClassName());
        // The anchor id goes in as the long 10002L but must come out on the sign-in intent as the
        // string "10002". That is the form the second test uses to start the sign-in screen.
        assertEquals("10002", sign.getStringExtra("anchorId"));
        // A default of 0 means a missing extra fails this check instead of passing by chance.
        assertEquals(2, sign.getIntExtra("signDay", 0));
    }

    /** The sign-in screen's button signs in for today on the server; a second sign-in the same day is refused. */
    @Test
    public void signsInOncePerDay() {
        signIn(10001);
        // Setting the last sign to yesterday makes today's sign-in continue the run, so 2 days
        // should become 3.
        fan().addProperty("last_sign", LocalDate.now().minusDays(1).toString());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FansSignActivitiy.class)
                .putExtra("signDay", 2).putExtra("anchorId", "10002");
        FansSignActivitiy screen = Robolectric.buildActivity(FansSignActivitiy.class, intent).setup().get();
        screen.findViewById(R.id.sign_btn).performClick();
        String today = LocalDate.now().toString();
        // LocalDate.toString gives yyyy-MM-dd, so the stored value must use that form for this
        // wait to end.
        ServerRule.await(() -> today.equals(kept("last_sign")));
        assertEquals("3", kept("sign_days"));

        // A second screen is built from the same intent, the way a repeat visit on the same day
        // would be.
        FansSignActivitiy again = Robolectric.buildActivity(FansSignActivitiy.class, intent).setup().get();
        again.findViewById(R.id.sign_btn).performClick();
        // Waiting for the second request to reach the server ensures the count below is read after
        // the server has handled the repeat.
        ServerRule.await(() -> rule.server().calls("/group/api/group_sign_in").size() == 2);
        assertEquals("3", kept("sign_days"));
    }

    private void signIn(long id) {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get(String.valueOf(id)), MemberBean.class));
    }

    /**
     * Returns the first fan record in anchor 10002's group; these tests read and change that
     * record as the signed-in member's.
     */
    private JsonObject fan() {
        return rule.server().state().getAsJsonObject("fans_groups").getAsJsonObject("10002")
                .getAsJsonArray("fans").get(0).getAsJsonObject();
    }

    private String kept(String key) {
        // The read is made while holding the state object's monitor, so it does not interleave
        // with other code that locks the same object.
        synchronized (rule.server().state()) {
            return fan().get(key).getAsString();
        }
    }
}
