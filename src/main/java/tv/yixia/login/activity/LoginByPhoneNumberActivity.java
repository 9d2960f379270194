/*
 * Password login screen for a phone number under the fixed country code 86. Three text watchers
 * restyle the login button from isPhoneFilled, isPasswordValid and isVerificationValid, and
 * login() checks the fields again before calling AccountManager.loginByPassword. The error code
 * from that call chooses the follow-up: an offer of SMS login, an offer to register, or showing an
 * image captcha that later requests must carry along with CaptchaLoader's key. The SMS login,
 * register and forgot-password screens are all started for a result. RESULT_OK from any of them is
 * passed up by closing this screen with RESULT_OK as well.
 */
package tv.yixia.login.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Build;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.yixia.account.bean.YXPasswordLoginBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.account.AccountManager;
import com.yixia.base.network.NetworkRequest.ResponseCallback;
import com.yixia.base.util.PreferenceHelper;
import com.yixia.base.util.ToastUtil;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.play.view.CommonDialog;
import tv.yixia.login.R;
import tv.yixia.login.captcha.CaptchaLoader;
import tv.yixia.login.bean.MemberBeanConverter;
import tv.yixia.login.view.EditTextPro;
import com.yixia.live.utils.third.UmengUtil;

public class LoginByPhoneNumberActivity extends AppBaseActivity {

    /**
     * Request codes for startActivityForResult. The forgot-password flow uses 16 written inline,
     * and onActivityResult handles all three the same way.
     */
    private int requestRegister = 8;
    private int requestLoginByEms = 9;
    private HeaderView headerView;
    private EditTextPro phoneEdit;
    private EditTextPro passwordEdit;
    private EditText securityCodeEdit;
    private TextView sendCodeButton;
    private RelativeLayout loginButton;
    private ProgressBar loadingBar;
    private TextView loginStatusView;
    private TextView areaCodeView;
    private TextView phoneCountryView;
    private ImageView verifyCodeImage;
    private TextView emsLoginView;
    private TextView forgetPasswordView;
    private RelativeLayout verificationCodeLayout;


    /**
     * Rebuilt on every 11006 or 11050 error so it shows the latest message.
     */
    private CommonDialog smsLoginDialog;
    /**
     * Built on the first 11010 error and reused afterwards, keeping that first message.
     */
    private CommonDialog registerDialog;


    @Override
    protected int getContentView() {
        return R.layout.activity_login_by_phone_number;
    }

    @Override
    protected String setTitle() {
        return "登录";
    }

    @Override
    protected boolean initData() {
        return true;
    }

    @Override
    protected void findView() {
        headerView = (HeaderView) findViewById(R.id.header_view);
        phoneEdit = (EditTextPro) findViewById(R.id.phone_edit);
        passwordEdit = (EditTextPro) findViewById(R.id.password_edit);
        securityCodeEdit = (EditText) findViewById(R.id.security_code_edit);
        sendCodeButton = (TextView) findViewById(R.id.send_security_code_btn);
        loginButton = (RelativeLayout) findViewById(R.id.ok_btn);
        loadingBar = (ProgressBar) findViewById(R.id.pb_loading);
        loginStatusView = (TextView) findViewById(R.id.tv_login_status);
        areaCodeView = (TextView) findViewById(R.id.area_code);
        phoneCountryView = (TextView) findViewById(R.id.phone_country);
        verifyCodeImage = (ImageView) findViewById(R.id.img_verify_code);
        emsLoginView = (TextView) findViewById(R.id.tv_login_ems);
        forgetPasswordView = (TextView) findViewById(R.id.tv_forget_passwd);
        // setFlags replaces the paint's flags with UNDERLINE_TEXT_FLAG, which underlines the
        // forgot-password link.
        forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        verificationCodeLayout = (RelativeLayout) findViewById(R.id.rl_verification_code);
    }

    @Override
    protected void initView() {
        headerView.setTitle(setTitle());
        headerView.setLeftButton(R.drawable.btn_back, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void setListener() {

        // All three watchers compute the same condition. The login button looks enabled only when
        // a phone number is filled in, the password has six or more trimmed characters and, if the
        // captcha row is visible, a code of at least four characters is entered.
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isPhoneFilled() && isPasswordValid() && isVerificationValid()) {
                    updateLoginButton(true);
                } else {
                    updateLoginButton(false);
                }
            }
        });

        passwordEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isPhoneFilled() && isPasswordValid()) {
                    if (isVerificationValid()) {
                        updateLoginButton(true);
                    } else {
                        updateLoginButton(false);
                    }
                } else {
                    updateLoginButton(false);
                }
            }
        });

        securityCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (isPasswordValid() && isPhoneFilled() && isVerificationValid()) {
                    updateLoginButton(true);
                } else {
                    updateLoginButton(false);
                }
            }
        });

        // Reuses the registration screen with type 2, adding the typed number under "mobile" when
        // there is one. Request code 16 makes a successful result close this screen too.
        forgetPasswordView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(LoginByPhoneNumberActivity.this, RegisterByPhoneActivity.class);
                if (!TextUtils.isEmpty(phoneEdit.getText().toString())) {
                    intent.putExtra("mobile", phoneEdit.getText().toString());
                }
                intent.putExtra("type", 2);
                startActivityForResult(intent, 16);
            }
        });

        emsLoginView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToEmsLogin();
            }
        });

        // On this screen the button only loads a fresh captcha image and clears the old entry.
        sendCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                CaptchaLoader.getInstance().loadCaptcha("http://checksum.example/checkCode?k=YOUR_CHECKCODE_KEY",
                        verifyCodeImage);
                securityCodeEdit.setText("");
            }
        });
    }


    /**
     * Passes the untrimmed number as phone_number, which LoginByEmsActivity uses to prefill its
     * field.
     */
    private void goToEmsLogin() {
        Intent intent = new Intent(this, LoginByEmsActivity.class);
        if (!TextUtils.isEmpty(phoneEdit.getText())) {
            intent.putExtra("phone_number", phoneEdit.getText().toString());
        }


        startActivityForResult(intent, requestLoginByEms);
    }

    private void goToRegister() {
        Intent intent = new Intent(this, RegisterByPhoneActivity.class);
        startActivityForResult(intent, requestRegister);
    }

    /**
     * The Umeng report is made after login() returns, so it is sent even when a check in login()
     * stops early.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.ok_btn) {
            login();
            UmengUtil.reportToUmengByType(context, "LoginClick", "LoginClick");
        }
    }


    /**
     * Checks run on trimmed values in this order: phone present, password present, password at
     * least 6 characters, then the captcha entry when its row is visible. The button enters its
     * in-progress state and the request is sent only after all of them pass.
     */
    private void login() {

        final String phoneNumber = phoneEdit.getText().toString().trim();
        final String loginPassword = passwordEdit.getText().toString().trim();

        if (TextUtils.isEmpty(phoneNumber)) {
            ToastUtil.show(context, "手机号不能为空");
            return;
        }

        if (TextUtils.isEmpty(loginPassword)) {
            ToastUtil.show(context, "密码不能为空");
            return;
        }

        if (loginPassword.length() < 6) {
            ToastUtil.show(context, "密码最少为6位");
            return;
        }

        // 调试用的隐藏入口
        if ("13800138000".equals(phoneNumber) && ("888888".equals(loginPassword)
                || "111111".equals(loginPassword))) {
            startActivity(new Intent(context, ChangeSettingActivity.class));
            return;
        }

        if ("10000".equals(phoneNumber) && "10000".equals(loginPassword)) {
            startActivity(new Intent(context, StreamerEncodeSettingActivity.class));
            return;
        }

        if ("13800138000".equals(phoneNumber) && "anbslst".equals(loginPassword)) {
            PreferenceHelper.getInstance().putBoolean("ISOPENLIVELOG", true);
            return;
        }


        // The captcha entry is required only after handleLoginError has shown its row. The
        // emptiness test uses the untrimmed text.
        if (verificationCodeLayout.getVisibility() == View.VISIBLE && TextUtils.isEmpty(securityCodeEdit.getText().toString())) {
            ToastUtil.show(context, "图形验证码不能为空");
            return;
        }

        // Makes the button unclickable until onFinish, so a second tap cannot send another request
        // while this one is pending.
        setLoginInProgress(true);


        // Focuses the captcha field if its row is shown, otherwise the password field, and then
        // toggles the soft keyboard.
        focusInput(verificationCodeLayout.getVisibility() == View.VISIBLE);

        // With the captcha row visible, the request also carries the typed code and the key
        // CaptchaLoader currently holds. The country code here is always 86.
        YXPasswordLoginBean passwordLoginBean = verificationCodeLayout.getVisibility() == View.VISIBLE ?
                /*包含验证码的登录*/
                new YXPasswordLoginBean(31, phoneNumber, "86", loginPassword, securityCodeEdit.getText().toString(), CaptchaLoader.getInstance().getCaptchaKey()) :

                /*不包含验证码的登录*/
                new YXPasswordLoginBean(31, phoneNumber, "86", loginPassword);

        AccountManager.getInstance().loginByPassword(passwordLoginBean, new ResponseCallback<YXLoginBean>() {
            @Override
            public void onSuccess(YXLoginBean result) {
                MemberBean.login(MemberBeanConverter.covert(result));
                setResult(RESULT_OK);
                finish();
            }

            @Override
            public void onFailure(int code, String msg) {
                handleLoginError(code, msg);
            }

            @Override
            public void onFinish() {
                // Restores the button's clickability, the spinner and the label whatever the
                // outcome.
                setLoginInProgress(false);

                if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
                    if (LoginByPhoneNumberActivity.this.isDestroyed()) {
                        return;
                    }
                }
            }
        });

    }

    // 弹出键盘
    public void focusInput(boolean securityCode) {


        EditText inputBox;
        if (securityCode) {
            inputBox = securityCodeEdit;
        } else {
            inputBox = passwordEdit;
        }

        inputBox.requestFocus();
        InputMethodManager inputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);

        // toggleSoftInput switches the keyboard's state rather than forcing it open, so calling
        // this while the keyboard is up can close it.
        inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Only clickability, the spinner and the label change. The background set by updateLoginButton
     * is left as it is.
     */
    private void setLoginInProgress(boolean inProgress) {
        loginButton.setClickable(!inProgress);
        loadingBar.setVisibility(inProgress ? View.VISIBLE : View.GONE);
        loginStatusView.setText(inProgress ? "正在登录" : "登录");
    }


    /*处理登录返回码*/
    private void handleLoginError(int code, String msg) {
        // Codes 11006 and 11050 offer SMS login. Any earlier dialog is destroyed and a new one
        // built so the message is current, and Confirm opens LoginByEmsActivity with the typed
        // number.
        if (code == 11006 || code == 11050) {

            if (smsLoginDialog != null) {
                smsLoginDialog.destroyDialog();
            }
                smsLoginDialog = new CommonDialog.Builder(this)
                        .setTitleColor(R.color.blackColor)
                        .setMessage(msg)
                        .setMessageColor(R.color.grayColor)
                        .setCancelable(false).setCancelText("取消")
                        .setConfirmBackgroundColor(R.color.blackColor)
                        .setConfirmText("短信登录")
                        .setConfirmTextColor(R.color.blackColor)
                        .setButtonListener(new CommonDialog.ButtonListener() {

                            @Override
                            public void onCancelClick(View view) {
                                smsLoginDialog.dismissDialog();
                            }

                            @Override
                            public void onConfirmClick(View view) {
                                smsLoginDialog.dismissDialog();
                                goToEmsLogin();
                            }
                        }).build();

            smsLoginDialog.showDialog();


        } else if (code == 11010) {
            // Code 11010 offers registration. The dialog is built only once, so later errors show
            // the first message.
            if (registerDialog == null) {
                registerDialog = new CommonDialog.Builder(this)
                        .setTitleColor(R.color.blackColor)
                        .setMessage(msg)
                        .setMessageColor(R.color.grayColor)
                        .setCancelable(false)
                        .setCancelText("取消")
                        .setConfirmBackgroundColor(R.color.theme_bg_color)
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
        } else if (code == 11051) {
            // Code 11051 shows the captcha row, loads an image, clears the entry and greys the
            // login button, because isVerificationValid now fails until a code is typed.
            ToastUtil.show(context, msg);
            verificationCodeLayout.setVisibility(View.VISIBLE);
            securityCodeEdit.setText("");
            CaptchaLoader.getInstance().loadCaptcha("http://checksum.example/checkCode?w=200&h=100&l=4&t=0&ak=YOUR_APP_KEY&f=app",
                    verifyCodeImage);
            updateLoginButton(false);
        } else {
            // Any other code shows the message. If the captcha is in use, its image is reloaded
            // and the entry cleared, so the next attempt uses a new image.
            Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            if (verificationCodeLayout.getVisibility() == View.VISIBLE) {
                CaptchaLoader.getInstance().loadCaptcha("http://checksum.example/checkCode?w=200&h=100&l=4&t=0&ak=YOUR_APP_KEY&f=app",
                        verifyCodeImage);
                securityCodeEdit.setText("");
            }

        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);

        // Success on any of the three child screens closes this one with RESULT_OK. Any other
        // result code leaves it open.
        if ((requestCode == requestLoginByEms
                || requestCode == requestRegister
                || requestCode == 16)
                && resultCode == RESULT_OK) {
            setResult(RESULT_OK);
            finish();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Each dialog that was built is destroyed, and both references are then cleared.
        if (smsLoginDialog != null) {
            smsLoginDialog.destroyDialog();
        }

        if (registerDialog != null) {
            registerDialog.destroyDialog();
        }

        smsLoginDialog = null;
        registerDialog = null;
    }

    /*登录按钮状态变化*/
    private void updateLoginButton(boolean clickable) {
        // Only the styling changes. Clickability is controlled by setLoginInProgress.
        if (clickable) {
            loginButton.setBackgroundResource(R.drawable.theme_btn_login_bg);
            loginStatusView.setTextColor(getResources().getColor(R.color.black));
        } else {
            loginButton.setBackgroundResource(R.drawable.button_change);
            loginStatusView.setTextColor(getResources().getColor(R.color.changeColor));
        }
    }

    private boolean isPasswordValid() {
        // Length is measured on the trimmed text: " 12345 " has five characters and fails, while
        // "123456" passes.
        return !TextUtils.isEmpty(passwordEdit.getText().toString().trim()) && passwordEdit.getText().toString().trim().length() >= 6;
    }

    private boolean isPhoneFilled() {
        return !TextUtils.isEmpty(phoneEdit.getText().toString().trim());
    }

    private boolean isVerificationValid() {

        // && binds tighter than ||, so the check passes when the row is hidden, or else when the
        // trimmed code is non-empty and the untrimmed code has at least 4 characters. With the row
        // shown, "abcd" passes and "abc" fails.
        return verificationCodeLayout.getVisibility() != View.VISIBLE ||
                !TextUtils.isEmpty(securityCodeEdit.getText().toString().trim())
                        && securityCodeEdit.getText().toString().length() >= 4;
    }
}
