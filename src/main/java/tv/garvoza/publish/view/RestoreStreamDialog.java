/*
 * A two-button dialog that cannot be cancelled and is built only through create. A non-empty
 * message replaces the layout's default text. Each button dismisses the dialog and then calls its
 * listener, if one is set. setRestoreListener fills the same slot as setConfirmListener, so
 * whichever of the two is called last wins.
 */
package tv.garvoza.publish.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import tv.garvoza.publish.R;

/**
 * 两个按钮的提示框: 默认问是否恢复上次中断的直播, 也可带自己的提示文字
 */
public class RestoreStreamDialog extends Dialog {

    private View.OnClickListener cancelListener;
    private View.OnClickListener confirmListener;

    public static RestoreStreamDialog create(Context context) {
        return create(context, null);
    }

    public static RestoreStreamDialog create(Context context, String message) {
        RestoreStreamDialog dialog = new RestoreStreamDialog(context);
        // A null or empty message keeps the text built into the layout.
        if (!TextUtils.isEmpty(message)) {
            ((TextView) dialog.findViewById(R.id.tv_restore_message)).setText(message);
        }
        return dialog;
    }

    private RestoreStreamDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_restore_stream);
        // Back press and touches outside do not close it, so the user must pick a button.
        setCancelable(false);
        findViewById(R.id.tv_restore_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (cancelListener != null) {
                    // The listener receives the clicked button view.
                    cancelListener.onClick(v);
                }
            }
        });
        findViewById(R.id.tv_restore_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(v);
                }
            }
        });
    }

    public void setCancelListener(View.OnClickListener listener) {
        this.cancelListener = listener;
    }

    public void setConfirmListener(View.OnClickListener listener) {
        this.confirmListener = listener;
    }

    public void setRestoreListener(View.OnClickListener listener) {
        setConfirmListener(listener);
    }
}
