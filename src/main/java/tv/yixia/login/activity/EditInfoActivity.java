/*
 * Lets the user edit one text value and returns it to the caller; the title, hint, starting text
 * and character limit all come from the launching intent's extras. initData fills the field, moves
 * the cursor to the end and shows how many characters remain. The text watcher added in
 * setListener keeps that count current and turns it red when the text is over the limit. Saving is
 * refused with a toast while the text is too long; otherwise the text goes back under "value" with
 * RESULT_OK. The selection action mode is blocked.
 */
package tv.yixia.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.util.DensityUtil;
import com.yixia.base.util.ToastUtil;

import tv.garvoza.base.base.AppBaseActivity;
import tv.yixia.login.R;

/**
 * 更改用户基本信息
 */
public class EditInfoActivity extends AppBaseActivity {
    private EditText editText;
    private TextView countLabel;
    /**
     * Read from the "maxLength" extra; if the extra is absent it is 0, so any non-empty text
     * counts as too long.
     */
    private int maxLength;


    @Override
    protected int getContentView() {
        return R.layout.activity_edit_info;
    }

    @Override
    protected String setTitle() {
        return getIntent().getStringExtra("title");
    }

    @Override
    protected void findView() {
        editText = (EditText) findViewById(R.id.edit_view);
        countLabel = (TextView) findViewById(R.id.text);
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View v) {

    }

    @Override
    protected boolean initData() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        // The save button's width is 70 dp converted to pixels for the current screen density.
        mHeadView.setRightButton("保存", DensityUtil.dip2px(context, 70.0F), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //提交
                String value = editText.getText().toString();
                // Only the length is checked, so empty text is accepted and returned.
                if (value.length() > maxLength) {
                    ToastUtil.show(context, "超出字数限制");
                } else {
                    Intent intent = new Intent();
                    intent.putExtra("value", value);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });
        if (getIntent() != null) {
            maxLength = getIntent().getIntExtra("maxLength", 0);
            editText.setHint(getIntent().getStringExtra("hint"));
            editText.setText(getIntent().getStringExtra("value"));
            // The remaining count can go negative: with maxLength 20 and a 23-character starting
            // value the label shows "-3".
            countLabel.setText(String.valueOf(maxLength - editText.getText().toString().length()));
            Editable etext = editText.getText();
            int position = etext.length();
            // Places the cursor after the last character so typing continues at the end of the
            // prefilled text.
            Selection.setSelection(etext, position);
        }
        return true;
    }

    @Override
    protected void setListener() {
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the current text length: 10 characters with maxLength 8 shows "-2" in red,
                // and at 8 or fewer the label returns to dark grey.
                countLabel.setText(String.valueOf(maxLength - s.length()));
                if (s.length() > maxLength) {
                    countLabel.setTextColor(Color.RED);
                } else {
                    countLabel.setTextColor(Color.parseColor("#333333"));
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editText.setCustomSelectionActionModeCallback(new ActionMode.Callback()
        {
            @Override
            public boolean onCreateActionMode(ActionMode mode, Menu menu) {
                // Returning false here stops the selection action mode from starting, so no copy,
                // cut or paste menu appears on long press.
                return false;
            }

            @Override
            public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
                return false;
            }

            @Override
            public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                return false;
            }

            @Override
            public void onDestroyActionMode(ActionMode mode) {

            }
        });
    }
}
