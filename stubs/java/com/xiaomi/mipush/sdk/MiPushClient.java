// Stand-in for Xiaomi push's MiPushClient (com.xiaomi.mipush.sdk): push is a service not rebuilt here.
package com.xiaomi.mipush.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.io.Serializable;
import java.util.Collections;
import java.util.UUID;

/**
 * Registers locally and answers with broadcasts (action ACTION_RECEIVE_MESSAGE) that the app's
 * PushMessageReceiver turns into callbacks. Messages come from deliverMessage (a test or a run
 * hands them in).
 */
public abstract class MiPushClient {

    public static final String COMMAND_REGISTER = "register";
    public static final String COMMAND_SET_ALIAS = "set-alias";
    public static final String COMMAND_UNSET_ALIAS = "unset-alias";

    public static final String ACTION_RECEIVE_MESSAGE = "com.xiaomi.mipush.RECEIVE_MESSAGE";
    static final String EXTRA_TYPE = "mipush_type";
    static final String EXTRA_MESSAGE = "mipush_message";
    static final int TYPE_REGISTER_RESULT = 1;
    static final int TYPE_COMMAND_RESULT = 2;
    public static final int TYPE_PASS_THROUGH = 3;
    public static final int TYPE_NOTIFICATION_ARRIVED = 4;
    public static final int TYPE_NOTIFICATION_CLICKED = 5;

    private static final String PREFS = "mipush_stand_in";

    /**
     * Ignores appId and appKey and broadcasts a successful register result (code 0) at once.
     * Xiaomi's client instead registers with its push service.
     */
    public static void registerPush(Context context, String appId, String appKey) {
        String regId = getRegId(context);
        send(context, TYPE_REGISTER_RESULT, new MiPushCommandMessage(COMMAND_REGISTER, 0, Collections.singletonList(regId)));
    }

    /**
     * Makes up a random id on the first call and keeps it in preferences. With Xiaomi's push
     * service, the registration id is issued by the service.
     */
    public static String getRegId(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("reg_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            sp.edit().putString("reg_id", id).apply();
        }
        return id;
    }

    public static void setAlias(Context context, String alias, String category) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString("alias", alias).apply();
        send(context, TYPE_COMMAND_RESULT, new MiPushCommandMessage(COMMAND_SET_ALIAS, 0, Collections.singletonList(alias)));
    }

    public static void unsetAlias(Context context, String alias, String category) {
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().remove("alias").apply();
        send(context, TYPE_COMMAND_RESULT, new MiPushCommandMessage(COMMAND_UNSET_ALIAS, 0, Collections.singletonList(alias)));
    }

    /** Hands a message to the app's receiver; type is TYPE_PASS_THROUGH, _ARRIVED or _CLICKED. */
    public static void deliverMessage(Context context, MiPushMessage message, int type) {
        send(context, type, message);
    }

    private static void send(Context context, int type, Serializable message) {
        Intent intent = new Intent(ACTION_RECEIVE_MESSAGE);
        intent.setPackage(context.getPackageName());
        intent.putExtra(EXTRA_TYPE, type);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent);
    }
}
