/*
 * Returns a fresh id from View.generateViewId for views created in code.
 */
package tv.garvoza.play.util;

import android.view.View;

/**
 * 动态生成的 View id
 */
public class ViewIdUtil {

    public static int generateViewId() {
        return View.generateViewId();
    }
}
