/*
 * Collects item texts, an optional cancel text, an item height and a click listener; create then
 * builds a fresh Dialog from them in code each time it runs. The dialog's window is transparent,
 * full width and pinned to the bottom. It holds a white block of items with rules between them
 * and, below a gap, the cancel button. build is the same as create, and show creates then shows.
 */
package tv.garvoza.base.view.actionsheet;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Builds a sheet of choices that rises from the bottom of the screen, with a cancel button below
 * when a cancel text is set.
 */
public class ActionSheetBuilder {

    private final Context context;
    /**
     * Kept in insertion order; an item's index here is the position handed to the listener.
     */
    private final List<CharSequence> items = new ArrayList<>();
    private CharSequence cancelText;
    private int itemHeightDp = 50;
    private OnDialogItemClickListener listener;

    public ActionSheetBuilder(Context context) {
        this.context = context;
    }

    public ActionSheetBuilder setItems(CharSequence... items) {
        this.items.clear();
        // Clearing first makes setItems replace the list, while addItems appends. A null array
        // adds nothing.
        return addItems(items);
    }

    public ActionSheetBuilder addItems(CharSequence... items) {
        if (items != null) {
            this.items.addAll(Arrays.asList(items));
        }
        return this;
    }

    public ActionSheetBuilder setCancelText(CharSequence cancelText) {
        this.cancelText = cancelText;
        return this;
    }

    public ActionSheetBuilder setCancel(CharSequence cancelText) {
        return setCancelText(cancelText);
    }

    /**
     * Height of each item in dp.
     */
    public ActionSheetBuilder setItemHeight(int itemHeightDp) {
        this.itemHeightDp = itemHeightDp;
        return this;
    }

    public ActionSheetBuilder setOnItemClickListener(OnDialogItemClickListener listener) {
        this.listener = listener;
        return this;
    }

    public Dialog create() {
        final Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int margin = dp(8);
        root.setPadding(margin, 0, margin, margin);

        LinearLayout group = new LinearLayout(context);
        group.setOrientation(LinearLayout.VERTICAL);
        group.setBackgroundColor(Color.WHITE);
        root.addView(group, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        for (int i = 0; i < items.size(); i++) {
            // A rule goes only between items, so three items get two rules.
            if (i > 0) {
                View line = new View(context);
                line.setBackgroundColor(0xffe5e5e5);
                group.addView(line, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 1));
            }
            TextView item = itemView(items.get(i));
            final int position = i;
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener field is read at tap time, so a listener set after create still
                    // takes effect. When a listener is set, closing the dialog is left to it.
                    if (listener != null) {
                        listener.onItemClick(dialog, v, position);
                    } else {
                        dialog.dismiss();
                    }
                }
            });
            group.addView(item);
        }
        // Any non-null text, even an empty one, adds the cancel button.
        if (cancelText != null) {
            TextView cancel = itemView(cancelText);
            cancel.setBackgroundColor(Color.WHITE);
            cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp(itemHeightDp));
            // The top margin separates cancel from the items with the same 8dp used for the side
            // and bottom padding.
            params.topMargin = margin;
            root.addView(cancel, params);
        }
        dialog.setContentView(root);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.BOTTOM);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
        return dialog;
    }

    public Dialog build() {
        return create();
    }

    public Dialog show() {
        Dialog dialog = create();
        dialog.show();
        return dialog;
    }

    private TextView itemView(CharSequence text) {
        TextView view = new TextView(context);
        view.setText(text);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xff333333);
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        // The height is read when the view is built, so setItemHeight after create doesn't change
        // a dialog already made.
        view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(itemHeightDp)));
        return view;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                context.getResources().getDisplayMetrics());
    }
}
