package com.yixia.live.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.yixia.privatechat.biz.DaoBiz;
import com.yixia.privatechat.biz.MemberRelationBiz;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;

/** Test-side helpers of the member and discover screens: sign-in as a seed member, taps, the server's pairs. */
public final class Social {

    private Social() {
    }

    /**
     * Signs in as the seed member with that id, as the login screen leaves it, and opens the main
     * screen on it (see mainScreen).
     */
    public static MemberBean signIn(ServerRule rule, long id) {
        MemberBean.login(new Gson().fromJson(member(rule, id), MemberBean.class));
        mainScreen(rule);
        return MemberBean.getInstance();
    }

    /**
     * Opens the main screen of the signed-in member, as signing in does: its bind creates the chat
     * service, which opens the private-chat store that follows, blocks and messages write to. The
     * overlay-permission page it asks for is passed over; the screen closes at the test's end unless
     * the test closed it.
     */
    public static ActivityController<IndexActivity> mainScreen(ServerRule rule) {
        if (DaoBiz.mContext != RuntimeEnvironment.getApplication()) {
            // Statics of an earlier test's process (its application and black list).
            DaoBiz.mContext = null;
            MemberRelationBiz.blackSet.clear();
        }
        ActivityController<IndexActivity> main = Robolectric.buildActivity(IndexActivity.class).setup();
        rule.atEnd(() -> {
            if (!main.get().isDestroyed()) main.pause().stop().destroy();
            // the unbind ends the chat service, and its IM session, on the main thread
            shadowOf(Looper.getMainLooper()).idle();
        });
        ServerRule.await(() -> DaoBiz.mContext != null);
        Intent next;
        while ((next = shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity()) != null
                && next.getComponent() == null) {
            shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        return main;
    }

    /**
     * Opens a member's page. It loads the member on create and again on resume, each load's requests
     * one after another (the wallet's last); at the test's end both loads are sent, so none is left
     * to reach the next test's server.
     */
    public static MemberInfoActivity memberPage(ServerRule rule, Intent intent) {
        int loads = rule.server().calls("/member/api/get_member_wallet_info").size() + 2;
        rule.atEnd(() -> ServerRule.await(() -> rule.server().calls("/member/api/get_member_wallet_info").size() >= loads));
        return Robolectric.buildActivity(MemberInfoActivity.class, intent).setup().get();
    }

    public static JsonObject member(ServerRule rule, long id) {
        return rule.server().state().getAsJsonObject("members").getAsJsonObject(String.valueOf(id));
    }

    /** A profile bean as a list row hands it to MemberInfoActivity. */
    public static MemberBean bean(ServerRule rule, long id) {
        JsonObject m = member(rule, id);
        MemberBean bean = new MemberBean();
        bean.setMemberid(id);
        bean.setNickname(m.get("nickname").getAsString());
        bean.setAvatar(m.get("avatar").getAsString());
        return bean;
    }

    /** Whether the server keeps the pair [a, b] in the list ("follows", "blacks", "controls"). */
    public static boolean kept(ServerRule rule, String list, long a, long b) {
        JsonArray rows = rule.server().state().getAsJsonArray(list);
        synchronized (rule.server().state()) {
            for (JsonElement e : rows) {
                if (e.getAsJsonArray().get(0).getAsLong() == a && e.getAsJsonArray().get(1).getAsLong() == b) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps the first view under root that shows exactly text (or the row holding it). */
    public static boolean tapText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            View target = root;
            while (!target.hasOnClickListeners() && target.getParent() instanceof View) {
                target = (View) target.getParent();
            }
            return target.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (tapText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A finger's down and up at the view's centre, dispatched to the screen's window. */
    public static void touch(Activity screen, View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f, y = at[1] + view.getHeight() / 2f;
        View window = screen.getWindow().getDecorView();
        long now = SystemClock.uptimeMillis();
        window.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        window.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        ShadowLooper.idleMainLooper();
    }

    /** Whether a view under root shows exactly text. */
    public static boolean shows(View root, String text) {
        if (root instanceof TextView && root.isShown() && text.equals(((TextView) root).getText().toString())) {
            return true;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (shows(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /** Taps text in the dialog shown last, once it shows. */
    public static void tapInDialog(final String text) {
        ServerRule.await(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && tapText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text));
    }

    /** Lays the list out and returns the row that shows text in the view textId, or null. */
    public static View row(RecyclerView list, int textId, String text) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 4000);
        for (int i = 0; i < list.getChildCount(); i++) {
            View label = list.getChildAt(i).findViewById(textId);
            if (label instanceof TextView && ((TextView) label).getText().toString().contains(text)) {
                return list.getChildAt(i);
            }
        }
        return null;
    }

    public static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }
}
