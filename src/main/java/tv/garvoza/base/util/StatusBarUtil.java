package tv.garvoza.base.util;

import android.graphics.Color;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Lays a window out under a transparent status bar (apply(), again with refresh() after the system
 * reset it), and switches the status bar's icons dark or light.
 */
public class StatusBarUtil {

    private final Window window;

    private StatusBarUtil(Window window) {
        this.window = window;
    }

    public static StatusBarUtil with(Window window) {
        return new StatusBarUtil(window);
    }

    public static StatusBarUtil from(Window window) {
        return new StatusBarUtil(window);
    }

    public static StatusBarUtil getHelper(Window window) {
        return new StatusBarUtil(window);
    }

    public void apply() {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility()
                | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        window.setStatusBarColor(Color.TRANSPARENT);
    }

    public void refresh() {
        apply();
    }

    /**
     * dark true gives dark icons for light backgrounds (API 23 and up).
     */
    public static void setStatusBarDarkMode(Window window, boolean dark) {
        if (window == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return;
        }
        View decor = window.getDecorView();
        int flags = decor.getSystemUiVisibility();
        if (dark) {
            flags |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        } else {
            flags &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
        }
        decor.setSystemUiVisibility(flags);
    }
}
