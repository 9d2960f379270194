// Stand-in for Oppo push's PushManager (com.coloros.mcssdk): push is a service not rebuilt here.
package com.coloros.mcssdk;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.coloros.mcssdk.callback.PushCallback;
import com.coloros.mcssdk.mode.SubscribeResult;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

/** Push works only where the ColorOS push service is installed; results come on the main thread. */
public class PushManager {

    /** Package of the ColorOS push service. */
    public static final String MCS_PACKAGE = "com.coloros.mcs";

    private static final PushManager INSTANCE = new PushManager();
    private static final String PREFS = "oppo_push_stand_in";
    private final Handler main = new Handler(Looper.getMainLooper());
    private PushCallback callback;

    public static PushManager getInstance() {
        return INSTANCE;
    }

    public static boolean isSupportPush(Context context) {
        try {
            context.getPackageManager().getPackageInfo(MCS_PACKAGE, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public void register(Context context, String appKey, String appSecret, PushCallback pushCallback) {
        this.callback = pushCallback;
        SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String id = sp.getString("register_id", null);
        if (id == null) {
            // Oppo's SDK gets the register id from the push service, but this one is a random id
            // made once and kept in preferences.
            id = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("register_id", id).apply();
        }
        final boolean supported = isSupportPush(context);
        final String registerId = id;
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback != null) {
                    callback.onRegister(supported ? 0 : -1, supported ? registerId : null);
                }
            }
        });
    }

    public void setTags(final List<String> tags) {
        main.post(new Runnable() {
            @Override
            public void run() {
                if (callback == null) {
                    return;
                }
                List<SubscribeResult> results = new ArrayList<>();
                for (String tag : tags) {
                    // Every tag is reported as set at once, and nothing is sent to a push service.
                    results.add(new SubscribeResult(tag, tag));
                }
                callback.onSetTags(0, results);
            }
        });
    }
}
