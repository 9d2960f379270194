/*
 * Dialog with a title, a multi-line text field and a live "length/max" counter. setContent sets
 * the title, the limit, the text and the hint, and a TextWatcher refreshes the counter after every
 * edit. Both buttons dismiss the dialog; only confirm passes the trimmed text to the listener.
 */
package com.yixia.live.view;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.live.R;

/**
 * 多行文字编辑对话框，带字数限制
 */
public class EditTextDialog extends Dialog implements View.OnClickListener {

    public interface OnConfirmListener {
        void onConfirm(String text);
    }

    private TextView titleText;
    private TextView countText;
    private EditText contentEdit;
    /**
     * This default is used by the counter until setContent runs, but the field has no length
     * filter until then.
     */
    private int maxLength = 140;
    private OnConfirmListener listener;

    public EditTextDialog(Context context) {
        super(context, R.style.StandardDialogStyle);
        setContentView(R.layout.dialog_edit_text);
        titleText = (TextView) findViewById(R.id.tv_dialog_title);
        countText = (TextView) findViewById(R.id.tv_text_count);
        contentEdit = (EditText) findViewById(R.id.et_content);
        findViewById(R.id.btn_cancel).setOnClickListener(this);
        findViewById(R.id.btn_confirm).setOnClickListener(this);
        contentEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // This runs after every change, including the setText inside setContent, so the
                // counter keeps matching the field.
                updateCount();
            }
        });
    }

    public void setContent(String title, int maxLength, String content, String hint) {
        this.maxLength = maxLength;
        titleText.setText(title);
        // This replaces any existing filters. It is set before setText, so longer initial content
        // is cut to maxLength along with typed or pasted input.
        contentEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        contentEdit.setHint(hint);
        contentEdit.setText(content == null ? "" : content);
        // Puts the cursor at the end of the preset text.
        contentEdit.setSelection(contentEdit.getText().length());
        updateCount();
    }

    public void setOnConfirmListener(OnConfirmListener listener) {
        this.listener = listener;
    }

    private void updateCount() {
        // The counter counts characters before trimming. For example, "  hi " shows 5/140, while
        // confirm passes "hi".
        countText.setText(contentEdit.getText().length() + "/" + maxLength);
    }

    @Override
    public void onClick(View v) {
        // Cancel, or confirm with no listener, just dismisses. Empty text is not blocked, so the
        // listener may receive "".
        if (v.getId() == R.id.btn_confirm && listener != null) {
            listener.onConfirm(contentEdit.getText().toString().trim());
        }
        dismiss();
    }
}
