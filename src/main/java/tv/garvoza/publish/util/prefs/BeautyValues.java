/*
 * Stores the smoothing and whitening slider values in a private preferences file, with separate
 * keys for the normal and the alternative beauty mode, and maps slider values to effect levels.
 * Saves clamp to 0..1, and loads return 0.5 when a key is absent. The level methods read no
 * storage: the normal ones return the clamped value, and the alt ones scale it down by
 * ALT_MAX_LEVEL.
 */
package tv.garvoza.publish.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 磨皮/美白滑杆的取值(0..1)和它们换算成的美颜强度. 普通美颜和高级美颜各存一份
 */
public class BeautyValues {
    private static final String PREFS = "beauty_values";
    private static final float DEFAULT_VALUE = 0.5f;

    /** 高级美颜的最大强度, 再高画面失真 */
    private static final float ALT_MAX_LEVEL = 0.8f;

    public static float smoothLevel(float value) {
        return clamp(value);
    }

    public static float whiteningLevel(float value) {
        return clamp(value);
    }

    public static float altSmoothLevel(float value) {
        // Clamps first and scales after, so the result stays within 0..0.8. Example: 1.5 becomes
        // 1.0 and then 0.8, while 0.5 becomes 0.4.
        return clamp(value) * ALT_MAX_LEVEL;
    }

    public static float altWhiteningLevel(float value) {
        return clamp(value) * ALT_MAX_LEVEL;
    }

    public static void saveSmooth(Context context, float value) {
        save(context, "smooth", value);
    }

    public static void saveWhitening(Context context, float value) {
        save(context, "whitening", value);
    }

    public static void saveAltSmooth(Context context, float value) {
        save(context, "alt_smooth", value);
    }

    public static void saveAltWhitening(Context context, float value) {
        save(context, "alt_whitening", value);
    }

    public static float loadSmooth(Context context) {
        return load(context, "smooth");
    }

    public static float loadWhitening(Context context) {
        return load(context, "whitening");
    }

    public static float loadAltSmooth(Context context) {
        return load(context, "alt_smooth");
    }

    public static float loadAltWhitening(Context context) {
        return load(context, "alt_whitening");
    }

    /**
     * The inner min caps the value at 1 and the outer max raises it to 0. Example: -0.2 gives 0
     * and 1.3 gives 1.
     */
    private static float clamp(float value) {
        return Math.max(0f, Math.min(1f, value));
    }

    private static void save(Context context, String key, float value) {
        // Clamping on save means every value this class writes, and so later loads, stays within
        // 0..1.
        prefs(context).edit().putFloat(key, clamp(value)).apply();
    }

    private static float load(Context context, String key) {
        return prefs(context).getFloat(key, DEFAULT_VALUE);
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
