/*
 * Screen to rename a fan group. initData reads the extras, limits the input length, sets the hint
 * and prefills the current name. The save button goes through onClick to save. save rejects a
 * blank name and sends EditGroupRequest with the anchor id and the trimmed name. On success it
 * returns RESULT_OK and finishes; on failure it shows a message and the screen stays open.
 */
package com.yixia.live.activity;

import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.yixia.live.R;
import com.yixia.live.api.EditGroupRequest;
import com.yixia.live.bean.AdsBean;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.view.ToastUtil;

/**
 * 修改真爱粉团名称。extras：anchor_id 主播ID，value 当前名称，maxLength 最多字数，title、hint
 * 为空时用默认文字。保存成功后以 RESULT_OK 返回。
 */
public class LoveFansEditNickActivity extends AppBaseActivity {

    private EditText nameEdit;
    private long anchorId;

    @Override
    protected int getContentView() {
        return R.layout.activity_love_fans_edit_nick;
    }

    @Override
    protected String setTitle() {
        // Reads the extra directly, so it does not depend on initData having run.
        String title = getIntent().getStringExtra("title");
        return TextUtils.isEmpty(title) ? "修改粉丝团名称" : title;
    }

    @Override
    protected void findView() {
        nameEdit = (EditText) findViewById(R.id.love_fans_nick_edit);
    }

    @Override
    protected boolean initData() {
        // A missing anchor_id becomes 0 and is sent as is.
        anchorId = getIntent().getLongExtra("anchor_id", 0L);
        // Defaults to 6 characters when the caller gives no limit.
        int maxLength = getIntent().getIntExtra("maxLength", 6);
        String hint = getIntent().getStringExtra("hint");
        String value = getIntent().getStringExtra("value");
        if (mHeadView != null) {
            mHeadView.setLeftButton(R.drawable.btn_back);
        }
        // setFilters replaces any filters set in the layout. LengthFilter counts chars, so
        // maxLength 6 allows six Chinese characters.
        nameEdit.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        // With no hint extra and maxLength 6, the hint reads "最多6个字".
        nameEdit.setHint(TextUtils.isEmpty(hint) ? String.format("最多%d个字", maxLength) : hint);
        if (!TextUtils.isEmpty(value)) {
            nameEdit.setText(value);
            // Puts the cursor after the prefilled name, so typing continues at the end.
            nameEdit.setSelection(nameEdit.getText().length());
        }
        return true;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
        findViewById(R.id.love_fans_nick_save).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.love_fans_nick_save) {
            save();
        }
    }

    private void save() {
        // Trimmed, so a name made only of spaces is rejected.
        String name = nameEdit.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(context, "名称不能为空");
            return;
        }
        new EditGroupRequest() {
            @Override
            public void onFinish(boolean success, String message, AdsBean data) {
                if (success) {
                    // No data is attached to the result, so the new name is not handed back to the
                    // caller.
                    setResult(RESULT_OK);
                    finish();
                } else {
                    ToastUtil.show(context, TextUtils.isEmpty(message) ? "修改失败" : message);
                }
            }
        }.edit(anchorId, name);
    }
}
