/*
 * Passes GeTui payload bytes to PushManager.deliverMessage and then runs the intent services that
 * delivery starts, which is where the payload is handled. A payload with a message field becomes a
 * notification titled with the app name whose tap opens the jump URI. A payload without one shows
 * nothing and starts NotificationActivity at once with that URI as its data.
 */
package com.valvivio.push.service;

import static com.valvivio.push.PushTestSupport.app;
import static com.valvivio.push.PushTestSupport.jump;
import static com.valvivio.push.PushTestSupport.nextScreen;
import static com.valvivio.push.PushTestSupport.notifications;
import static com.valvivio.push.PushTestSupport.onlyNotification;
import static com.valvivio.push.PushTestSupport.pastStart;
import static com.valvivio.push.PushTestSupport.runStartedServices;
import static com.valvivio.push.PushTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.igexin.sdk.PushManager;
import com.valvivio.push.R;
import com.valvivio.push.activity.NotificationActivity;

import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class GeTuiIntentServiceTest {

    @Before
    public void setUp() {
        pastStart();
        // Run once before each case so that services started during setup are not mixed with those
        // started by the case's own delivery.
        runStartedServices();
    }

    @Test
    public void payloadWithTextIsShownAndItsTapOpensTheScreen() {
        deliver("{\"t\":\"3\",\"d\":\"900\",\"_id\":\"gt-1\",\"pid\":\"getui\",\"message\":\"有人评论了你\"}");
        Intent screen = tap(onlyNotification(app().getString(R.string.app_name), "有人评论了你"));
        assertEquals(jump("3", "900", "gt-1", "getui"), screen.getData());
    }

    /** A payload without text opens its screen at once, with no notification. */
    @Test
    public void payloadWithoutTextOpensTheScreenAtOnce() {
        deliver("{\"t\":\"3\",\"d\":\"901\",\"_id\":\"gt-2\",\"pid\":\"getui\"}");
        assertTrue(notifications().isEmpty());
        Intent open = nextScreen();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        // The jump URI rides on the NotificationActivity intent itself here, while in the tapped
        // case it is on the screen intent.
        assertEquals(jump("3", "901", "gt-2", "getui"), open.getData());
    }

    private static void deliver(String payload) {
        // Delivery only starts a service, so running the started services is what processes the
        // payload.
        PushManager.getInstance().deliverMessage(app(), "task-1", "msg-1", payload.getBytes(StandardCharsets.UTF_8));
        runStartedServices();
    }
}
