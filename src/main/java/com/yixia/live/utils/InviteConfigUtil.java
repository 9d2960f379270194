/*
 * Fetches the invite setting from the server and stores it in the "directSP" preferences under
 * isReceive, telling the static listener first if one is set. The request callback converts its
 * result to JSON through Gson and reads invite_set.
 */
package com.yixia.live.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.yixia.privatechat.network.InviteConfigRequest;

import org.json.JSONException;
import org.json.JSONObject;

public class InviteConfigUtil {
    public static InviteConfigUtil instance;

    private static InviteListener listener;

    private InviteConfigUtil() {

    }

    public static InviteConfigUtil getInstance() {
        if (instance == null) instance = new InviteConfigUtil();
        return instance;
    }

    public static void requestInviteSetting(Context context) {
        new InviteConfigRequest() {

            @Override
            public void onFinish(boolean success, String msg, Object o) {
                if (success) {
                    try {
                        JSONObject jsonObject = new JSONObject(new Gson().toJson(o));
                        // optInt yields 0 when invite_set is absent; a JSONException saves nothing
                        // at all.
                        int isReceive = jsonObject.optInt("invite_set");
                        saveInviteSetting(context, isReceive);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    // A failed request is treated as invite_set 0.
                    saveInviteSetting(context, 0);
                }
            }
        }.start();
    }

    private static void saveInviteSetting(Context context, int value) {
        if (listener != null) {
            listener.onInviteSetting(value);
        }
        SharedPreferences.Editor editor = context.getSharedPreferences("directSP", Context.MODE_PRIVATE).edit();
        // The stored flag is inverted: invite_set 1 saves 0, and any other value, including 0 from
        // a failure, saves 1.
        editor.putInt("isReceive", value==1?0:1);
        editor.apply();
    }

    public interface InviteListener {
        void onInviteSetting(int inviteIdx);
    }
}
