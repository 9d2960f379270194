/*
 * Keeps the locally chosen streamer and encode values in private preferences. One shared pending
 * editor collects setStreamer and setEncode changes. apply writes them all at once and drops the
 * editor, so the next set starts a new one.
 */
package tv.yixia.login.setting;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地指定的推流器和编码方式: "1"/"0", 其他值表示按服务器设置.
 * set 只记下改动, apply 时一并写入.
 */
public class StreamEncodeStore {
    private static final String PREFS = "streamer_encode";
    private static final String KEY_STREAMER = "streamer";
    private static final String KEY_ENCODE = "encode";

    /**
     * Null when no change is pending; the getters read only saved values, so changes made before
     * apply are not visible to them.
     */
    private static SharedPreferences.Editor pending;

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static synchronized SharedPreferences.Editor editor(Context context) {
        if (pending == null) {
            pending = prefs(context).edit();
        }
        return pending;
    }

    public static void setStreamer(Context context, String streamer) {
        editor(context).putString(KEY_STREAMER, streamer);
    }

    public static void setEncode(Context context, String encode) {
        editor(context).putString(KEY_ENCODE, encode);
    }

    public static synchronized void apply(Context context) {
        editor(context).apply();
        pending = null;
    }

    public static String getStreamer(Context context) {
        // An unset key reads as "", which is neither "1" nor "0".
        return prefs(context).getString(KEY_STREAMER, "");
    }

    public static String getEncode(Context context) {
        return prefs(context).getString(KEY_ENCODE, "");
    }
}
