/*
 * Feedback form. A click on the submit button goes through onClick to submit. submit rejects empty
 * content, disables the button and sends FeedbackRequest with the content and contact text. On
 * success the screen closes; on failure the button is re-enabled so the user can try again.
 */
package com.yixia.live.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.yixia.live.R;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.view.ToastUtil;
import tv.garvoza.play.request.FeedbackRequest;

/**
 * 意见反馈：填写内容和联系方式后提交，成功后关闭
 */
public class FeedbackActivity extends AppBaseActivity {

    private EditText contentEdit;
    private EditText contactEdit;
    private View submitButton;

    @Override
    protected int getContentView() {
        return R.layout.activity_feedback;
    }

    @Override
    protected String setTitle() {
        return "意见反馈";
    }

    @Override
    protected void findView() {
        contentEdit = (EditText) findViewById(R.id.feedback_content);
        contactEdit = (EditText) findViewById(R.id.feedback_contact);
        submitButton = findViewById(R.id.feedback_submit);
    }

    @Override
    protected boolean initData() {
        if (mHeadView != null) {
            mHeadView.setLeftButton(R.drawable.btn_back);
        }
        return true;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void setListener() {
        // The activity itself is the click listener; onClick reacts only to the submit button's
        // id.
        submitButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.feedback_submit) {
            submit();
        }
    }

    private void submit() {
        // Trimmed, so content that is only whitespace counts as empty and is not sent.
        String content = contentEdit.getText().toString().trim();
        if (TextUtils.isEmpty(content)) {
            ToastUtil.show(context, "请填写反馈内容");
            return;
        }
        // Not re-enabled on success: the screen closes.
        submitButton.setEnabled(false);
        new FeedbackRequest() {
            @Override
            public void onFeedbackResult(boolean isSuccess, String msg, String s) {
                if (isSuccess) {
                    ToastUtil.show(context, "感谢您的反馈");
                    finish();
                } else {
                    // Re-enabled only on failure, so the user can resubmit.
                    submitButton.setEnabled(true);
                    // When the server gives no message, a fixed failure text is shown instead.
                    ToastUtil.show(context, TextUtils.isEmpty(msg) ? "提交失败" : msg);
                }
            }
        }.submitFeedback(content, contactEdit.getText().toString().trim());
    }
}
