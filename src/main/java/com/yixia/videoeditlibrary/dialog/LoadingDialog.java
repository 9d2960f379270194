/*
 * Shows a borderless loading dialog 70% of the screen wide. When built as non-cancelable it
 * ignores outside taps and answers the back key with a short toast instead of closing.
 */
package com.yixia.videoeditlibrary.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.yixia.videoeditlibrary.R;

public class LoadingDialog extends Dialog {

    private boolean cancelable;

    public LoadingDialog(Context context, boolean cancelable) {
        super(context);
        this.cancelable = cancelable;
        // The theme is applied before setContentView so the layout inflates with the no-action-bar
        // dialog style.
        getContext().setTheme(android.R.style.Theme_DeviceDefault_Dialog_NoActionBar_MinWidth);
        this.setContentView(R.layout.dialog_loading_layout);
        initWindow();
    }

    private void initWindow() {
        setCancelable(cancelable);
        setCanceledOnTouchOutside(false);//触摸屏幕时不关闭此Dialog
        Display d = getWindow().getWindowManager().getDefaultDisplay(); // 获取屏幕宽、高度
        WindowManager.LayoutParams p = getWindow().getAttributes(); // 获取对话框当前的参值
        // For example, a 1080-pixel-wide display gives a dialog width of (int)(1080 * 0.7) = 756.
        p.width = (int) (d.getWidth() * 0.7); // 宽度为屏幕的0.7
        Window window = getWindow();
        window.setAttributes(p);
        // Makes the window's own background fully transparent, so only the layout's content is
        // visible.
        window.getDecorView().getBackground().setAlpha(0);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back press, so super never dismisses the dialog.
        if (keyCode == KeyEvent.KEYCODE_BACK && !cancelable) {
            Toast.makeText(getContext(), "请稍后", Toast.LENGTH_SHORT).show();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
