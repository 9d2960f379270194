/*
 * Modal dialog with one message line from dialog_upload_progress; neither back nor an outside
 * touch closes it, so it must be dismissed in code.
 */
package com.yixia.live.view;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.yixia.live.R;

/**
 * 上传中
 */
public class UploadProgressDialog extends Dialog {
    private TextView messageText;

    public UploadProgressDialog(Context context) {
        super(context, R.style.StandardDialogStyle);
        setContentView(R.layout.dialog_upload_progress);
        messageText = (TextView) findViewById(R.id.tv_message);
        setCancelable(false);
        setCanceledOnTouchOutside(false);
    }

    public void setMessage(String message) {
        messageText.setText(message);
    }
}
