/*
 * Detects the soft keyboard from layout changes. The constructor registers a global layout
 * listener, and check compares the visible frame with the root height. Only transitions between
 * shown and hidden are reported.
 */
package com.yixia.live.utils;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * 通过根布局可见区域的变化判断软键盘的弹出与收起
 */
public class SoftKeyboardWatcher {

    public interface OnKeyboardListener {
        void onKeyboardShown(int keyboardHeight);

        void onKeyboardHidden();
    }

    private final View rootView;
    private OnKeyboardListener listener;
    private boolean shown;

    public SoftKeyboardWatcher(View rootView) {
        this.rootView = rootView;
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                check();
            }
        });
    }

    public void setOnKeyboardListener(OnKeyboardListener listener) {
        this.listener = listener;
    }

    private void check() {
        Rect r = new Rect();
        rootView.getWindowVisibleDisplayFrame(r);
        int screenHeight = rootView.getRootView().getHeight();
        // For example, a root height of 1920 with a visible bottom of 1100 gives 820, which is
        // above the 480 threshold, so the keyboard counts as shown.
        int keyboardHeight = screenHeight - r.bottom;
        // More than a quarter of the screen hidden counts as the keyboard.
        boolean nowShown = keyboardHeight > screenHeight / 4;
        // Only changes are reported: shown starts false, and a change seen before a listener is
        // set updates shown without any callback.
        if (nowShown == shown) {
            return;
        }
        shown = nowShown;
        if (listener != null) {
            if (nowShown) {
                listener.onKeyboardShown(keyboardHeight);
            } else {
                listener.onKeyboardHidden();
            }
        }
    }
}
