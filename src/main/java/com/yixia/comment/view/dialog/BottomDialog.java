/*
 * A BaseDialog variant placed 10dp from the bottom instead of 40dp, with the same 10dp side
 * insets, that slides in with the YXCommentDialogBottom window animation style.
 */
package com.yixia.comment.view.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.yixia.comment.R;
import com.yixia.comment.util.DensityUtils;

public abstract class BottomDialog extends BaseDialog {

    public BottomDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void applyWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            // With bottom gravity this raises the dialog 10dp above the bottom edge.
            lp.y = DensityUtils.dpToPx(context, 10.0F);
            lp.width = DensityUtils.getScreenWidth(context) - DensityUtils.dpToPx(context, 10.0F) * 2;
            window.setGravity(Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM);
            window.setAttributes(lp);
        }
    }

    @Override
    protected void applyWindowAnimation() {
        // The call runs the base hook first, which does nothing now but keeps any future base
        // behaviour.
        super.applyWindowAnimation();
        Window window = getWindow();
        if (window != null) {
            window.setWindowAnimations(R.style.YXCommentDialogBottom);
        }
    }
}
