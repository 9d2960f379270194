/*
 * Delivers messages through each push SDK's entry point: JPush, HMS pass-through, a MiPush click
 * and a truncated HMS body. For each it checks what reaches the user, which is a single
 * notification with the expected title and text whose tap yields an ACTION_VIEW screen with the
 * jump URI of the message's t, d, _id and pid. Pass-through messages are drawn by the app's own
 * notification. The MiPush click instead goes through NotificationActivity, which the case runs by
 * hand to get the screen. idle after each delivery lets queued work finish before anything is
 * checked.
 */
package com.valvivio.push.receiver;

import static com.valvivio.push.PushTestSupport.app;
import static com.valvivio.push.PushTestSupport.idle;
import static com.valvivio.push.PushTestSupport.jump;
import static com.valvivio.push.PushTestSupport.nextScreen;
import static com.valvivio.push.PushTestSupport.notifications;
import static com.valvivio.push.PushTestSupport.onlyNotification;
import static com.valvivio.push.PushTestSupport.pastStart;
import static com.valvivio.push.PushTestSupport.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.huawei.hms.support.api.push.PushReceiver;
import com.valvivio.push.R;
import com.valvivio.push.activity.NotificationActivity;
import com.xiaomi.mipush.sdk.MiPushClient;
import com.xiaomi.mipush.sdk.MiPushMessage;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import cn.jpush.android.api.JPushInterface;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PushReceiversTest {

    @Before
    public void setUp() {
        pastStart();
    }

    @Test
    public void jpushMessageIsShownAndItsTapOpensTheScreen() {
        // The JSON has no message field, so the JPush message text becomes the notification body
        // and the app name its title.
        JPushInterface.deliverMessage(app(), "你关注的主播开播了", "{\"t\":\"1\",\"d\":\"42\",\"_id\":\"jg-1\",\"pid\":\"jpush\"}");
        idle();
        Intent screen = tap(onlyNotification(app().getString(R.string.app_name), "你关注的主播开播了"));
        assertEquals(Intent.ACTION_VIEW, screen.getAction());
        assertEquals(jump("1", "42", "jg-1", "jpush"), screen.getData());
    }

    /** Type 10 (a private letter) is titled with the sender's nick and carries the sender. */
    @Test
    public void huaweiPassThroughLetterShowsTheSender() {
        String body = "{\"t\":\"10\",\"d\":\"7788\",\"n\":\"小鹿\",\"_id\":\"hw-1\",\"pid\":\"huawei\",\"message\":\"在吗\"}";
        PushReceiver.deliverMessage(app(), body.getBytes(StandardCharsets.UTF_8));
        idle();
        // For type 10 the title comes from the n field and the body from message, not from the app
        // name.
        Intent screen = tap(onlyNotification("小鹿", "在吗"));
        assertEquals(jump("10", "7788", "hw-1", "huawei"), screen.getData());
        // d=7788 arrives as the long extra from_user_id and n as nick on the screen intent.
        assertEquals(7788L, screen.getLongExtra("from_user_id", 0));
        assertEquals("小鹿", screen.getStringExtra("nick"));
    }

    /** MiPush shows its own notification; its click opens the screen through NotificationActivity. */
    @Test
    public void xiaomiNotificationClickOpensTheScreen() {
        Map<String, String> extra = new HashMap<>();
        extra.put("t", "1");
        extra.put("d", "55");
        extra.put("_id", "xm-1");
        extra.put("pid", "xiaomi");
        MiPushMessage message = new MiPushMessage();
        message.setExtra(extra);
        // Only the click is delivered, since MiPush draws its own notification and nothing is
        // looked up in the notification list.
        MiPushClient.deliverMessage(app(), message, MiPushClient.TYPE_NOTIFICATION_CLICKED);
        idle();
        Intent open = nextScreen();
        assertEquals(NotificationActivity.class.getName(), open.getComponent().getClassName());
        // The screen is started only once NotificationActivity itself runs.
        Robolectric.buildActivity(NotificationActivity.class, open).setup();
        assertEquals(jump("1", "55", "xm-1", "xiaomi"), nextScreen().getData());
    }

    @Test
    public void malformedHuaweiBodyIsDropped() {
        // The body stops mid-object, so parsing fails and the message is dropped without a
        // notification.
        PushReceiver.deliverMessage(app(), "{\"t\":\"1\",".getBytes(StandardCharsets.UTF_8));
        idle();
        assertTrue(notifications().isEmpty());
    }
}
