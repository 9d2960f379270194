package com.yixia.live.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.content.pm.PackageManager;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

import standin.server.ServerRule;
import standin.server.StandInServer;
import tv.garvoza.play.service.GetNGBServer;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Rule
    public ServerRule rule = new ServerRule();

    /**
     * Robolectric's application, whose shadow records started activities and services and holds
     * granted permissions.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    private SplashActivity startWithStorage() {
        // Granting storage before the build lets the splash go straight to its requests instead of
        // asking for the permission.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private Intent awaitNextActivity() {
        // A one-element array holds the intent, because the lambda cannot assign a local variable;
        // polling also consumes the intent from the queue.
        final Intent[] next = new Intent[1];
        ServerRule.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void startAsksTheServerAndReachesPrepareActivity() {
        SplashActivity splash = startWithStorage();
        Intent next = awaitNextActivity();
        assertEquals(PrepareActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(splash.isFinishing());
        StandInServer server = rule.server();
        // Each start-up request is sent exactly once on the way to PrepareActivity.
        assertEquals(1, server.calls("/common/api/config").size());
        assertEquals(1, server.calls("/common/api/check_version").size());
        assertEquals(1, server.calls("/common/api/startup_report").size());
    }

    @Test
    public void splashTakesTheConfigTheServerSends() {
        // The config is edited before the splash starts, so its single config request returns
        // these values.
        JsonObject config = rule.server().state().getAsJsonObject("config");
        config.addProperty("ws_ngb_enable", 1);
        JsonArray urls = new JsonArray();
        urls.add("rtmp://127.0.0.1/live/a");
        config.add("ws_play_urls", urls);

        startWithStorage();
        awaitNextActivity();
        List<String> played = new ArrayList<>();
        Intent service;
        // Drains every started service and keeps the urls extra of the last GetNGBServer start;
        // with none, the list stays empty and the size check fails.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            if (GetNGBServer.class.getName().equals(service.getComponent().getClassName())) {
                played = service.getStringArrayListExtra("urls");
            }
        }
        assertEquals(1, played.size());
        assertEquals("rtmp://127.0.0.1/live/a", played.get(0));
    }

    @Test
    public void failedConfigStillLeadsOnWithoutNgb() {
        // Any config request is refused, yet the splash must still move on to PrepareActivity.
        rule.server().route("/common/api/config", c -> {
            throw new StandInServer.Refused(0, "busy");
        });
        startWithStorage();
        Intent next = awaitNextActivity();
        assertEquals(PrepareActivity.class.getName(), next.getComponent().getClassName());
        Intent service;
        // No started service may be GetNGBServer when the config could not be read.
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            assertTrue(!GetNGBServer.class.getName().equals(service.getComponent().getClassName()));
        }
    }

    @Test
    public void deniedStorageClosesTheSplashWithoutAskingTheConfig() {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Calls the permission callback directly with a denial, as if the user refused the dialog.
        splash.onRequestPermissionsResult(12, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        assertTrue(splash.isFinishing());
        assertTrue(rule.server().calls("/common/api/config").isEmpty());
        // The only started activity is the permission request dialog; after it the queue must be
        // empty, so PrepareActivity was never reached.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(app).getNextStartedActivity().getAction());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /** A newer version on the server: the dialog offers it, confirming downloads it; an archive not signed like the app isn't installed. */
    @Test
    public void aNewerVersionIsOfferedAndDownloaded() {
        JsonObject version = rule.server().state().getAsJsonObject("version");
        // A version newer than the app's makes the check report an update, and the message becomes
        // the dialog text.
        version.addProperty("version", "1.1.0");
        version.addProperty("message", "修复若干问题");
        // Marks external storage as mounted so the download can be written to the public Downloads
        // folder.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        SplashActivity splash = startWithStorage();
        ServerRule.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        android.app.AlertDialog dialog = (android.app.AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("修复若干问题", shadowOf(dialog).getMessage().toString());
        assertEquals("立即升级", dialog.getButton(DialogInterface.BUTTON_POSITIVE).getText().toString());
        // While the dialog is open the splash starts nothing else.
        assertNull(shadowOf(app).getNextStartedActivity());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The splash finishes once the download ends, so the file checks below run afterwards.
        ServerRule.await(splash::isFinishing);
        File apk = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "valvivio.apk");
        assertTrue(apk.isFile());
        assertTrue(apk.length() > 0);
        Intent next = shadowOf(app).getNextStartedActivity();
        // Either nothing is started or the started intent is not ACTION_VIEW, so no install screen
        // is opened for the archive.
        assertTrue(next == null || !Intent.ACTION_VIEW.equals(next.getAction()));
    }
}
