/*
 * Saves and restores a Weibo Oauth2AccessToken in a private SharedPreferences file, one key per
 * field. writeAccessToken stores the uid, token, refresh token and expiry time; readAccessToken
 * rebuilds a token from the same keys.
 */
package tv.yixia.share.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;

/**
 * 本地保存的微博令牌
 */
public class AccessTokenStore {
    private static final String PREFS = "weibo_access_token";

    public static void writeAccessToken(Context context, Oauth2AccessToken token) {
        // A null context or token writes nothing, so any token saved earlier stays in place.
        if (context == null || token == null) {
            return;
        }
        // apply updates the in-memory preferences at once and writes the file in the background,
        // so a following read sees the new values.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString("uid", token.getUid())
                .putString("access_token", token.getToken())
                .putString("refresh_token", token.getRefreshToken())
                .putLong("expires_in", token.getExpiresTime())
                .apply();
    }

    public static Oauth2AccessToken readAccessToken(Context context) {
        // Never returns null. With no context, or nothing saved, the strings come back empty and
        // the expiry is 0.
        Oauth2AccessToken token = new Oauth2AccessToken();
        if (context == null) {
            return token;
        }
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        token.setUid(prefs.getString("uid", ""));
        token.setToken(prefs.getString("access_token", ""));
        token.setRefreshToken(prefs.getString("refresh_token", ""));
        token.setExpiresTime(prefs.getLong("expires_in", 0));
        return token;
    }
}
