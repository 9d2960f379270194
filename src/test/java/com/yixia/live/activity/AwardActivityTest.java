/*
 * Tests the award screen. It loads the award tasks and prop cards from the server, its sign button
 * opens the sign-in screen, cards in use count down one by one, and a card answer that arrives
 * after the screen is destroyed changes none of its views. Each test reads member 10001 from the
 * server state, signs that member in, and passes the bean under the "menberBeam" extra. Timing is
 * controlled with the main looper and, in the last test, with a semaphore that holds the server's
 * handler.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.yixia.live.R;

import java.time.Duration;
import java.util.concurrent.Semaphore;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import standin.server.ServerRule;
import standin.server.StandInServer;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class AwardActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The award screen loads the tasks and the prop cards, and its sign button opens the sign-in. */
    @Test
    public void loadsTheTasksAndOpensTheSignIn() {
        JsonObject st = rule.server().state();
        MemberBean member = new Gson().fromJson(st.getAsJsonObject("members").get("10001"), MemberBean.class);
        MemberBean.login(member);
        Intent intent = new Intent().putExtra("menberBeam", member);
        AwardActivity screen = Robolectric.buildActivity(AwardActivity.class, intent).setup().get();
        // Both requests must be made exactly once. A second request from one load would fail the
        // wait.
        ServerRule.await(() -> rule.server().calls("/member/api/get_award_task").size() == 1
                && rule.server().calls("/prop/api/card_list").size() == 1);

        screen.findViewById(R.id.sign_hands).performClick();
        // The sign-in start is recorded at once on click, so no wait is needed.
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(SignDaysActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(2, next.getIntExtra("type", 0));

        // Loading the screen leaves the stored count of the member's first card at 2, so showing
        // the list consumes nothing.
        assertEquals(2, st.getAsJsonObject("prop_cards").getAsJsonArray("10001").get(0).getAsJsonObject()
                .get("number").getAsInt());
    }

    /** Two cards in use: when the first one's time runs out, the next one's time still counts down. */
    @Test
    public void usedCardsCountDownPastAnExpiredOne() {
        JsonObject st = rule.server().state();
        MemberBean member = new Gson().fromJson(st.getAsJsonObject("members").get("10001"), MemberBean.class);
        MemberBean.login(member);
        // Every card is marked in use with none left. Card 1 has no time left, so it has expired,
        // and every other card has 100 seconds.
        for (JsonElement e : st.getAsJsonObject("prop_cards").getAsJsonArray("10001")) {
            JsonObject card = e.getAsJsonObject();
            card.addProperty("used", 1);
            card.addProperty("number", 0);
            card.addProperty("restTime", card.get("cardId").getAsInt() == 1 ? 0 : 100);
        }
        AwardActivity screen = Robolectric.buildActivity(AwardActivity.class, new Intent().putExtra("menberBeam", member)).setup().get();
        RecyclerView cards = (RecyclerView) screen.findViewById(R.id.recy_content);
        // 100 seconds shows as 00:01:40, that is 1 minute and 40 seconds. The first poll that
        // finds the row means the list has drawn.
        ServerRule.await(() -> Social.row(cards, R.id.tv_prop_card_resttime, "00:01:40") != null);
        // Moving the main looper one second ahead should tick the live card to 00:01:39 even
        // though card 1 already expired.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertNotNull(Social.row(cards, R.id.tv_prop_card_resttime, "00:01:39"));
    }

    /** The award screen closed before its prop cards answer: the answer leaves the closed screen alone. */
    @Test
    public void cardsAnsweredAfterTheScreenClosedTouchNothing() {
        JsonObject st = rule.server().state();
        MemberBean member = new Gson().fromJson(st.getAsJsonObject("members").get("10001"), MemberBean.class);
        MemberBean.login(member);
        // The semaphore starts with zero permits, so the card_list handler blocks until release()
        // below.
        Semaphore answer = new Semaphore(0);
        // This replaces the card_list route. Once released, the handler answers with a Refused
        // failure instead of a list.
        rule.server().route("/prop/api/card_list", c -> {
            answer.acquireUninterruptibly();
            throw new StandInServer.Refused(0, "busy");
        });
        ActivityController<AwardActivity> controller =
                Robolectric.buildActivity(AwardActivity.class, new Intent().putExtra("menberBeam", member)).setup();
        // The view is taken before destroy so its state can still be read afterwards.
        View noData = controller.get().findViewById(R.id.no_data);
        // The screen is fully destroyed while its card request is still held on the server.
        controller.pause().stop().destroy();
        // Releasing the permit now guarantees the answer arrives after destroy.
        answer.release();
        ServerRule.await(() -> rule.server().calls("/prop/api/card_list").size() == 1);
        long answered = System.currentTimeMillis();
        // This waits over one second of wall time after the call is recorded, giving a late
        // callback time to run.
        ServerRule.await(() -> System.currentTimeMillis() - answered > 1000);
        // The failed answer did not turn on the empty view of the destroyed screen.
        assertEquals(View.GONE, noData.getVisibility());
    }
}
