/*
 * Saves the accompaniment and voice volumes in a private preferences file, each under its own key.
 * Reads return 0.5 until a value has been saved.
 */
package tv.garvoza.publish.util.ktv;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 唱歌时伴奏和人声的音量(0..1)
 */
public class KtvVolumeStore {
    private static final String PREFS = "ktv_volume";
    private static final float DEFAULT_VOLUME = 0.5f;

    /**
     * The value is stored exactly as passed, with no limit to 0..1, and apply() writes it in the
     * background.
     */
    public static void saveAccompanyVolume(Context context, float volume) {
        prefs(context).edit().putFloat("accompany", volume).apply();
    }

    public static float getAccompanyVolume(Context context) {
        return prefs(context).getFloat("accompany", DEFAULT_VOLUME);
    }

    public static void saveVoiceVolume(Context context, float volume) {
        prefs(context).edit().putFloat("voice", volume).apply();
    }

    public static float getVoiceVolume(Context context) {
        return prefs(context).getFloat("voice", DEFAULT_VOLUME);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
