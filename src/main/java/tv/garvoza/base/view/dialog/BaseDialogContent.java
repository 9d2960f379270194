package tv.garvoza.base.view.dialog;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * The body of a dialog made by DialogBuilder. A tap the body handles closes the dialog through
 * handleClick.
 */
public abstract class BaseDialogContent {

    private DialogBuilder dialogBuilder;

    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup root);

    View createView(DialogBuilder dialogBuilder, LayoutInflater inflater, ViewGroup root) {
        this.dialogBuilder = dialogBuilder;
        return onCreateView(inflater, root);
    }

    /**
     * Closes the dialog after a tap on v.
     */
    protected void handleClick(View v) {
        if (dialogBuilder != null) {
            dialogBuilder.dismiss();
        }
    }
}
