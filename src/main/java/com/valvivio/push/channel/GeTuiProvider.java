/*
 * Starts the GeTui push SDK with the application context and routes its callbacks to
 * GeTuiIntentService. Any exception is logged and not rethrown.
 */
package com.valvivio.push.channel;

import android.content.Context;

import com.igexin.sdk.PushManager;
import com.valvivio.push.PushLogger;
import com.valvivio.push.service.GeTuiIntentService;

/**
 * GeTui channel: starts the SDK and routes its messages and client id to GeTuiIntentService.
 */
public class GeTuiProvider extends BasePushChannel {

    @Override
    public void register(Context context) {
        try {
            Context appContext = context.getApplicationContext();
            // The SDK is initialised before the intent service is registered with it.
            PushManager.getInstance().initialize(appContext);
            PushManager.getInstance().registerPushIntentService(appContext, GeTuiIntentService.class);
        } catch (Exception e) {
            PushLogger.logError("getui register failed: " + e.getMessage());
        }
    }
}
