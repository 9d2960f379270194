package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;

import com.yixia.live.R;
import com.yixia.live.video.activity.DetailVideoActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;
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
        assertEquals("32", rule.server().calls("/game/api/get_interactive_list").get(0).params.get("api_id"));

        Social.row(list, R.id.tv_title, "第三首").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(DetailVideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, ((VideoBean) next.getParcelableExtra("video")).getVideoid());
    }
}
