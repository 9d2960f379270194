/*
 * Bottom-anchored confirmation dialog for deleting a comment. The subclass supplies onConfirm. The
 * confirm button dismisses the dialog and then calls onConfirm, while the cancel button only
 * dismisses it. The window is inset 10 dp from the sides and from the bottom.
 */
package com.yixia.comment.dialog;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;

import com.yixia.comment.R;
import com.yixia.comment.util.DensityUtils;
import com.yixia.comment.view.dialog.BottomDialog;

/**
 * 描述：删除评论的dialog
 */
public abstract class DeleteConfirmDialog extends BottomDialog {
    private Button confirmButton,cancelButton;
    public DeleteConfirmDialog(Context context, int theme) {
        super(context, theme);
    }

    @Override
    protected void initViews() {
        setContentView(R.layout.yxcomment_delete_dialog_view);
        confirmButton = (Button) findViewById(R.id.yxcomment_delete_sure_btn);
        cancelButton = (Button) findViewById(R.id.yxcomment_delete_cancel_btn);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void initListeners() {
        confirmButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.yxcomment_delete_sure_btn){
            // Dismissed before onConfirm runs, so the dialog is already closing whatever the
            // callback does, even if it throws.
            dismiss();
            onConfirm();
        }else if (v.getId() == R.id.yxcomment_delete_cancel_btn){
            dismiss();
        }
    }

    @Override
    protected void applyWindowLayout() {
        Window window = getWindow();
        if (window != null) {
            WindowManager.LayoutParams params = window.getAttributes();
            params.y = DensityUtils.dp2px(context, 10.0F);
            // Full screen width minus a 10 dp margin on each side; e.g. on a 1080 px wide screen
            // where 10 dp converts to 30 px, the width is 1080 - 60 = 1020 px.
            params.width = DensityUtils.getScreenWidth(context) - DensityUtils.dp2px(context, 10.0F) * 2;
            window.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            window.setAttributes(params);
        }
    }

    public abstract void onConfirm();
}
