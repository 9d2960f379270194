/*
 * A dialog without a title that shows a message and confirm/cancel buttons, whose texts the caller
 * can change. Each button first dismisses the dialog and then notifies the current listener, if
 * one is set. The listener is read at click time, so it can be set or replaced at any point before
 * the click. Closing by back press reaches neither callback.
 */
package tv.garvoza.publish.view;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import tv.garvoza.publish.R;

/**
 * 结束直播前的确认框
 */
public class ConfirmDialog extends Dialog {

    public interface ConfirmListener {
        void onConfirm();

        void onCancel();
    }

    private final TextView messageView;
    private final TextView confirmView;
    private final TextView cancelView;
    private ConfirmListener listener;

    public ConfirmDialog(Context context) {
        super(context);
        // Must come before setContentView, because a window feature cannot be requested after
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_publish_confirm);
        messageView = (TextView) findViewById(R.id.tv_confirm_message);
        confirmView = (TextView) findViewById(R.id.tv_confirm_ok);
        cancelView = (TextView) findViewById(R.id.tv_confirm_cancel);
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog is already dismissed when the callback runs.
                dismiss();
                if (listener != null) {
                    listener.onConfirm();
                }
            }
        });
        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });
    }

    public void setMessage(String message) {
        messageView.setText(message);
    }

    public void setConfirmText(String text) {
        confirmView.setText(text);
    }

    public void setCancelText(String text) {
        cancelView.setText(text);
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }
}
