/*
 * Provides a popup that sizes itself to its content and closes when the user touches outside it.
 */
package tv.garvoza.play.view;

import android.content.Context;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * 直播间信息栏上的说明气泡
 */
public class InfoPopup extends PopupWindow {

    public InfoPopup(Context context) {
        super(context);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setOutsideTouchable(true);
    }
}
