/*
 * Base for dialogs pinned to the bottom of the screen. The constructor runs the subclass hook
 * initViews, then applies full-width bottom gravity and the DialogBottom window style, then runs
 * initListeners. initContentView waits for onCreate, which Dialog runs on the first show. show
 * only goes ahead when the context is an Activity that is still alive.
 */
package com.valvivio.custom.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.valvivio.custom.R;

public abstract class BaseBottomDialog extends Dialog implements View.OnClickListener {

    protected Context context;

    public BaseBottomDialog(Context context, int themeResId) {
        super(context, themeResId);
        // init calls abstract hooks from inside the constructor, so subclass overrides run before
        // the subclass's own field initializers and constructor body; anything the hooks need must
        // be set up inside the hooks themselves.
        init(context);
    }

    private void init(Context ctx) {
        context = ctx;
        initViews();
        applyLayoutParams();
        setWindowAnimation();
        initListeners();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initContentView();
    }

    @Override
    public void show() {
        // A non-Activity context never shows the dialog. A finishing or destroyed Activity is
        // skipped as well, because adding a window to it fails.
        if (context != null && context instanceof Activity) {
            Activity act = (Activity) context;
            // isDestroyed exists only from API 17 (JELLY_BEAN_MR1), so below that level only
            // isFinishing is checked.
            if (!act.isFinishing() && (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1 || !act.isDestroyed())) {
                super.show();
            }
        }
    }

    protected void setWindowAnimation() {
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.DialogBottom);
        }
    }

    protected void applyLayoutParams() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams winParams = window.getAttributes();
            // dpToPx of 0 gives 0, so the window sits flush against the bottom edge.
            winParams.y = dpToPx(context, 0);
            winParams.width = getScreenWidth(context);
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(winParams);
        }
    }

    /**
     * Rounds to the nearest pixel: 30 dp at density 2.0 gives 30*2+0.5 = 60.5, cast to 60; at
     * density 1.5 it gives 45.5, cast to 45.
     */
    public static int dpToPx(Context context, float dp) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }

    public static int getScreenWidth(Context ctx) {
        // Width of the default display in pixels, which makes the dialog span the whole screen.
        return ((WindowManager) (ctx.getSystemService(Context.WINDOW_SERVICE))).getDefaultDisplay().getWidth();
    }

    protected abstract void initContentView();

    protected abstract void initViews();

    protected abstract void initListeners();
}
