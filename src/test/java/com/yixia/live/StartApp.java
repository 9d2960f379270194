package com.yixia.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import standin.server.ServerRule;
import standin.server.StandInServer;

/**
 * The start command's host (README): starts the stand-in server on the port of the app's server
 * setting, launches the launcher activity that the manifest names, with its Application, follows
 * each screen it starts and prints each screen's class and the texts it shows.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer().start(StandInServer.DEFAULT_PORT);
        try {
            Application app = RuntimeEnvironment.getApplication();
            System.out.println("Application: " + app.getClass().getSuperclass().getName());
            shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
            Intent intent = launcher.setClassName(app, found.get(0).activityInfo.name);
            for (int screen = 0; screen < 6 && intent != null; screen++) {
                Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName())
                        .asSubclass(Activity.class);
                Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
                final Intent[] next = new Intent[1];
                try {
                    ServerRule.await(() -> (next[0] = shadowOf(app).getNextStartedActivity()) != null);
                } catch (AssertionError waitedLongEnough) {
                    // the screen stays: it started nothing else
                }
                System.out.println("Screen: " + cls.getName());
                printTexts(activity.getWindow().getDecorView());
                intent = next[0];
            }
            for (StandInServer.Call call : server.calls()) {
                System.out.println("Server got: " + call.method + " " + call.path);
            }
            System.out.println("Config served: " + server.state().get("config"));
        } finally {
            server.stop();
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
