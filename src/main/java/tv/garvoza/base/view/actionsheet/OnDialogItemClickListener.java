package tv.garvoza.base.view.actionsheet;

import android.app.Dialog;
import android.view.View;

/**
 * Hears a tap on an item of an action sheet; position counts the items from 0.
 */
public interface OnDialogItemClickListener {

    void onItemClick(Dialog dialog, View view, int position);
}
