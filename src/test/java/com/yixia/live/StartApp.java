package com.yixia.live;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.yixia.live.activity.IndexActivity;
import com.yixia.privatechat.biz.DaoBiz;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;

import standin.server.ServerRule;
import standin.server.StandInServer;
import tv.yixia.login.activity.LoginActivity;
import tv.yixia.login.activity.LoginByPhoneNumberActivity;

/**
 * The start command's host (README): starts the stand-in server on the port of the app's server
 * setting, launches the launcher activity that the manifest names, with its Application, follows
 * each screen it starts and prints each screen's class and the texts it shows. On the login screen
 * it signs in as the seed's first member, typing phone and password as a user would; a screen's
 * result goes back to the screen that asked for it. On the main screen it taps each tab of the bar
 * and prints what the tab shows. An intent with no component (a system page) is printed and skipped.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    /** Bar items of the main screen's tabs (the middle one is the publish button). */
    private static final int[] TAB_ITEMS = {R.id.tab_video, R.id.tab_live, R.id.tab_follow, R.id.tab_mine};

    private final Application app = RuntimeEnvironment.getApplication();
    /** The screens started so far and how each was started, the first at 0. */
    private final List<Activity> screens = new ArrayList<>();
    private final List<IntentForResult> startedBy = new ArrayList<>();

    @Test
    public void run() throws Exception {
        StandInServer server = new StandInServer().start(StandInServer.DEFAULT_PORT);
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.port()));
        try {
            System.out.println("Application: " + app.getClass().getSuperclass().getName());
            shadowOf(app).grantPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
            Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(app.getPackageName());
            List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(launcher, 0);
            IntentForResult next = new IntentForResult(launcher.setClassName(app, found.get(0).activityInfo.name), -1, null);
            for (int step = 0; step < 12 && next != null; step++) {
                Activity screen = open(next);
                if (screen instanceof LoginActivity) {
                    signIn((LoginActivity) screen, server.state());
                } else if (screen instanceof IndexActivity) {
                    printServices();
                    showTabs((IndexActivity) screen);
                    break;
                }
                next = awaitNext();
            }
            for (StandInServer.Call call : server.calls()) {
                System.out.println("Server got: " + call.method + " " + call.path);
            }
            System.out.println("Config served: " + server.state().get("config"));
        } finally {
            server.stop();
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private Activity open(IntentForResult how) throws Exception {
        Class<? extends Activity> cls = Class.forName(how.intent.getComponent().getClassName())
                .asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(cls, how.intent).setup().get();
        screens.add(activity);
        startedBy.add(how);
        System.out.println("Screen: " + cls.getName());
        printTexts(activity.getWindow().getDecorView());
        return activity;
    }

    /** The next screen started, waiting for it; hands back results of screens that finished. */
    private IntentForResult awaitNext() {
        final IntentForResult[] next = new IntentForResult[1];
        try {
            ServerRule.await(() -> {
                deliverResults();
                while ((next[0] = shadowOf(app).getNextStartedActivityForResult()) != null
                        && next[0].intent.getComponent() == null) {
                    System.out.println("Intent with no component (skipped): " + next[0].intent);
                }
                return next[0] != null;
            });
        } catch (AssertionError waitedLongEnough) {
            // the screen stays: it started nothing else
        }
        return next[0];
    }

    /** A finished screen started for a result gives it to the screen below it. */
    private void deliverResults() {
        for (int i = screens.size() - 1; i > 0; i--) {
            Activity done = screens.get(i);
            if (done.isFinishing()) {
                screens.remove(i);
                IntentForResult how = startedBy.remove(i);
                if (how.requestCode >= 0) {
                    shadowOf(screens.get(i - 1)).receiveResult(how.intent,
                            shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
                }
            }
        }
    }

    /** Phone login with the seed's first account, typed into the phone screen. */
    private void signIn(LoginActivity login, JsonObject state) throws Exception {
        Map.Entry<String, com.google.gson.JsonElement> account = state.getAsJsonObject("accounts").entrySet().iterator().next();
        String phone = account.getKey().substring(account.getKey().indexOf('-') + 1);
        String password = account.getValue().getAsJsonObject().get("password").getAsString();
        login.findViewById(tv.yixia.login.R.id.btn_login_by_phone).performClick();
        Activity screen = open(awaitNext());
        if (!(screen instanceof LoginByPhoneNumberActivity)) return;
        System.out.println("  typing phone " + phone + " and password");
        ((EditText) screen.findViewById(tv.yixia.login.R.id.phone_edit)).setText(phone);
        ((EditText) screen.findViewById(tv.yixia.login.R.id.password_edit)).setText(password);
        screen.findViewById(tv.yixia.login.R.id.ok_btn).performClick();
    }

    /** The services the main screen bound or started, once the ChatService it binds has set up the private-chat store. */
    private void printServices() {
        ServerRule.await(() -> DaoBiz.mContext != null);
        System.out.println("ChatService created: the private-chat store is set up");
        Intent service;
        while ((service = shadowOf(app).getNextStartedService()) != null) {
            System.out.println("Service bound or started: " + service.getComponent().getClassName());
        }
    }

    /** Taps each tab of the bar, waits for its lists, and prints its texts. */
    private void showTabs(IndexActivity index) {
        for (int item : TAB_ITEMS) {
            index.findViewById(item).performClick();
            long end = System.currentTimeMillis() + 3000;
            ServerRule.await(() -> System.currentTimeMillis() > end);
            View content = index.findViewById(android.R.id.tabcontent);
            System.out.println("Tab " + index.getResources().getResourceEntryName(item) + ":");
            printTexts(content);
            IntentForResult other;
            while ((other = shadowOf(app).getNextStartedActivityForResult()) != null) {
                System.out.println("  started: " + other.intent);
            }
        }
    }

    private static void printTexts(View view) {
        if (view == null || view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) printTexts(group.getChildAt(i));
        }
    }
}
