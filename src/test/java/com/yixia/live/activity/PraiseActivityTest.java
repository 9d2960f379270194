/*
 * Checks PraiseActivity as member 10001. One test seeds a praised video through counted with api
 * id 32 and follows a tap into DetailVideoActivity. The other has every list request refused and
 * checks that a tap on the error view retries the first page.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.yixia.live.R;
import com.yixia.live.video.activity.DetailVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;
import standin.server.StandInServer;
import tv.garvoza.play.bean.VideoBean;

@RunWith(RobolectricTestRunner.class)
public class PraiseActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The videos one praised, as the mine tab opens them; a tap opens the video. */
    @Test
    public void listsOnesVideosAndOpensOne() {
        Social.signIn(rule, 10001);
        MyCollectionActivityTest.counted(rule, "32", 3, "第三首");
        PraiseActivity screen = Robolectric.buildActivity(PraiseActivity.class).setup().get();
        RecyclerView list = (RecyclerView) screen.findViewById(R.id.recyclerView);
        ServerRule.await(() -> Social.row(list, R.id.tv_title, "第三首") != null);
        // The list's first request carries the same api_id the video was counted under.
        assertEquals("32", rule.server().calls("/game/api/get_interactive_list").get(0).params.get("api_id"));

        Social.row(list, R.id.tv_title, "第三首").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailVideoActivity.class.getName(), next.getComponent().getClassName());
        // The tapped row passes its VideoBean as the video extra; videoid 3 ties it to the seeded
        // record.
        assertEquals(3, ((VideoBean) next.getParcelableExtra("video")).getVideoid());
    }

    /** The first page fails: a tap on the error view asks the first page again. */
    @Test
    public void retryAsksTheFailedPageAgain() {
        Social.signIn(rule, 10001);
        // Every call to this route is refused, so the retry fails as well; the test only counts
        // requests and reads their params.
        rule.server().route("/game/api/get_interactive_list", c -> {
            throw new StandInServer.Refused(0, "busy");
        });
        PraiseActivity screen = Robolectric.buildActivity(PraiseActivity.class).setup().get();
        View error = screen.findViewById(R.id.layout_error_network);
        ServerRule.await(() -> error.getVisibility() == View.VISIBLE);
        error.performClick();
        ServerRule.await(() -> rule.server().calls("/game/api/get_interactive_list").size() == 2);
        // Call index 1 is the retry, and its page is still 1: the failed first page is asked for
        // again rather than page 2.
        assertEquals("1", rule.server().calls("/game/api/get_interactive_list").get(1).params.get("page"));
    }
}
