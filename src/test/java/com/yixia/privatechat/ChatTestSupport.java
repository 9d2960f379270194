package com.yixia.privatechat;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.client.sdk.socket.RoomHub;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.imsdk.live.core.client.ImClient;
import com.yixia.live.activity.Social;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;


import standin.server.ServerRule;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.play.service.ImConnection;
import tv.garvoza.play.service.ImServiceManager;

/**
 * Signs the app in as a seed member with its IM connection up and the private-chat store set up
 * (as the main screen does), and stands a second member on the IM server beside it.
 */
public class ChatTestSupport {

    /** A second member on the IM server: what it receives, and what it sends. */
    public static class OtherMember implements RoomHub.Member {
        public final String id;
        public final List<JsonObject> received = new CopyOnWriteArrayList<>();

        public OtherMember(String id) {
            this.id = id;
        }

        @Override
        public String getMemberId() {
            return id;
        }

        @Override
        public void onRoomMessage(String roomId, int kind, byte[] body) {
        }

        @Override
        public void onPrivateMessage(String json) {
            received.add(new Gson().fromJson(json, JsonObject.class));
        }

        @Override
        public void onMemberData(int kind, byte[] data) {
        }

        /** Sends a text to `to` through the IM server. */
        public void sendText(String to, String text) {
            JsonObject m = message(to, 0);
            m.addProperty("message", text);
            RoomHub.get().sendPrivate(to, m.toString());
        }

        public JsonObject message(String to, int type) {
            JsonObject m = new JsonObject();
            m.addProperty("type", type);
            m.addProperty("from", id);
            m.addProperty("to", to);
            m.addProperty("ackId", String.valueOf(System.nanoTime() % 100000));
            m.addProperty("nickname", "阿木");
            m.addProperty("avatar", "");
            m.addProperty("level", 6);
            m.addProperty("isFollower", -1);
            m.addProperty("time", System.currentTimeMillis());
            return m;
        }
    }

    /** Opens the main screen of the signed-in member (the private-chat store) and signs its IM in, as signing in does. */
    public static void connect(ServerRule rule) {
        final String memberId = String.valueOf(MemberBean.getInstance().getMemberid());
        Social.mainScreen(rule);
        ImServiceManager.getInstance().restart();
        ServerRule.await(() -> ImConnection.getInstance().getConnection() != null
                && ImConnection.getInstance().getConnection().getStatus() == ImClient.STATUS_CONNECTED
                && memberId.equals(ImConnection.getInstance().getConnection().getMemberId()));
    }

    /** The texts the screen shows (shown text views under its window). */
    public static List<String> texts(Activity screen) {
        return texts(screen.getWindow().getDecorView());
    }

    public static List<String> texts(android.app.Dialog dialog) {
        return texts(dialog.getWindow().getDecorView());
    }

    private static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), out);
        }
    }

    /** Clicks the nearest ancestor with a click listener of the first shown text view holding the text. */
    public static boolean tapText(View v, String text) {
        if (v.getVisibility() != View.VISIBLE) return false;
        if (v instanceof android.widget.TextView && text.equals(((android.widget.TextView) v).getText().toString())) {
            for (View p = v; p != null; p = p.getParent() instanceof View ? (View) p.getParent() : null) {
                if (p.hasOnClickListeners()) return p.performClick();
            }
        }
        if (v instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++) {
                if (tapText(((android.view.ViewGroup) v).getChildAt(i), text)) return true;
            }
        }
        return false;
    }

    public static OtherMember otherMember(String id) {
        OtherMember other = new OtherMember(id);
        RoomHub.get().login(other);
        return other;
    }

    public static void leave(OtherMember other) {
        RoomHub.get().logout(other);
    }
}
