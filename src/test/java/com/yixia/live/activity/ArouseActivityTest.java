/*
 * Checks how ArouseActivity handles links the system opens. With IndexActivity.isRunning set, a
 * link goes through GetPushInfoActivity to the screen its type names. Without it, the link passes
 * through the splash, prepare and main screens, which hand it back. Each step takes the next
 * started intent off the application's shadow and builds that activity by hand, so the tests
 * depend on the order intents are queued.
 */
package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.activity.TrueLoveActivity;

@RunWith(RobolectricTestRunner.class)
public class ArouseActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void signedIn() {
        MemberBean.login(new Gson().fromJson(rule.server().state().getAsJsonObject("members").get("10001"), MemberBean.class));
        // Granted before any screen opens, so screens that check these permissions find them held.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_PHONE_STATE);
    }

    @After
    public void mainScreenGone() {
        // Resets the static flag, which the tests set and IndexActivity itself sets when it opens,
        // so one test's value can't reach the next.
        IndexActivity.isRunning = false;
    }

    /** The activity the next started intent reaches (by class, or by action through the manifest). */
    private String awaitScreen() {
        final Intent[] next = new Intent[1];
        // Each poll removes an intent from the queue, so a skipped settings intent is dropped and
        // the next one is tried.
        ServerRule.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null
                && !Settings(next[0]));
        if (next[0].getComponent() != null) return next[0].getComponent().getClassName();
        ResolveInfo info = app.getPackageManager().resolveActivity(next[0], 0);
        return info.activityInfo.name;
    }

    private static boolean Settings(Intent intent) {
        // True only for an intent with no component whose action starts with android., such as a
        // system settings page.
        return intent.getComponent() == null && intent.getAction() != null && intent.getAction().startsWith("android.");
    }

    /** Opened as the system opens a link: the manifest routes both schemes to ArouseActivity. */
    private void openLink(String link) {
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse(link));
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        // Fails early if the manifest stops routing the link to ArouseActivity.
        assertEquals(ArouseActivity.class.getName(), info.activityInfo.name);
        Robolectric.buildActivity(ArouseActivity.class, view).setup();
    }

    /** With the main screen up, a link of each kind reaches its screen through GetPushInfoActivity. */
    @Test
    public void eachKindOfLinkReachesItsScreen() {
        IndexActivity.isRunning = true;
        // Each pair is a link and the screen it must reach; type 3 with dataStr 10002, for
        // instance, must end on MemberInfoActivity.
        String[][] links = {
                {"xktv://jump?type=0&dataStr=http://127.0.0.1/h5/a", WebActivity.class.getName()},
                {"zhansha://jump?type=3&dataStr=10002", MemberInfoActivity.class.getName()},
                {"xktv://jump?type=4&dataStr=", FansActivity.class.getName()},
                {"xktv://jump?type=6&dataStr=1", SystemMessageActivity.class.getName()},
                {"xktv://jump?type=8&dataStr=77", TopticDetailedActivity.class.getName()},
                {"xktv://jump?type=12&dataStr=10002", TrueLoveActivity.class.getName()},
        };
        for (String[] link : links) {
            openLink(link[0]);
            Intent push = shadowOf(app).getNextStartedActivity();
            assertEquals(GetPushInfoActivity.class.getName(), push.getComponent().getClassName());
            Robolectric.buildActivity(GetPushInfoActivity.class, push).setup();
            // The link is the failure message, so a failing assertion names which link went wrong.
            assertEquals(link[0], link[1], awaitScreen());
        }
    }

    /** With the app not running, the link goes through the start to the main screen, which hands it back. */
    @Test
    public void aLinkFromOutsideGoesThroughTheStart() {
        IndexActivity.isRunning = false;
        String link = "xktv://jump?type=3&dataStr=10002";
        openLink(link);
        Intent splash = shadowOf(app).getNextStartedActivity();
        assertEquals(SplashNewActivity.class.getName(), splash.getComponent().getClassName());
        Robolectric.buildActivity(SplashNewActivity.class, splash).setup();
        // The next screen is taken only after exactly one startup_report call has reached the
        // server.
        ServerRule.await(() -> rule.server().calls("/common/api/startup_report").size() == 1);
        Intent prepare = shadowOf(app).getNextStartedActivity();
        assertEquals(PrepareActivity.class.getName(), prepare.getComponent().getClassName());
        Robolectric.buildActivity(PrepareActivity.class, prepare).setup();
        Intent index = shadowOf(app).getNextStartedActivity();
        assertEquals(IndexActivity.class.getName(), index.getComponent().getClassName());
        Robolectric.buildActivity(IndexActivity.class, index).setup();
        // Building the main screen sets the static flag itself, which is why the handed-back link
        // can take the running-app path.
        assertTrue(IndexActivity.isRunning);
        Intent arouse;
        // Intents with no component are skipped until the first one with a class, which must be
        // ArouseActivity carrying the same link.
        while ((arouse = shadowOf(app).getNextStartedActivity()).getComponent() == null) {
            // the overlay-permission settings page
        }
        assertEquals(ArouseActivity.class.getName(), arouse.getComponent().getClassName());
        assertEquals(link, arouse.getDataString());
        Robolectric.buildActivity(ArouseActivity.class, arouse).setup();
        // With the app now running, the handed-back link takes the GetPushInfoActivity path as in
        // the test above.
        assertEquals(GetPushInfoActivity.class.getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
    }
}
