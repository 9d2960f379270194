/*
 * Base class for dialogs anchored near the bottom of the screen, 40dp up and inset 10dp on each
 * side. The constructor runs the subclass hooks in a fixed order: initViews, window layout, window
 * animation, then initListeners. initData waits for onCreate. Because these hooks run inside the
 * superclass constructor, subclass fields set in their own initializers or constructors are not
 * yet assigned when the hooks run.
 */
package com.yixia.comment.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.yixia.comment.util.DensityUtils;

public abstract class BaseDialog extends Dialog implements View.OnClickListener {

    protected Context context;

    public BaseDialog(Context context, int theme) {
        super(context, theme);
        setupDialog(context);
    }

    private void setupDialog(Context context) {
        this.context = context;
        initViews();
        applyWindowLayout();
        applyWindowAnimation();
        initListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initData();
    }

    @Override
    public void show() {
        // A non-Activity context means the dialog is never shown.
        if (context != null && context instanceof Activity) {
            Activity activity = (Activity) context;
            // Activity.isDestroyed exists only from API 17, so older versions check only
            // isFinishing.
            if (!activity.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !activity.isDestroyed())) {
                super.show();
            }
        }
    }

    protected void applyWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // With bottom gravity, y is the offset from the bottom edge. Example: a 1080px screen
            // at density 3 gives a width of 1080 - 30 * 2 = 1020px.
            lp.y = DensityUtils.dpToPx(context, 40.0F);
            lp.width = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 10.0F) * 2;
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            window.setAttributes(lp);
        }
    }

    /**
     * A no-op by default; subclasses override it to set an animation style.
     */
    protected void applyWindowAnimation() {

    }

    protected abstract void initViews();

    protected abstract void initData();

    protected abstract void initListeners();
}
