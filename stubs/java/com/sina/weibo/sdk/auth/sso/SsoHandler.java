// Stand-in for Weibo SDK 3.x SsoHandler (com.sina.weibo.sdk.auth.sso): sign-in is a service not rebuilt here.
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * There is no Weibo app here: an authorisation waits as the pending one until a run or a test
 * answers it as the Weibo user would (signed in, cancelled, or failed); the listener then gets that
 * answer on the main thread. A new authorisation replaces an unanswered one.
 */
public class SsoHandler {

    /** What the Weibo user did with the pending authorisation. */
    public static final int COMPLETE = 1;
    public static final int CANCEL = 0;
    public static final int ERROR = -1;

    private static SsoHandler pending;

    private final Activity activity;
    private final AuthInfo authInfo;
    private WeiboAuthListener listener;

    public SsoHandler(Activity activity, AuthInfo authInfo) {
        this.activity = activity;
        this.authInfo = authInfo;
    }

    public void authorize(final WeiboAuthListener listener) {
        this.listener = listener;
        pending = this;
    }

    /** Result of the Weibo app's sign-in screen; the answers come through answer(). */
    public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
    }

    /** The authorisation the Weibo user has not answered yet, or null. */
    public static SsoHandler pending() {
        return pending;
    }

    /**
     * Answers the pending authorisation as the Weibo user: COMPLETE (with the account's uid and
     * token, valid for expiresIn seconds), CANCEL or ERROR. Returns false when none waits.
     */
    public static boolean answer(final int result, String uid, String accessToken, long expiresIn) {
        final SsoHandler handler = pending;
        pending = null;
        if (handler == null || handler.listener == null) {
            return false;
        }
        final Bundle values = new Bundle();
        values.putString("uid", uid);
        values.putString("access_token", accessToken);
        values.putString("refresh_token", "");
        values.putString("expires_in", String.valueOf(expiresIn));
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (result == COMPLETE) {
                    handler.listener.onComplete(values);
                } else if (result == CANCEL) {
                    handler.listener.onCancel();
                } else {
                    handler.listener.onWeiboException(new WeiboException("Weibo sign-in failed"));
                }
            }
        });
        return true;
    }
}
