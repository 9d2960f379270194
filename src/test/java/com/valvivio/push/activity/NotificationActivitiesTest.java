/*
 * Sends the extras each push SDK's own notification hands over on tap into the vendor activities,
 * and checks that each one forwards to NotificationActivity. That activity then starts an
 * ACTION_VIEW screen whose data is the jump URI built from the same t, d, _id and pid.
 * throughNotificationActivity handles the second hop: it takes the next started intent, checks
 * that it targets NotificationActivity, runs that activity and returns the screen intent it
 * starts. The suppressed case writes app_state into the directSP preferences before starting
 * NotificationActivity directly.
 */
package com.valvivio.push.activity;

import static com.valvivio.push.PushTestSupport.app;
import static com.valvivio.push.PushTestSupport.jump;
import static com.valvivio.push.PushTestSupport.nextScreen;
import static com.valvivio.push.PushTestSupport.pastStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationActivitiesTest {

    @Before
    public void setUp() {
        // Runs before each case, as the push tests do before any delivery they expect to be shown.
        pastStart();
    }

    /** OPPO's own notification hands its extras to OPushNoticationActivity on tap. */
    @Test
    public void oppoTapOpensTheScreen() {
        Intent tap = new Intent(app(), OPushNoticationActivity.class)
                .putExtra("t", "2").putExtra("d", "300").putExtra("_id", "op-1").putExtra("pid", "oppo");
        Robolectric.buildActivity(OPushNoticationActivity.class, tap).setup();
        // The four OPPO extras t=2, d=300, _id=op-1 and pid=oppo must come back unchanged in the
        // final screen's URI.
        assertEquals(jump("2", "300", "op-1", "oppo"), throughNotificationActivity().getData());
    }

    /** HMS's own notification hands the message JSON to HuaWeiNotificationActivity on tap. */
    @Test
    public void huaweiTapOpensTheScreen() {
        Intent tap = new Intent(app(), HuaWeiNotificationActivity.class)
                .putExtra("pushData", "{\"t\":\"2\",\"d\":\"301\",\"_id\":\"hw-2\",\"pid\":\"huawei\"}");
        Robolectric.buildActivity(HuaWeiNotificationActivity.class, tap).setup();
        assertEquals(jump("2", "301", "hw-2", "huawei"), throughNotificationActivity().getData());
    }

    /** While the app is in state 3 or 5 a tap opens nothing. */
    @Test
    public void suppressedStateOpensNothing() {
        // commit() writes synchronously, so state 5 is stored before the activity is built and
        // reads it.
        app().getSharedPreferences("directSP", Context.MODE_PRIVATE).edit().putInt("app_state", 5).commit();
        Intent tap = new Intent(app(), NotificationActivity.class).setData(jump("1", "1", "n-1", "x"));
        Robolectric.buildActivity(NotificationActivity.class, tap).setup();
        // No started activity means NotificationActivity opened no screen.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    private static Intent throughNotificationActivity() {
        Intent open = nextScreen();
        // The first hop must land on NotificationActivity, so the vendor activity never opens the
        // screen itself.
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        Robolectric.buildActivity(NotificationActivity.class, open).setup();
        Intent screen = nextScreen();
        assertEquals(Intent.ACTION_VIEW, screen.getAction());
        return screen;
    }
}
