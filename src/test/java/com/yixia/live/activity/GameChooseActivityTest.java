/*
 * Checks with Robolectric that each of the game chooser's three buttons closes the chooser and
 * either starts one named screen or nothing, tapping each on its own freshly built chooser and
 * comparing the started activity's class name.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.yixia.live.R;
import com.yixia.videoeditlibrary.activity.SelectVideoActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GameChooseActivityTest {

    /**
     * Builds a new chooser on every call so no tap sees another's state, and returns null when the
     * tap started no activity, which is what cancel must give.
     */
    private static String chosen(int button) {
        Activity choose = Robolectric.buildActivity(GameChooseActivity.class).setup().get();
        choose.findViewById(button).performClick();
        // Checked for every button, cancel included, before the started intent is read.
        assertTrue(choose.isFinishing());
        android.content.Intent next = shadowOf(choose).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /** The chooser opens the game live set-up or the video picker, and closes; cancel only closes. */
    @Test
    public void eachChoiceOpensItsScreen() {
        assertEquals(GamePrepareLiveActivity.class.getName(), chosen(R.id.btn_choose_game_live));
        assertEquals(SelectVideoActivity.class.getName(), chosen(R.id.btn_choose_upload_video));
        assertNull(chosen(R.id.btn_choose_cancel));
    }
}
