// Stand-in for Getui's PushManager (com.igexin.sdk): push is a service not rebuilt here.
package com.igexin.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.Serializable;
import java.util.UUID;

/**
 * Gives the device a client id and hands events to the registered GTIntentService. With no
 * Getui server, messages come from deliverMessage (a test or a run hands them in).
 */
public class PushManager {

    private static final String PREFS = "getui_stand_in";
    private static final PushManager INSTANCE = new PushManager();

    private Context context;
    private Class<? extends GTIntentService> serviceClass;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public void initialize(Context context) {
        this.context = context.getApplicationContext();
        dispatch(GTIntentService.EVENT_PID, android.os.Process.myPid());
        dispatch(GTIntentService.EVENT_CLIENT_ID, getClientid(this.context));
        dispatch(GTIntentService.EVENT_ONLINE, true);
    }

    public void registerPushIntentService(Context context, Class<? extends GTIntentService> service) {
        this.context = context.getApplicationContext();
        this.serviceClass = service;
        dispatch(GTIntentService.EVENT_CLIENT_ID, getClientid(this.context));
    }

    public String getClientid(Context context) {
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("client_id", null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("client_id", id).apply();
        }
        return id;
    }

    /** Reports what the app did with a message; the result comes back as a command. */
    public boolean sendFeedbackMessage(Context context, String taskId, String messageId, int actionId) {
        if (taskId == null || messageId == null) {
            return false;
        }
        this.context = context.getApplicationContext();
        FeedbackCmdMessage result = new FeedbackCmdMessage(taskId, String.valueOf(actionId), "ok", System.currentTimeMillis());
        result.setClientId(getClientid(this.context));
        dispatch(GTIntentService.EVENT_COMMAND, result);
        return true;
    }

    /** Hands a pass-through payload to the app's service. */
    public void deliverMessage(Context context, String taskId, String messageId, byte[] payload) {
        this.context = context.getApplicationContext();
        GTTransmitMessage message = new GTTransmitMessage();
        message.setTaskId(taskId);
        message.setMessageId(messageId);
        message.setPayload(payload);
        message.setPkgName(this.context.getPackageName());
        message.setClientId(getClientid(this.context));
        dispatch(GTIntentService.EVENT_MESSAGE, message);
    }

    private void dispatch(int event, Serializable data) {
        if (context == null || serviceClass == null) {
            return;
        }
        Intent intent = new Intent(context, serviceClass);
        intent.putExtra(GTIntentService.EXTRA_EVENT, event);
        intent.putExtra(GTIntentService.EXTRA_DATA, data);
        context.startService(intent);
    }
}
