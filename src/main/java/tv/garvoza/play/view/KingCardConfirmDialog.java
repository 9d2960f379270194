/*
 * Wraps an AlertDialog.Builder behind a chainable API that takes View.OnClickListener callbacks
 * for its buttons. The left and right setters are aliases for the negative and positive buttons.
 * Each button callback is adapted by wrap, and show builds the dialog from the accumulated
 * settings.
 */
package tv.garvoza.play.view;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

/**
 * 大王卡（免流量卡）相关的确认框：连麦、开播、解绑时提示流量
 */
public class KingCardConfirmDialog {

    /**
     * Holds every setting until show, so all setters must be called before it.
     */
    private final AlertDialog.Builder builder;

    public KingCardConfirmDialog(Context context) {
        builder = new AlertDialog.Builder(context);
    }

    public KingCardConfirmDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public KingCardConfirmDialog setNegativeButton(String text, final View.OnClickListener listener) {
        builder.setNegativeButton(text, wrap(listener));
        return this;
    }

    public KingCardConfirmDialog setPositiveButton(String text, final View.OnClickListener listener) {
        builder.setPositiveButton(text, wrap(listener));
        return this;
    }

    public KingCardConfirmDialog setLeftButton(String text, View.OnClickListener listener) {
        return setNegativeButton(text, listener);
    }

    public KingCardConfirmDialog setRightButton(String text, View.OnClickListener listener) {
        return setPositiveButton(text, listener);
    }

    /**
     * Adapts the listener to the dialog callback type; the wrapped listener always receives a null
     * View, so it must not depend on its argument.
     */
    private DialogInterface.OnClickListener wrap(final View.OnClickListener listener) {
        if (listener == null) {
            // A null listener leaves the button without a callback, so tapping it only closes the
            // dialog.
            return null;
        }
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                listener.onClick(null);
            }
        };
    }

    public void show() {
        // Creates a fresh dialog from the builder on each call.
        builder.create().show();
    }
}
