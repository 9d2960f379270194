/*
 * Dialog for entering a whole-number price. Confirm parses the trimmed text and passes the number
 * to onConfirm, and cancel calls onCancel. Every click first hides the keyboard and ends by
 * dismissing. Callers can use showInput to raise the keyboard on the field.
 */
package com.yixia.live.view;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.yixia.live.R;

/**
 * 付费直播定价
 */
public class PriceInputDialog extends Dialog implements View.OnClickListener {

    public interface OnPriceConfirmListener {
        void onConfirm(int price);

        void onCancel();
    }

    private EditText priceEdit;
    private OnPriceConfirmListener listener;

    public PriceInputDialog(Context context) {
        super(context, R.style.StandardDialogStyle);
        setContentView(R.layout.dialog_price_input);
        priceEdit = (EditText) findViewById(R.id.et_price);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
    }

    public void setOnPriceConfirmListener(OnPriceConfirmListener listener) {
        this.listener = listener;
    }

    /**
     * 弹出键盘
     */
    public void showInput() {
        // The field must have focus before showSoftInput, which targets the focused view.
        // SHOW_IMPLICIT is a request, not a forced show.
        priceEdit.requestFocus();
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.showSoftInput(priceEdit, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    private void hideInput() {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.hideSoftInputFromWindow(priceEdit.getWindowToken(), 0);
        }
    }

    @Override
    public void onClick(View v) {
        // The keyboard is hidden before dismiss, while the field still has a window token.
        hideInput();
        if (v.getId() == R.id.btn_confirm) {
            // Empty text gives 0.
            int price = 0;
            String text = priceEdit.getText().toString().trim();
            if (!TextUtils.isEmpty(text)) {
                try {
                    price = Integer.parseInt(text);
                } catch (NumberFormatException e) {
                    // Any text Integer.parseInt rejects becomes Integer.MAX_VALUE. For example,
                    // "99999999999" overflows int and becomes MAX_VALUE. A negative number such as
                    // "-5" parses normally.
                    price = Integer.MAX_VALUE;
                }
            }
            if (listener != null) {
                listener.onConfirm(price);
            }
        } else if (listener != null) {
            listener.onCancel();
        }
        dismiss();
    }
}
