package tv.garvoza.base.util;

import android.content.Context;

/**
 * The running application, for the helpers that are called without a Context.
 */
public final class AppContext {

    private AppContext() {
    }

    public static Context get() {
        try {
            Object app = Class.forName("android.app.ActivityThread")
                    .getMethod("currentApplication").invoke(null);
            return (Context) app;
        } catch (Exception e) {
            return null;
        }
    }
}
