/*
 * Confirms that the user still holds the bound phone number before changing it. The screen shows
 * the bound number, sends an SMS code to it, runs a countdown on the send button, and checks the
 * typed code before opening the phone registration screen. A Handler drives the countdown by
 * reposting what-17 messages to itself, each carrying the seconds left, and onDestroy drops any
 * pending one. A separate link for users who cannot receive the code checks real-name status and,
 * by its progress value, opens a web check page or one of two dialogs. Any child screen that
 * returns RESULT_OK makes this screen return RESULT_OK and finish.
 */
package com.yixia.live.activity;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.member.CheckMobileRequest;
import com.yixia.zprogresshud.ProgressHud2;
import com.valvivio.framework.FrameworkConfig;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.play.view.CommonDialog;
import tv.yixia.login.activity.RegisterByPhoneActivity;
import tv.yixia.login.bean.TrueNameApproveBean;
import tv.yixia.login.request.SendCodeCallback;
import tv.yixia.login.request.TrueNameApproveCallback;

/**
 * 验证手机号
 */
public class VerifyPhoneNumberActivity extends AppBaseActivity {

    private TextView bindedNumberView;
    private EditText securityCodeEdit;
    private Button sendCodeButton;
    private HeaderView headerView;
    private TextView canNotReceiveView;
    /**
     * Kept in fields so the button listeners, created inside the builder chain, can dismiss the
     * dialog they belong to.
     */
    private CommonDialog unverifiedDialog;
    private CommonDialog auditingDialog;

    /**
     * Request codes for the web check page and the registration screen. onActivityResult does not
     * tell them apart, so both end this screen the same way on RESULT_OK.
     */
    private int modifyRequestCode = 1;
    private int registerRequestCode = 2;

    @Override
    protected int getContentView() {
        return R.layout.activity_verify_phone_number;
    }

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void findView() {
        bindedNumberView = (TextView) findViewById(R.id.tv_binded_number);
        securityCodeEdit = (EditText) findViewById(R.id.security_code_edit);
        sendCodeButton = (Button) findViewById(R.id.send_security_code_btn);
        headerView = (HeaderView) findViewById(R.id.header_view);
        canNotReceiveView = (TextView) findViewById(R.id.tv_can_not_receive);
    }

    @Override
    protected void initView() {
        headerView.setTitle("验证手机号");
        headerView.setLeftButton(R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        fillMobile();
        // Marks the send button selected at start. This only takes effect while the button is
        // clickable.
        setCodeButtonSelected(true);
    }

    /**
     * Leaves the layout's default text in place when the stored number is null or empty.
     */
    private void fillMobile() {
        String mobile = MemberBean.getInstance().getMobile();
        if (mobile != null && !"".equals(mobile)) {
            bindedNumberView.setText(mobile);
        }
    }

    @Override
    protected void setListener() {
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                requestSecurityCode();
            }
        });

        canNotReceiveView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkRealName();
            }
        });
    }

    /**
     * Starts the countdown at 59 seconds before the request goes out, so the button locks at once.
     * The value is boxed as an Integer in obj and read back through toString in the handler. The
     * code is sent to the number in MemberBean, not to anything typed on this screen.
     */
    private void requestSecurityCode() {
        Message message = Message.obtain();
        message.obj = 59;
        message.what = 17;
        handler.sendMessage(message);
        new SendCodeCallback() {
            @Override
            public void onFinish(boolean success, String resultMessage, String result) {
                ToastUtil.show(context, resultMessage);
                // On failure the pending tick is removed, and -1 resets the button to its
                // clickable retry state, ending the countdown early.
                if (!success) {
                    handler.removeMessages(17);
                    updateCountdown(-1);
                }
            }
        }.sendCode(MemberBean.getInstance().getMobile(), "9");
    }

    /**
     * One countdown step. For time 59 the button shows 59s, becomes unclickable and posts 58 after
     * 998 ms. The steps repeat until 0, where the button shows the retry text and is clickable
     * again.
     */
    private void updateCountdown(int time) {
        // This runs before setClickable. On the first tick it still sees a clickable button and
        // clears the selected state. On the last tick it sees an unclickable button and does
        // nothing, which is why the else branch sets the state again.
        setCodeButtonSelected(time < 1);
        sendCodeButton.setClickable(time < 1);
        sendCodeButton.setText(time < 1 ? "重新获取" : String.format("%ds", time));
        if (time > 0) {
            Message message = Message.obtain();
            message.what = 17;
            message.obj = time - 1;
            // Reposting with the same what value lets a single removeMessages(17) call cancel the
            // whole chain.
            handler.sendMessageDelayed(message, 998);
        } else {
            setCodeButtonSelected(true);
        }
    }

    /**
     * Changes the selected state only while the button is clickable, so a locked button is never
     * highlighted.
     */
    private void setCodeButtonSelected(boolean isSelected) {
        if (sendCodeButton.isClickable()) {
            sendCodeButton.setSelected(isSelected);
        }
    }

    /**
     * Built during field initialization on the activity's main thread, so it uses the main looper
     * and updateCountdown may touch views. Returning false lets the Handler's own handleMessage
     * run as well.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 17) {
                updateCountdown(Integer.valueOf(msg.obj.toString()));
            }
            return false;
        }
    });

    /**
     * Only the next button's id is handled here; it starts code verification.
     */
    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_next:
                verifyCode();
                break;
        }
    }

    /**
     * 请求实名认证状态
     */
    private void checkRealName() {
        // Disables the link while the request is pending so repeated taps do not start parallel
        // checks. The callback enables it again whatever the outcome.
        canNotReceiveView.setClickable(false);
        final ProgressHud2 progressHud = new ProgressHud2(this);
        progressHud.setMessage("请稍候");
        progressHud.show();
        TrueNameApproveCallback callback = new TrueNameApproveCallback() {
            @Override
            public void onFinish(boolean success, String msg, TrueNameApproveBean bean) {
                canNotReceiveView.setClickable(true);
                progressHud.dismiss();
                // Progress 1 opens the web check page with the member's secdata appended, and its
                // result comes back under modifyRequestCode. A failed request falls through to the
                // toast with the server message, whatever the progress value.
                if (success && bean.getProgress() == 1) {
                    Intent intent = new Intent(context, ChangeMobileH5CheckActivity.class);
                    intent.putExtra("url", FrameworkConfig.baseUrl + "api.live-app.example/templates/html/modifytel/index.html?secdata=" + SecDataHelper.getSecData());
                    startActivityForResult(intent, modifyRequestCode);
                } else if (success && bean.getProgress() == 0) {
                    //审核中
                    showAuditingDialog();
                } else if (success && (bean.getProgress() == -1 || bean.getProgress() == 2)) {
                    //未实名认证
                    showUnverifiedDialog();
                } else {
                    ToastUtil.show(context, msg);
                }
            }
        };
        callback.check(MemberBean.getInstance().getMemberid());
    }

    /**
     * 显示实名未认证对话框
     */
    private void showUnverifiedDialog() {
        // Not cancelable, so the user must choose. Cancel only closes the dialog, while the
        // positive button returns RESULT_OK to the caller and finishes this screen.
        unverifiedDialog = new CommonDialog.Builder(this)
                .setTitleColor(R.color.blackColor)
                .setTitle("未实名认证")
                .setMessage("实名认证之后才可以更换手机号哦～")
                .setMessageColor(R.color.blackColor)
                .setBackgroundColor(R.color.gray)
                .setCancelable(false)
                .setNegativeText("取消")
                .setButtonTextColor(R.color.grayColor)
                .setPositiveText("去认证")
                .setButtonBackgroundColor(R.color.whiteColor)
                .setButtonTextColor(R.color.grayColor)
                .setButtonListener(new CommonDialog.ButtonListener() {
                    @Override
                    public void onNegativeClick(View view) {
                        unverifiedDialog.dismiss();
                    }

                    @Override
                    public void onPositiveClick(View view) {
                        unverifiedDialog.dismiss();
                        setResult(RESULT_OK);
                        finish();
                    }
                }).build();
        unverifiedDialog.show();
    }

    /**
     * 显示审核中对话框
     */
    private void showAuditingDialog() {
        // Cancelable dialog whose single button only dismisses it, leaving the user on this
        // screen.
        auditingDialog = new CommonDialog.Builder(this)
                .setTitleColor(R.color.blackColor)
                .setTitle("实名认证审核中")
                .setMessageColor(R.color.blackColor)
                .setMessage("实名认证之后才可以更换手机号哦～")
                .setBackgroundColor(R.color.gray)
                .setCancelable(true)
                .setSingleButtonText("知道了")
                .setPositiveColor(R.color.whiteColor)
                .setButtonTextColor(R.color.grayColor)
                .setSingleButtonListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        auditingDialog.dismiss();
                    }
                }).build();
        auditingDialog.show();
    }

    private void verifyCode() {
        // An empty code is rejected locally with a toast, and neither a request nor a progress
        // dialog is made.
        if (TextUtils.isEmpty(securityCodeEdit.getText().toString())) {
            ToastUtil.show(context, "验证码不能为空");
        } else {
            final ProgressHud2 progressHud = new ProgressHud2(this);
            progressHud.setMessage("请稍候");
            progressHud.show();
            CheckMobileRequest request = new CheckMobileRequest() {
                @Override
                public void onFinish(boolean success, String resultMessage, String result) {
                    progressHud.dismiss();
                    // On success the registration screen opens with type 3 under
                    // registerRequestCode. onActivityResult relays its RESULT_OK.
                    if (success) {
                        Intent intent = new Intent(VerifyPhoneNumberActivity.this, RegisterByPhoneActivity.class);
                        intent.putExtra("type", 3);
                        startActivityForResult(intent, registerRequestCode);
                    } else {
                        ToastUtil.show(context, resultMessage);
                    }
                }
            };
            // Checks the typed code against the number in MemberBean.
            request.checkMobile(MemberBean.getInstance().getMobile(), securityCodeEdit.getText().toString());
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any request code is accepted, so RESULT_OK from either child ends this screen with
        // RESULT_OK too. Other results leave it open.
        if (resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops a pending countdown tick so the handler does not update views of a destroyed
        // activity.
        handler.removeMessages(17);
        super.onDestroy();
    }
}
