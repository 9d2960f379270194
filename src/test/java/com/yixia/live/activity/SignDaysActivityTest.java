package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.yixia.live.R;

import java.time.LocalDate;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class SignDaysActivityTest {

    /**
     * Unlike the share tests, this class uses the plain server rule and signs the member in
     * itself.
     */
    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void signedIn() {
        // The member bean is parsed from the seed's members map, so the app's member matches what
        // the server holds for id 10001.
        MemberBean.login(new Gson().fromJson(state().getAsJsonObject("members").get("10001"), MemberBean.class));
    }

    /** Signing today counts the day, gives the coins, shows the reward, and leads on to the award screen. */
    @Test
    public void signsTodayAndLeadsToTheAwards() {
        SignDaysActivity screen = open();
        screen.findViewById(R.id.sign_now).performClick();
        // After a successful sign-in the button switches to the go-and-look label, which marks the
        // request as finished.
        ServerRule.await(() -> "去看看".equals(text(screen, R.id.sign_now)));
        assertEquals("1", text(screen, R.id.sign_days_text));
        // The server stores the sign day as an ISO date such as 2024-05-01, the same format
        // LocalDate.toString gives.
        assertEquals(LocalDate.now().toString(), days().get(0).getAsString());
        // The wallet is expected at 110 after this one sign-in.
        assertEquals(110, state().getAsJsonObject("gift_wallets").get("10001").getAsLong());
        // the reward message has room on the screen
        ServerRule.await(() -> screen.findViewById(R.id.tv_success_msg).getHeight() > 0);
        assertEquals("恭喜你获得了10金币, 5经验~", text(screen, R.id.tv_success_msg));

        // A second tap, now on the go-and-look label, starts AwardActivity instead of signing
        // again.
        screen.findViewById(R.id.sign_now).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(AwardActivity.class.getName(), next.getComponent().getClassName());

        AwardHistoryActivity history = Robolectric.buildActivity(AwardHistoryActivity.class).setup().get();
        ServerRule.await(() -> history.<android.support.v7.widget.RecyclerView>findViewById(android.R.id.list)
                .getAdapter().getItemCount() > 0);
        // Opening the award history must cause exactly one task history request.
        ServerRule.await(() -> rule.server().calls("/member/api/task_history").size() == 1);
    }

    /** A day counts once: a screen opened before today's sign-in is refused on its second try. */
    @Test
    public void aSecondSignInTheSameDayIsRefused() {
        SignDaysActivity first = open();
        // Both screens load before any sign-in, so the second still offers signing and must be
        // refused by the server.
        SignDaysActivity second = open();
        first.findViewById(R.id.sign_now).performClick();
        ServerRule.await(() -> "去看看".equals(text(first, R.id.sign_now)));

        second.findViewById(R.id.sign_now).performClick();
        ServerRule.await(() -> "签到失败，稍后重试".equals(ShadowToast.getTextOfLatestToast()));
        // The refusal adds no day and no coins.
        assertEquals(1, days().size());
        assertEquals(110, state().getAsJsonObject("gift_wallets").get("10001").getAsLong());

        // A screen opened after the sign-in reads the signed state on load, and its tap just
        // closes it.
        SignDaysActivity later = open();
        assertEquals("去看看", text(later, R.id.sign_now));
        later.findViewById(R.id.sign_now).performClick();
        assertTrue(later.isFinishing());
        // Two sign-in calls were made, the first and the refused one; the later screen's tap sends
        // none.
        assertEquals(2, rule.server().calls("/member/api/sign_in").size());
    }

    /**
     * Waits until the button has text, so tests tap only after the screen's initial load.
     */
    private SignDaysActivity open() {
        SignDaysActivity screen = Robolectric.buildActivity(SignDaysActivity.class).setup().get();
        ServerRule.await(() -> text(screen, R.id.sign_now).length() > 0);
        return screen;
    }

    /**
     * The sign days of member 10001, as the server keeps them.
     */
    private com.google.gson.JsonArray days() {
        return state().getAsJsonObject("sign_days").getAsJsonArray("10001");
    }

    private JsonObject state() {
        return rule.server().state();
    }

    /**
     * Assumes the view with that id is a TextView; any other view type throws a
     * ClassCastException.
     */
    private static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }
}
