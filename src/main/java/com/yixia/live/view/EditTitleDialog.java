/*
 * Dialog for a video title. Confirm trims the input; empty text gets a toast and the dialog stays
 * open. Otherwise the title goes to the listener and the dialog closes, and cancel just closes it.
 */
package com.yixia.live.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.yixia.live.R;

/**
 * 修改视频标题
 */
public class EditTitleDialog extends Dialog implements View.OnClickListener {

    public interface OnConfirmListener {
        void onConfirm(String title);
    }

    private EditText titleEdit;
    private OnConfirmListener listener;

    public EditTitleDialog(Context context, int themeResId) {
        super(context, themeResId);
        setContentView(R.layout.dialog_edit_title);
        titleEdit = (EditText) findViewById(R.id.et_title);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_confirm) {
            String title = titleEdit.getText().toString().trim();
            // Text made only of spaces counts as empty once trimmed.
            if (TextUtils.isEmpty(title)) {
                Toast.makeText(getContext(), "标题不能为空", Toast.LENGTH_SHORT).show();
                // Returning before dismiss keeps the dialog open so the user can keep editing.
                return;
            }
            if (listener != null) {
                listener.onConfirm(title);
            }
        }
        // Reached by cancel and by a confirm that passed the check.
        dismiss();
    }
}
