/*
 * Checks push registration against the ServerRule server, whose state keeps tokens per member
 * under push_tokens. Each test clears the saved push tokens and logs in member 1001. It then
 * waits, since tokens arrive asynchronously, until that member's entry holds a token under a
 * channel number. As the assertions use them, 7 holds Getui's client id and 1 holds the device id.
 * 4, 5 and 3 hold the Xiaomi, Huawei and OPPO tokens.
 */
package com.valvivio.push;

import static com.valvivio.push.PushTestSupport.app;
import static com.valvivio.push.PushTestSupport.runStartedServices;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.pm.PackageInfo;

import com.google.gson.JsonObject;
import com.huawei.hms.api.HuaweiApiAvailability;
import com.valvivio.framework.device.DeviceInfo;
import com.valvivio.push.service.GeTuiIntentService;
import com.yixia.base.prefs.PreferenceStore;
import com.yixia.live.helper.PushTokenReceiver;


import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBuild;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

@RunWith(RobolectricTestRunner.class)
public class PushManager2Test {

    @Rule
    public ServerRule rule = new ServerRule();

    @Before
    public void logIn() {
        // PreferenceHelper keeps the first test's file: start each test without earlier tokens.
        for (String key : new String[]{"PUSH_JIGUANG", "PUSH_OPPO", "PUSH_XIAOMI", "PUSH_HUAWEI", "PUSH_GETUI", "PUSH_UMENG", "PUSH_UP"}) {
            PreferenceStore.getInstance().remove(key);
        }
        // 1001 is the member whose entry tokens() reads.
        MemberBean member = new MemberBean();
        member.setMemberid(1001);
        MemberBean.login(member);
    }

    /** The Application starts push: Getui's client id and JPush's alias reach the member's tokens. */
    @Test
    public void startRegistersGetuiAndJPushAndSyncsTheirTokens() {
        // Runs the services queued during start-up, such as GeTuiIntentService, so Getui's events
        // reach the app.
        runStartedServices();
        String clientId = com.igexin.sdk.PushManager.getInstance().getClientid(app());
        String deviceId = new DeviceInfo(app()).getDeviceId();
        // Waits until both keys exist and both values match. Getui's client id must sit under 7
        // and the device id under 1.
        ServerRule.await(() -> tokens().has("7") && tokens().has("1")
                && clientId.equals(tokens().get("7").getAsString()) && deviceId.equals(tokens().get("1").getAsString()));
    }

    /** On a Xiaomi, Huawei or OPPO device that maker's channel registers; its token lands under its own number. */
    @Test
    public void brandPicksItsOwnChannel() {
        // Installing these packages in Robolectric's package manager lets the Huawei and OPPO SDKs
        // find their services later in this test.
        installPackage(HuaweiApiAvailability.SERVICES_PACKAGE);
        installPackage(com.coloros.mcssdk.PushManager.MCS_PACKAGE);

        // The brand is changed before each init, and all three inits use the same PushManager2
        // singleton.
        ShadowBuild.setBrand("Xiaomi");
        PushManager2.getInstance().init(app(), new PushTokenReceiver("serial-xm"));
        ServerRule.await(() -> tokens().has("4"));
        // On Xiaomi the saved token is the serial given to PushTokenReceiver.
        assertEquals("serial-xm", tokens().get("4").getAsString());

        ShadowBuild.setBrand("HUAWEI");
        PushManager2.getInstance().init(app(), new PushTokenReceiver("serial-hw"));
        ServerRule.await(() -> tokens().has("5"));
        // On Huawei the token must equal the one the HMS side saved in its preferences file.
        assertEquals(app().getSharedPreferences("hms_push_stand_in", 0).getString("token", null), tokens().get("5").getAsString());

        ShadowBuild.setBrand("OPPO");
        PushManager2.getInstance().init(app(), new PushTokenReceiver("serial-op"));
        ServerRule.await(() -> tokens().has("3"));
        assertEquals(app().getSharedPreferences("oppo_push_stand_in", 0).getString("register_id", null), tokens().get("3").getAsString());
    }

    /** On OPPO, where the screen checks push's permissions, Getui starts once they are granted. */
    @Test
    public void oppoStartsGetuiWithItsPermissions() {
        ShadowBuild.setBrand("OPPO");
        Activity screen = Robolectric.buildActivity(Activity.class).setup().get();
        // Drains start-up's queued services, so the next started service can only come from
        // checkPermissions.
        while (shadowOf(app()).getNextStartedService() != null) {
            // the start-up's own registration
        }
        PushManager2.getInstance().checkPermissions(screen);
        assertEquals(GeTuiIntentService.class.getName(), shadowOf(app()).getNextStartedService().getComponent().getClassName());
    }

    private JsonObject tokens() {
        JsonObject st = rule.server().state();
        // Locks the state while reading it, and deepCopy returns a snapshot the server cannot
        // change afterwards. A member with no entry gives an empty object, so has() checks return
        // false.
        synchronized (st) {
            JsonObject all = st.getAsJsonObject("push_tokens");
            return all.has("1001") ? all.getAsJsonObject("1001").deepCopy() : new JsonObject();
        }
    }

    private static void installPackage(String name) {
        PackageInfo info = new PackageInfo();
        info.packageName = name;
        // Registers the package as installed in Robolectric's package manager.
        shadowOf(app().getPackageManager()).installPackage(info);
    }
}
