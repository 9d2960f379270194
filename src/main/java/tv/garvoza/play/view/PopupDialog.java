/*
 * Exposes two Dialog constructors, with and without a theme.
 */
package tv.garvoza.play.view;

import android.app.Dialog;
import android.content.Context;

/**
 * 直播间里的弹框（显示时不弹系统提示）
 */
public class PopupDialog extends Dialog {

    public PopupDialog(Context context) {
        super(context);
    }

    public PopupDialog(Context context, int themeResId) {
        super(context, themeResId);
    }
}
