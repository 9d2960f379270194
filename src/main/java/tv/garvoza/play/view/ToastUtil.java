/*
 * Maps a duration onto the two system toast lengths and always builds the toast with the
 * application context; make() is an alias.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.widget.Toast;

/**
 * 直播间提示
 */
public class ToastUtil {

    /**
     * @param duration 毫秒，或 Toast.LENGTH_SHORT / Toast.LENGTH_LONG
     */
    public static Toast makeText(Context context, CharSequence text, int duration) {
        // LENGTH_LONG or any value of 3000 or more gives the long length; e.g. 2000 or
        // LENGTH_SHORT gives the short one.
        int length = duration == Toast.LENGTH_LONG || duration >= 3000 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT;
        return Toast.makeText(context.getApplicationContext(), text, length);
    }

    public static Toast make(Context context, CharSequence text, int duration) {
        return makeText(context, text, duration);
    }
}
