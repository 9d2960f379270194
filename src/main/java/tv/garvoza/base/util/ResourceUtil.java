package tv.garvoza.base.util;

import android.content.Context;

/**
 * Reads the app's resources where no Context is at hand.
 */
public class ResourceUtil {

    public static String getString(int resId) {
        Context context = AppContext.get();
        return context != null ? context.getString(resId) : "";
    }
}
