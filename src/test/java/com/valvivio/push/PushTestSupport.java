package com.valvivio.push;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.valvivio.push.activity.NotificationActivity;
import com.valvivio.push.bean.TimedPush;

import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;

/** What the push tests share: the shown notifications, their tap, and Getui's started service. */
public final class PushTestSupport {

    private PushTestSupport() {
    }

    public static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /** Handlers show nothing in the first 5 s after start: puts the start 6 s back on the app's clock. */
    public static void pastStart() {
        PushManager2.startTime = appClock() - 6000;
    }

    /** The time as the app reads it (what a TimedPush is stamped with). */
    public static long appClock() {
        return new TimedPush(null).timestamp;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static List<Notification> notifications() {
        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        return shadowOf(nm).getAllNotifications();
    }

    /** The one notification shown, checked for title and text. */
    public static Notification onlyNotification(String title, String text) {
        List<Notification> all = notifications();
        assertEquals(1, all.size());
        Notification n = all.get(0);
        assertEquals(title, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TITLE)));
        assertEquals(text, String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)));
        return n;
    }

    /** Taps the notification: its intent opens NotificationActivity, which starts the named screen. */
    public static Intent tap(Notification n) {
        Intent saved = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(NotificationActivity.class.getName(), saved.getComponent().getClassName());
        Robolectric.buildActivity(NotificationActivity.class, saved).setup();
        return nextScreen();
    }

    /** The screen started next, as the xktv jump link it names. */
    public static Intent nextScreen() {
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertNotNull(next);
        return next;
    }

    public static Uri jump(String type, String data, String id, String pid) {
        return Uri.parse("xktv://jump?type=" + type + "&dataStr=" + data + "&from=86985&_id=" + id + "&pid=" + pid);
    }

    /** Runs the services the SDK stand-ins started (Getui hands its events to GeTuiIntentService). */
    public static void runStartedServices() {
        Intent intent;
        while ((intent = shadowOf(app()).getNextStartedService()) != null) {
            try {
                Class<? extends android.app.Service> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(android.app.Service.class);
                ServiceController<? extends android.app.Service> c = Robolectric.buildService(cls, intent).create();
                c.startCommand(0, 1);
            } catch (ClassNotFoundException e) {
                throw new AssertionError(e);
            }
        }
    }
}
