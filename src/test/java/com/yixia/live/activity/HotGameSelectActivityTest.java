/*
 * Checks the hot-game picker: it waits until four game names appear, taps one, and expects the
 * picker to finish with RESULT_OK and a HotGameBean extra carrying that game's id and orientation.
 */
package com.yixia.live.activity;

import static com.yixia.live.activity.IndexActivityTest.awaitShown;
import static com.yixia.live.activity.IndexActivityTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.view.View;

import com.yixia.live.bean.HotGameBean;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.server.ServerRule;

@RunWith(RobolectricTestRunner.class)
public class HotGameSelectActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The server's games in a grid; the one tapped goes back to the caller. */
    @Test
    public void theGameTappedGoesBack() {
        HotGameSelectActivity select = Robolectric.buildActivity(HotGameSelectActivity.class).setup().get();
        View content = select.findViewById(android.R.id.content);
        // Polls for each name in turn, so the tap below happens only after all four are on screen.
        awaitShown(content, "王者荣耀", "绝地求生", "英雄联盟", "和平精英");
        tap(content, "和平精英");
        assertTrue(select.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(select).getResultCode());
        HotGameBean game = shadowOf(select).getResultIntent().getParcelableExtra("hotgamebean");
        // The tapped 和平精英 must come back with id 4 and orientation 1, the values the server gives
        // that game.
        assertEquals("4", game.getId());
        assertEquals("1", game.getOrientation());
    }
}
