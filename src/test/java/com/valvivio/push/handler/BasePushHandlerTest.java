/*
 * Feeds TimedPush objects, parsed by MessageParser from JSON strings, to the chat handler taken
 * from HandlerRegistry, then counts the notifications shown. It checks three rules: de-duplication
 * by _id, the quiet period after PushManager2.startTime, and type 9, which depends on whether the
 * app's process is in front. The background case sets that up through the shadow ActivityManager's
 * process list. arrive waits for the app clock to move on after each delivery, because
 * notification ids come from the clock.
 */
package com.valvivio.push.handler;

import static com.valvivio.push.PushTestSupport.app;
import static com.valvivio.push.PushTestSupport.appClock;
import static com.valvivio.push.PushTestSupport.notifications;
import static com.valvivio.push.PushTestSupport.pastStart;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.content.Context;

import com.valvivio.push.PushManager2;
import com.valvivio.push.bean.TimedPush;
import com.valvivio.push.channel.MessageParser;
import com.valvivio.push.manager.HandlerRegistry;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BasePushHandlerTest {

    /**
     * One shared instance per handler class, which registryKnowsOnlyItsHandlers confirms with
     * assertSame.
     */
    private final BasePushHandler handler = HandlerRegistry.getInstance().getHandler(ChatPushHandler.class);

    /** A message already recorded is not shown again; one without an id can't be told apart. */
    @Test
    public void repeatedMessageIsShownOnce() throws Exception {
        pastStart();
        arrive("{\"t\":\"1\",\"d\":\"1\",\"_id\":\"rep-1\",\"message\":\"a\"}");
        arrive("{\"t\":\"1\",\"d\":\"1\",\"_id\":\"rep-1\",\"message\":\"a\"}");
        // The second copy of rep-1 is dropped as already recorded.
        assertEquals(1, notifications().size());
        arrive("{\"t\":\"1\",\"d\":\"1\",\"message\":\"b\"}");
        arrive("{\"t\":\"1\",\"d\":\"1\",\"message\":\"b\"}");
        // Both copies of "b" lack _id and are both shown, so 1 + 2 = 3 notifications.
        assertEquals(3, notifications().size());
    }

    /** Nothing pops up in the first seconds after start, nor for type 9 while the app is in front. */
    @Test
    public void startAndForegroundTypeNineShowNothing() throws Exception {
        // Setting startTime to the current clock puts early-1 inside the start window, so it is
        // not shown.
        PushManager2.startTime = appClock();
        handler.handle(app(), push("{\"t\":\"1\",\"d\":\"1\",\"_id\":\"early-1\",\"message\":\"a\"}"));
        pastStart();
        // The start window is over here, but type 9 is still held back while the process counts as
        // in front.
        handler.handle(app(), push("{\"t\":\"9\",\"d\":\"1\",\"_id\":\"nine-1\",\"message\":\"b\"}"));
        assertTrue(notifications().isEmpty());
    }

    /** Type 9 shows once the app's process has gone to the background. */
    @Test
    public void backgroundTypeNineIsShown() throws Exception {
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                app().getPackageName(), android.os.Process.myPid(), new String[]{app().getPackageName()});
        // IMPORTANCE_CACHED marks the app's only listed process as not in front, which lets type 9
        // through.
        process.importance = ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED;
        shadowOf((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(java.util.Collections.singletonList(process));
        pastStart();
        handler.handle(app(), push("{\"t\":\"9\",\"d\":\"1\",\"_id\":\"nine-2\",\"message\":\"b\"}"));
        assertEquals(1, notifications().size());
    }

    @Test
    public void registryKnowsOnlyItsHandlers() {
        assertSame(handler, HandlerRegistry.getInstance().getHandler(ChatPushHandler.class));
        try {
            // The base class itself is refused with IllegalArgumentException; fail() is reached
            // only if no exception is thrown.
            HandlerRegistry.getInstance().getHandler(BasePushHandler.class);
            fail();
        } catch (IllegalArgumentException expected) {
        }
    }

    /** Notification ids come from the clock, so each arrival gets its own millisecond. */
    private void arrive(String json) throws Exception {
        long before = appClock();
        handler.handle(app(), push(json));
        // Waits in 1 ms steps until the clock ticks, so two arrivals in one millisecond can't
        // share a notification id and replace each other.
        while (appClock() == before) {
            Thread.sleep(1);
        }
    }

    private static TimedPush push(String json) throws Exception {
        return new MessageParser().parseJson(new JSONObject(json));
    }
}
