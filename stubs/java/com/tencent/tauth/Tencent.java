// Stand-in for the QQ SDK's Tencent (com.tencent.tauth): share and sign-in are services not rebuilt here.
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONObject;

/**
 * There is no QQ app here: a share or a sign-in waits as the pending request until a run or a test
 * answers it as the QQ user would (shared / signed in, cancelled, or failed); the app's listener
 * then gets that answer on the main thread. A new request replaces an unanswered one.
 */
public class Tencent {

    /** What the QQ user did with the pending request. */
    public static final int COMPLETE = 1;
    public static final int CANCEL = 0;
    public static final int ERROR = -1;

    /** The request waiting for the QQ user: its kind ("login", "shareToQQ", "shareToQzone") and params. */
    public static class Request {
        public final String kind;
        public final Bundle params;
        final IUiListener listener;

        Request(String kind, Bundle params, IUiListener listener) {
            this.kind = kind;
            this.params = params;
            this.listener = listener;
        }
    }

    private static Request pending;

    private final String appId;
    private final Context context;

    private Tencent(String appId, Context context) {
        this.appId = appId;
        this.context = context.getApplicationContext();
    }

    public static Tencent createInstance(String appId, Context context) {
        return new Tencent(appId, context);
    }

    public String getAppId() {
        return appId;
    }

    public int login(Activity activity, String scope, IUiListener listener) {
        Bundle params = new Bundle();
        params.putString("scope", scope);
        pending = new Request("login", params, listener);
        return 0;
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        pending = new Request("shareToQQ", params, listener);
    }

    public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
        pending = new Request("shareToQzone", params, listener);
    }

    public boolean isSessionValid() {
        return false;
    }

    /** Result of a QQ screen; the answers come through answer(), so there is nothing to hand on. */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        return false;
    }

    /** The request the QQ user has not answered yet, or null. */
    public static Request pending() {
        return pending;
    }

    /**
     * Answers the pending request as the QQ user: COMPLETE (with the sign-in's openid and
     * access_token in the answer for a login), CANCEL or ERROR. Returns false when none waits.
     */
    public static boolean answer(final int result, final String openId, final String accessToken) {
        final Request request = pending;
        pending = null;
        if (request == null || request.listener == null) {
            return false;
        }
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == COMPLETE) {
                    JSONObject response = new JSONObject();
                    try {
                        response.put("ret", 0);
                        if ("login".equals(request.kind)) {
                            response.put("openid", openId);
                            response.put("access_token", accessToken);
                            response.put("expires_in", 7776000);
                        }
                    } catch (Exception ignored) {
                    }
                    request.listener.onComplete(response);
                } else if (result == CANCEL) {
                    request.listener.onCancel();
                } else {
                    request.listener.onError(new UiError(-6, "QQ share failed", ""));
                }
            }
        });
        return true;
    }
}
