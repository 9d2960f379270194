/*
 * Lets a user sign in with a phone number and an SMS code. Tapping send starts a countdown of
 * about one minute: the handler posts message 17 to itself each tick and re-enables the button at
 * the end, and a failed send cancels the pending tick and resets the button at once. Text watchers
 * on both fields restyle the send and OK buttons as the input changes. login() sends the number,
 * the selected country code and the typed code to AccountManager. A successful login, a successful
 * registration started from the register dialog, or event 273 each close the screen with
 * RESULT_OK.
 */
package tv.yixia.login.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.YXSmsCodeLoginBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.account.AccountManager;
import com.yixia.base.network.NetworkRequest.ResponseCallback;
import com.yixia.base.util.ToastUtil;
import com.yixia.zprogresshud.ProgressHud2;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.play.util.DeviceUtil;
import tv.garvoza.play.view.CommonDialog;
import tv.yixia.login.R;
import tv.yixia.login.bean.MemberBeanConverter;
import tv.yixia.login.view.EditTextPro;

public class LoginByEmsActivity extends AppBaseActivity {
    private EditTextPro phoneEdit;
    private EditText securityCodeEdit;
    private Button sendCodeButton;
    private Button okButton;
    private TextView areaCodeView;
    private TextView phoneCountryView;

    private HeaderView headerView;

    /**
     * Dialing code sent with both the SMS request and the login. It starts at 86 and is replaced
     * by the country picker's answer in onActivityResult. Only while it equals "86" does
     * sendSmsCode require an 11-character number.
     */
    private String countryCode = "86";
    private String countryName = "";


    /**
     * Created on the first send failure with code 11010 and reused afterwards, so the dialog keeps
     * the message text of that first failure.
     */
    private CommonDialog registerDialog;

    private TextView hintView;

    /**
     * Acts only on message what 17. Its obj holds the seconds left as an Integer, which is read
     * back through its string form and passed to updateCountdown. Returning false does not stop
     * the tick. onDestroy sets this field to null, which is why the send callback checks it before
     * use.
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


    @Override
    protected int getContentView() {
        return R.layout.activity_login_by_ems;
    }

    @Override
    protected String setTitle() {
        return "短信登录";
    }

    @Override
    protected void findView() {
        phoneEdit = (EditTextPro) findViewById(R.id.phone_edit);
        securityCodeEdit = (EditText) findViewById(R.id.security_code_edit);
        sendCodeButton = (Button) findViewById(R.id.send_security_code_btn);
        okButton = (Button) findViewById(R.id.ok_btn);
        areaCodeView = (TextView) findViewById(R.id.area_code);
        phoneCountryView = (TextView) findViewById(R.id.phone_country);
        headerView = (HeaderView) findViewById(R.id.header_view);
        hintView = (TextView) findViewById(R.id.tv_hint);
    }

    @Override
    protected void initView() {
        headerView.setTitle("短信登录");
        headerView.setLeftButton(R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // The span from 8 to 12 colors the four characters at index 8 to 11 of the hint. The whole
        // TextView, not just those characters, opens the customer service screen when tapped.
        SpannableStringBuilder builder = new SpannableStringBuilder("登录遇到了问题？联系客服试试吧～");
        ForegroundColorSpan redSpan = new ForegroundColorSpan(Color.parseColor("#FF834C"));
        builder.setSpan(redSpan, 8, 12, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        hintView.setText(builder);
        hintView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginByEmsActivity.this, ContactCustomerServiceActivity.class);
                startActivity(intent);
            }
        });

    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void setListener() {
        // Send-button styling depends only on whether a phone number is present, while the OK
        // button also needs a valid code. updateSendCodeButton drops these calls while the
        // countdown keeps the button unclickable.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (hasPhoneNumber() && isCodeValid()) {
                    updateSendCodeButton(true);
                    updateOkButton(true);
                } else {
                    if (hasPhoneNumber()) {
                        updateSendCodeButton(true);
                    } else {
                        updateSendCodeButton(false);
                    }
                    updateOkButton(false);
                }
            }
        });

        // Only the OK button depends on the code field, so the send button is left alone here.
        securityCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (hasPhoneNumber() && isCodeValid()) {
                    updateOkButton(true);
                } else {
                    updateOkButton(false);
                }
            }
        });

        okButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                login();
            }
        });

        // A number handed over by the password screen prefills the field. This runs after the
        // watchers are registered, so setText fires the phone watcher and the buttons are styled
        // for the prefilled number at once.
        String phoneNumber = getIntent().getStringExtra("phone_number");
        if (!TextUtils.isEmpty(phoneNumber)) {
            phoneEdit.setText(phoneNumber);
        }


    }


    /**
     * Checks the raw, untrimmed fields for emptiness only. The HUD is dismissed only in onFinish.
     * On success the converted account is stored through MemberBean.login and RESULT_OK goes back
     * to the caller. On failure the server message is shown and the screen stays open.
     */
    private void login() {
        if (TextUtils.isEmpty(phoneEdit.getText().toString())) {
            ToastUtil.show(LoginByEmsActivity.this, "请输入手机号");
            return;
        }
        if (TextUtils.isEmpty(securityCodeEdit.getText().toString())) {
            ToastUtil.show(LoginByEmsActivity.this, "请输入短信验证码");
            return;
        }

        final ProgressHud2 progressHud = new ProgressHud2(context);
        progressHud.setMessage("登录中");
        progressHud.show();

        // 31 is passed through unchanged. The country code is the one last chosen in the picker,
        // or 86 by default.
        YXSmsCodeLoginBean smsLoginBean = new YXSmsCodeLoginBean(
                31,
                phoneEdit.getText().toString(),
                countryCode,
                securityCodeEdit.getText().toString());

        AccountManager.getInstance().loginBySmsCode(smsLoginBean, new ResponseCallback<YXLoginBean>() {
            @Override
            public void onSuccess(YXLoginBean result) {
                MemberBean.login(MemberBeanConverter.covert(result));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                ToastUtil.show(LoginByEmsActivity.this.context, msg);
            }

            @Override
            public void onFinish() {
                progressHud.dismiss();
            }
        });
    }


    /*手机号是否已填写*/
    private boolean hasPhoneNumber() {
        // Text is trimmed first, so input made only of spaces counts as no number.
        return !TextUtils.isEmpty(phoneEdit.getText().toString().trim());
    }


    /*验证码格式位数检查*/
    private boolean isCodeValid() {

        // Requires more than three characters after trimming: "123" fails and "1234" passes.
        return !TextUtils.isEmpty(securityCodeEdit.getText().toString().trim())
                && securityCodeEdit.getText().toString().trim().length() > 3;

    }


    /*登录按钮状态变化*/
    private void updateOkButton(boolean clickable) {
        // Only the look changes. The OK button stays clickable either way, and login() runs its
        // own emptiness checks.
        if (clickable) {
            okButton.setBackgroundResource(R.drawable.button_click);
            okButton.setTextColor(getResources().getColor(R.color.whiteColor));
        } else {
            okButton.setBackgroundResource(R.drawable.button_change);
            okButton.setTextColor(getResources().getColor(R.color.changeColor));
        }
    }


    /*发送验证码按钮状态更改*/
    private void updateSendCodeButton(boolean clickable) {
        // While the countdown holds the button unclickable, every restyle request is dropped, so
        // the text watchers cannot light it up mid-countdown. updateCountdown relies on when it
        // calls this relative to setClickable.
        if (!sendCodeButton.isClickable()) {
            return;
        }
        if (clickable) {
            sendCodeButton.setBackgroundResource(R.drawable.bg_btn_security_click);
            sendCodeButton.setTextColor(getResources().getColor(R.color.app_red_color));
        } else {
            sendCodeButton.setBackgroundResource(R.drawable.bg_btn_security_change);
            sendCodeButton.setTextColor(getResources().getColor(R.color.default_grayColor));
        }
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id. choose_country opens the picker with request code 4 and a bottom
        // slide animation, and the picker's answer arrives in onActivityResult.
        int id = v.getId();
        if (id == R.id.send_security_code_btn) {
            sendSmsCode();
        } else if (id == R.id.choose_country) {
            Intent intent = new Intent(context, ChooseCountryActivity.class);
            startActivityForResult(intent, 4);
            overridePendingTransition(R.anim.enter_from_buttom, R.anim.exit_from_buttom);
        }
    }

    /*发送短信*/
    private void sendSmsCode() {
        // Returns before any countdown starts, so the button stays usable while offline.
        if (!DeviceUtil.isNetworkConnected(this)) {
            ToastUtil.show(LoginByEmsActivity.this, "网络异常，请检查网络");
            return;
        }
        final String phoneNumber = phoneEdit.getText().toString().trim();
        // The number's length is checked only for code 86, where exactly 11 characters are
        // required. Other codes skip the check.
        if (countryCode.equals("86") && phoneNumber.length() != 11) {
            ToastUtil.show(LoginByEmsActivity.this, "手机号格式不正确");
            return;
        }

        // The countdown starts before the request is made, so the button is disabled immediately
        // and shows "59s" first.
        final Message message = Message.obtain();
        message.obj = 59;
        message.what = 17;
        handler.sendMessage(message);

        YXSmsBean smsBean = new YXSmsBean(phoneNumber, countryCode, 31);

        AccountManager.getInstance().sendSmsCode(smsBean, new ResponseCallback<YXAccountBean>() {
            @Override
            public void onSuccess(YXAccountBean result) {
                ToastUtil.show(LoginByEmsActivity.this.context, "发送成功");
            }

            @Override
            public void onFailure(int code, String msg) {
                // If the activity is already destroyed, the failure is ignored. Otherwise the
                // pending tick is removed and updateCountdown(-1) restores the button at once.
                // Code 11010 then offers registration in a dialog, and any other code shows the
                // server message.
                if (handler == null) {
                    return;
                }
                handler.removeMessages(17);
                updateCountdown(-1);
                if (code == 11010) {
                    showRegisterDialog(msg);
                } else {
                    ToastUtil.show(LoginByEmsActivity.this, msg);
                }
            }

            @Override
            public void onFinish() {

            }
        });
    }

    /*由于发送验证码，从而提示注册弹窗*/
    private void showRegisterDialog(String title) {
        if (registerDialog == null) {
            registerDialog = new CommonDialog.Builder(this)
                    .setTitleColor(R.color.blackColor)
                    .setMessage(title)
                    .setMessageColor(R.color.grayColor)
                    .setCancelable(false)
                    .setCancelText("取消")
                    .setConfirmBackgroundColor(R.color.text_color_dark_yellow)
                    .setConfirmText("注册")
                    .setConfirmTextColor(R.color.whiteColor)
                    .setButtonListener(new CommonDialog.ButtonListener() {
                        @Override
                        public void onCancelClick(View view) {
                            registerDialog.dismissDialog();
                        }

                        @Override
                        public void onConfirmClick(View view) {
                            registerDialog.dismissDialog();
                            goToRegister();
                        }
                    }).build();
        }
        registerDialog.showDialog();
    }

    /*跳转到注册*/
    private void goToRegister() {
        // Must equal the constant checked in onActivityResult, which closes this screen with
        // RESULT_OK when registration succeeds.
        final int REQUETCODE_REGISTER = 8;
        Intent intent = new Intent(this, RegisterByPhoneActivity.class);
        startActivityForResult(intent, REQUETCODE_REGISTER);
    }

    /*验证码倒计时*/
    private void updateCountdown(int countdown) {
        // The order of calls matters. For 59 the button is still clickable, so it is greyed first
        // and then made unclickable. For 0 or -1 the restyle is dropped by the guard, clickability
        // is restored, and the else branch restyles the button from the phone field. A positive
        // value shows, for example, "59s" and schedules the next value 998 ms later, so 59 down to
        // 0 takes about 59 seconds.
        updateSendCodeButton(countdown < 1);
        sendCodeButton.setClickable(countdown < 1);
        sendCodeButton.setText(countdown < 1 ? "重新获取" : String.format("%ds", countdown));
        if (countdown > 0) {
            Message msg = Message.obtain();
            msg.what = 17;
            msg.obj = countdown - 1;
            handler.sendMessageDelayed(msg, 998);
        } else {
            if (hasPhoneNumber()) {
                updateSendCodeButton(true);
            } else {
                updateSendCodeButton(false);
            }
        }
    }


    /*注册或选择国家返回结果*/
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        final int REQUETCODE_REGISTER = 8;
        // A successful registration is passed straight up to the caller. Any other result that
        // carries data is treated as the country picker's answer.
        if (requestCode == REQUETCODE_REGISTER && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
            return;
        }

        if (data != null) {
            countryCode = data.getStringExtra("code");
            countryName = data.getStringExtra("country");
            // The area code and country labels change only when both extras are present.
            if (data.getStringExtra("code") != null && data.getStringExtra("country") != null) {
                areaCodeView.setText("+" + countryCode);
                phoneCountryView.setText(countryName);
            }
        }
    }


    /**
     *  处理事件
     */
    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
        // Event 273 closes this screen with RESULT_OK unless it is already finishing, which avoids
        // a second setResult and finish.
        switch (event.getId()) {

            case 273:
                if (!isFinishing()) {
                    setResult(RESULT_OK);
                    finish();
                }
                break;

            default:
                break;
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops queued countdown ticks so none reach updateCountdown after destruction, then
        // clears the handler that the send callback checks.
        handler.removeCallbacksAndMessages(null);
        handler = null;
    }
}
