/*
 * Dialog with a single OK button that closes it; touching outside also closes it. The constructor
 * calls show(), so creating an instance displays it at once.
 */
package com.yixia.live.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;

import com.yixia.live.R;

/**
 * 提示对话框，创建即显示
 */
public class HintDialog extends Dialog {

    public HintDialog(Context context) {
        super(context, R.style.StandardDialogStyle);
        setContentView(R.layout.dialog_hint);
        setCanceledOnTouchOutside(true);
        findViewById(R.id.btn_hint_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        show();
    }
}
