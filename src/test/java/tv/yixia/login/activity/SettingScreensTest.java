/*
 * Checks three settings screens, each built with Robolectric and its started intents read from its
 * shadow. The server picker must change FrameworkConfig.serverAddress and keep it in the appInfo
 * preferences. The streamer and encoder choice must survive reopening. The customer-service call
 * must wait for the phone permission.
 */
package tv.yixia.login.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.valvivio.framework.FrameworkConfig;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.yixia.login.R;

@RunWith(RobolectricTestRunner.class)
public class SettingScreensTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /** The developer settings show the server address; picking another server stores it for the next start. */
    @Test
    public void changeSettingSwitchesTheServer() {
        ChangeSettingActivity settings = Robolectric.buildActivity(ChangeSettingActivity.class).setup().get();
        // The label joins its prefix with the address FrameworkConfig holds when the screen opens.
        assertEquals("接口地址：" + FrameworkConfig.serverAddress, text(settings.findViewById(R.id.server_address_tv)));
        // tag1 opens the server list plainly, not for a result.
        settings.findViewById(R.id.tag1).performClick();
        Intent next = shadowOf(settings).getNextStartedActivity();
        assertEquals(ChangeSeverActivity.class.getName(), next.getComponent().getClassName());

        ChangeSeverActivity servers = Robolectric.buildActivity(ChangeSeverActivity.class, next).setup().get();
        // The row name ends in two spaces and is matched by contains; picking it closes the list
        // at once.
        Screens.tapRow((RecyclerView) servers.findViewById(android.R.id.list), R.id.tv_server_name, "test1  ");
        assertTrue(servers.isFinishing());
        // The new address is both live in FrameworkConfig and stored under server_address.
        assertEquals("http://test1.", FrameworkConfig.serverAddress);
        assertEquals("http://test1.", servers.getSharedPreferences("appInfo", Context.MODE_PRIVATE).getString("server_address", ""));
    }

    /** A choice of streamer and encoder is kept and shown when the screen opens again. */
    @Test
    public void streamerEncodeChoiceIsKept() {
        StreamerEncodeSettingActivity screen = Robolectric.buildActivity(StreamerEncodeSettingActivity.class).setup().get();
        // With nothing stored yet, the label shows the default that defers to the server's
        // setting.
        assertEquals("当前推流器:  根据服务器设置  ", text(screen.findViewById(R.id.streamer)));
        // One button sets both the streamer and hardware encoding, and closes the screen.
        screen.findViewById(R.id.ksy_streamer_with_hardware_encode).performClick();
        assertTrue(screen.isFinishing());
        // A new instance must read the stored choice back, showing streamer 2 with hardware
        // encoding.
        screen = Robolectric.buildActivity(StreamerEncodeSettingActivity.class).setup().get();
        assertEquals("当前推流器:  推流器2  ", text(screen.findViewById(R.id.streamer)));
        assertEquals("当前编码方式:  硬编  ", text(screen.findViewById(R.id.streamer_encode)));
    }

    /** Calling customer service first asks for the phone permission, then dials. */
    @Test
    public void customerServiceCallsAfterPermission() {
        ContactCustomerServiceActivity screen = Robolectric.buildActivity(ContactCustomerServiceActivity.class).setup().get();
        screen.findViewById(R.id.tv_customer_service).performClick();
        // Without the permission, the click only requests CALL_PHONE.
        assertArrayEquals(new String[]{Manifest.permission.CALL_PHONE}, shadowOf(screen).getLastRequestedPermission().requestedPermissions);
        Intent asked = shadowOf(screen).getNextStartedActivity();
        // No call may have started; the check passes if another intent or none was started.
        assertTrue(asked == null || !Intent.ACTION_CALL.equals(asked.getAction()));

        // Permission is granted at the application level, so the second click dials straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        screen.findViewById(R.id.tv_customer_service).performClick();
        Intent call = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The dial intent carries the customer-service number as a tel URI.
        assertEquals("tel:4000000000", call.getDataString());
    }

    private static String text(android.view.View view) {
        // Casts to TextView, so passing any other kind of view throws ClassCastException.
        return ((TextView) view).getText().toString();
    }
}
