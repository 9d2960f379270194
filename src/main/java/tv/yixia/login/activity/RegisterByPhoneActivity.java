/*
 * Drives one phone-number screen in three modes picked by the "type" intent extra: 1 registers an
 * account, 2 resets a password, and 3 binds or changes the signed-in member's mobile. registerType
 * is read in getContentView, and setTitle, initData, the text watchers, sendSecurityCode and the
 * submit methods all branch on it, so they rely on it being set first. Text watchers restyle the
 * send-code, register and ok buttons as the phone, password and code fields fill. A send-code
 * click starts a seconds countdown that runs through handler messages with what 17 and asks
 * AccountManager for the mode's kind of SMS. The register and ok clicks check the fields again,
 * submit the request and, on success, log MemberBean in and finish. A country chosen in
 * ChooseCountryActivity replaces countryCode, which every SMS and submit request sends.
 */
package tv.yixia.login.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.account.AccountManager;
import com.yixia.account.bean.YXBindPhoneBean;
import com.yixia.account.bean.YXRegistBean;
import com.yixia.account.bean.YXSmsBean;
import com.yixia.account.bean.response.YXAccountBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.network.NetworkRequest.ResponseCallback;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.yixia.login.R;
import tv.yixia.login.bean.MemberBeanConverter;
import tv.yixia.login.task.UniqIdTask;
import tv.yixia.login.view.EditTextPro;

public class RegisterByPhoneActivity extends AppBaseActivity {

    /**
     * Sent with every SMS, register, bind and reset request; onActivityResult replaces it when the
     * user picks another country.
     */
    private String countryCode = "86";
    private String countryName = "";
    private EditTextPro phoneEdit;
    private TextView areaCodeText;
    private TextView phoneCountryText;
    private EditTextPro passwordEdit;
    private EditText securityCodeEdit;
    private Button sendCodeButton;
    private Button registerButton;
    private Button okButton;
    /**
     * Shared by bindPhone and changePhone in mode 3; on success it marks the existing member
     * singleton as mobile-checked and stores pendingMobile as its number.
     */
    private ResponseCallback<YXAccountBean> registCallback;
    /**
     * 1 = register, 2 = reset password, 3 = bind or change phone; getContentView falls back to 1
     * when the extra is missing.
     */
    private int registerType;
    private RelativeLayout chooseCountryLayout;
    private ResponseCallback<YXAccountBean> smsCallback;
    /**
     * Drives the send-code countdown: each message with what 17 carries the seconds left in obj,
     * and updateCountdown posts the next one, so the chain keeps itself going until it reaches 0.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 17) {
                // obj holds an Integer boxed by sendSecurityCode or updateCountdown, so it is
                // turned back into an int through its string form.
                updateCountdown(Integer.valueOf(msg.obj.toString()));
            }
            return false;
        }
    });
    //临时保存要绑定的手机号码。
    private String pendingMobile = "";

    @Override
    protected int getContentView() {
        registerType = getIntent().getIntExtra("type", 1);
        return R.layout.activity_regist_layout;
    }

    @Override
    protected String setTitle() {
        if (registerType == 2)
            return "找回密码";
        // A checkmobile of 1, which registCallback sets after a successful bind, selects the
        // change-phone title instead of the bind-phone title.
        if (registerType == 3)
            return MemberBean.getInstance().getCheckmobile() == 1 ? "更换手机号" : "绑定手机号";
        return "注册";
    }

    @Override
    protected void findView() {
        phoneEdit = (EditTextPro) findViewById(R.id.phone_edit);
        passwordEdit = (EditTextPro) findViewById(R.id.password_edit);
        securityCodeEdit = (EditText) findViewById(R.id.security_code_edit);
        sendCodeButton = (Button) findViewById(R.id.send_security_code_btn);
        registerButton = (Button) findViewById(R.id.register_btn);
        okButton = (Button) findViewById(R.id.ok_btn);
        chooseCountryLayout = (RelativeLayout) findViewById(R.id.choose_country);
        areaCodeText = (TextView) findViewById(R.id.area_code);
        phoneCountryText = (TextView) findViewById(R.id.phone_country);
    }

    @Override
    protected void initView() {
        // Shared by all four SMS requests; the countdown has already started when the request goes
        // out, so only failure needs to act on it.
        smsCallback = new ResponseCallback<YXAccountBean>() {
            @Override
            public void onSuccess(YXAccountBean bean) {
                ToastUtil.show(RegisterByPhoneActivity.this, "发送成功");
            }

            @Override
            public void onFailure(int arg0, String arg1) {
                ToastUtil.show(RegisterByPhoneActivity.this, arg1);
                // Drops the queued tick before resetting; otherwise that tick would arrive later
                // and put the countdown text and unclickable state back.
                handler.removeMessages(17);
                // -1 counts as finished in updateCountdown, so the button shows the retry text and
                // becomes clickable at once.
                updateCountdown(-1);
            }

            @Override
            public void onComplete() {

            }

        };

        registCallback = new ResponseCallback<YXAccountBean>() {

            @Override
            public void onSuccess(YXAccountBean bean) {
                // The bind response is not read; the current member singleton is updated instead,
                // using the number saved in pendingMobile when the request was sent.
                MemberBean receiveBean = MemberBean.getInstance();
                receiveBean.setCheck(1);
                receiveBean.setCheckmobile(1);
                receiveBean.setMobile(pendingMobile);
                MemberBean.login(receiveBean);

                setResult(RESULT_OK);
                EventBus.getDefault().post(new EventBusBean(279, null));
                finish();
            }

            @Override
            public void onFailure(int arg0, String arg1) {
                ToastUtil.show(context, arg1);
                // Unlike a register failure, a bind or change failure also closes the screen,
                // returning this custom result code.
                setResult(11012);
                finish();
            }

            @Override
            public void onComplete() {
                // Reset after every bind or change request so a later submit starts without a
                // stale number.
                pendingMobile = "";
            }

        };

    }

    @Override
    protected boolean initData() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        // Each mode hides the button it does not use: ok_btn in modes 1 and 3, register_btn in
        // mode 2; mode 3 also hides the password field, since binding needs only the phone and
        // code.
        if (registerType == 1) {
            //如果是注册类型的页面，则隐藏 ok_btn
            findViewById(R.id.ok_btn).setVisibility(View.GONE);
        } else if (registerType == 2) {
            findViewById(R.id.register_btn).setVisibility(View.GONE);
        } else if (registerType == 3) {
            findViewById(R.id.ok_btn).setVisibility(View.GONE);
            passwordEdit.setVisibility(View.GONE);
            ((Button) findViewById(R.id.register_btn)).setText(
                    MemberBean.getInstance().getCheckmobile() == 1 ? "确认更换" : "绑定");
            if(MemberBean.getInstance().getType() == 3){
                findViewById(R.id.tv_hint).setVisibility(View.VISIBLE);
            }
            // In mode 3 the phone field takes the new number to bind or switch to.
            phoneEdit.setHint("请输入新手机号");
        }
        return true;
    }

    @Override
    protected void setListener() {
        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send-code styling follows only whether the phone field has text; the submit
                // buttons also need the code and, outside mode 3, a password of at least 6
                // characters.
                if (isPhoneFilled()) {
                    setSendCodeEnabled(true);
                } else {
                    setSendCodeEnabled(false);
                }
                if (isPhoneFilled() && (registerType == 3 || isPasswordValid()) && isSecurityCodeFilled()) {
                    setRegisterButtonEnabled(true);
                    setOkButtonEnabled(true);
                } else {
                    setRegisterButtonEnabled(false);
                    setOkButtonEnabled(false);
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
                // The phone check here only ever turns send-code styling on; it is turned off from
                // the phone watcher.
                if (isPhoneFilled()) {
                    setSendCodeEnabled(true);
                }
                if (isPhoneFilled() && isPasswordValid()) {
                    if (isSecurityCodeFilled()) {
                        setRegisterButtonEnabled(true);
                        setOkButtonEnabled(true);
                    } else {
                        setRegisterButtonEnabled(false);
                        setOkButtonEnabled(false);
                    }
                } else {
                    setRegisterButtonEnabled(false);
                    setOkButtonEnabled(false);
                }
            }
        });

        securityCodeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Mode 3 leaves the password out of the check because its field is hidden there.
                if(registerType == 3){
                    if(isPhoneFilled() && isSecurityCodeFilled()){
                        setRegisterButtonEnabled(true);
                        setOkButtonEnabled(true);
                    }else{
                        setRegisterButtonEnabled(false);
                        setOkButtonEnabled(false);
                    }
                }else{
                    if (isPasswordValid() && isPhoneFilled() && isSecurityCodeFilled()) {
                        setRegisterButtonEnabled(true);
                        setOkButtonEnabled(true);
                    } else {
                        setRegisterButtonEnabled(false);
                        setOkButtonEnabled(false);
                    }
                }
            }
        });
        // Modes 1 and 2 prefill the phone field from the "mobile" extra when it is non-empty.
        if ((registerType == 1 || registerType == 2)
                && !TextUtils.isEmpty(getIntent().getStringExtra("mobile"))) {
                phoneEdit.setText(getIntent().getStringExtra("mobile"));
        }
    }

    // Checks that the password has at least 6 characters
    private boolean isPasswordValid() {
        // The length is measured after trimming: " abc12 " trims to 5 characters and fails, while
        // "abc123" passes.
        return !TextUtils.isEmpty(passwordEdit.getText().toString().trim()) &&
                passwordEdit.getText().toString().trim().length() >= 6;
    }

    // Checks that a phone number was entered
    private boolean isPhoneFilled() {
        return !TextUtils.isEmpty(phoneEdit.getText().toString().trim());
    }

    // Checks that a security code was entered
    private boolean isSecurityCodeFilled() {
        return !TextUtils.isEmpty(securityCodeEdit.getText().toString().trim());
    }

    /**
     * Only changes background and text colour; the button stays clickable, so onClick checks the
     * fields again before it submits.
     */
    private void setRegisterButtonEnabled(boolean enable) {
        if (enable) {
            registerButton.setBackgroundResource(R.drawable.button_click);
            registerButton.setTextColor(getResources().getColor(R.color.whiteColor));
        } else {
            registerButton.setBackgroundResource(R.drawable.button_change);
            registerButton.setTextColor(getResources().getColor(R.color.changeColor));
        }
    }

    private void setOkButtonEnabled(boolean enable) {
        if (enable) {
            okButton.setBackgroundResource(R.drawable.button_click);
            okButton.setTextColor(getResources().getColor(R.color.whiteColor));
        } else {
            okButton.setBackgroundResource(R.drawable.button_change);
            okButton.setTextColor(getResources().getColor(R.color.changeColor));
        }
    }

    // Restyles the send-code button only while it is clickable,
    // so the style during the countdown is left untouched

    private void setSendCodeEnabled(boolean isCorrect) {
        // During a countdown updateCountdown makes the button unclickable, so watcher calls cannot
        // restyle it until the countdown ends.
        if (sendCodeButton.isClickable())
        {
            if (isCorrect) {
                sendCodeButton.setBackgroundResource(R.drawable.theme_btn_login_bg);
                sendCodeButton.setTextColor(getResources().getColor(R.color.black));
            } 
            else 
            {
                sendCodeButton.setBackgroundResource(R.drawable.bg_btn_security_change);
                sendCodeButton.setTextColor(getResources().getColor(R.color.default_grayColor));
            }
        }
    }

    @Override
    public void onClick(View v) {
        // Routes clicks by view id: send code, register or bind in modes 1 and 3, password reset
        // in mode 2, or open the country picker.
        if (v.getId() == R.id.send_security_code_btn) {
            sendSecurityCode();
        } else if (v.getId() == R.id.register_btn) {
            registerOrBindPhone();
        } else if (v.getId() == R.id.ok_btn) {
            submitRegister();
        } else if (v.getId() == R.id.choose_country) {
            Intent aIntent = new Intent(context, ChooseCountryActivity.class);
            // Request code 4 is sent, but onActivityResult does not check it and reads any
            // returned data.
            startActivityForResult(aIntent, 4);
            overridePendingTransition(R.anim.enter_from_buttom, R.anim.exit_from_buttom);
        }
    }

    private void sendSecurityCode() {
        String phone = phoneEdit.getText().toString().trim();
        if (isPhoneValid(phone)) {
            // The countdown starts at 59 before the SMS request is sent; smsCallback.onFailure
            // cancels it if the request fails.
            Message message = Message.obtain();
            message.obj = 59;
            message.what = 17;
            handler.sendMessage(message);
            YXSmsBean smsBean = new YXSmsBean(phone, countryCode, 31);
            switch (registerType) {
                case 1:
                    AccountManager.getInstance().sendRegisterSms(smsBean, smsCallback);
                    break;
                case 2:
                    AccountManager.getInstance().sendResetPasswordSms(smsBean, smsCallback);
                    break;
                case 3:
                    // Picks the change-phone SMS or the bind-phone SMS with the same checkmobile
                    // test that registerOrBindPhone uses when it submits.
                    if(MemberBean.getInstance().getCheckmobile() == 1){
                        AccountManager.getInstance().sendChangePhoneSms(smsBean,smsCallback);
                    }else{
                        AccountManager.getInstance().sendBindPhoneSms(smsBean, smsCallback);
                    }
                    break;
            }
        }
    }

    /**
     * Checks in order: phone, then the password (skipped in mode 3), then the code being non-empty
     * and at least 4 characters; the first failure shows a toast and nothing is sent. For example,
     * mode 3 with code "123" stops at the minimum-length toast.
     */
    private void registerOrBindPhone(){
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        String securityCode = securityCodeEdit.getText().toString().trim();
        if(!isPhoneValid(phone)) return;
        if(TextUtils.isEmpty(password) && registerType != 3){
            ToastUtil.show(context, "密码不能为空");
        }
        else if(password.length() < 6 && registerType != 3){
            ToastUtil.show(context, "密码最少6位");
        }else if(TextUtils.isEmpty(securityCode)){
            ToastUtil.show(context, "验证码不能为空");
        }else if(securityCode.length() <4){
            ToastUtil.show(context,"验证码最少长度为4位");
        }else{
            // Stored before the request so registCallback can write the bound number into the
            // member on success.
            pendingMobile = phone;
            YXBindPhoneBean bindBean = new YXBindPhoneBean(phone,countryCode,securityCode,31);
            if(registerType == 1){
                YXRegistBean registBean = new YXRegistBean(31,phone,countryCode,password,securityCode);
                // On success the response becomes the logged-in member, its access token goes to
                // DeviceBean and the saved uid is cleared; on failure only a toast appears and the
                // screen stays open.
                AccountManager.getInstance().register(registBean, new ResponseCallback<YXLoginBean>() {
                    @Override
                    public void onSuccess(YXLoginBean bean) {
                        MemberBean receiveBean = MemberBeanConverter.covert(bean);
                        receiveBean.setMobile(phone);
                        MemberBean.login(receiveBean);
                        DeviceBean.getInstance().setAccessToken(bean.getAccesstoken());
                        clearSavedUid();
                        setResult(RESULT_OK);
                        finish();
                    }
    
                    @Override
                    public void onFailure(int arg0, String arg1) {
                        ToastUtil.show(context, arg1);
                    }
    
                    @Override
                    public void onComplete() {
                       
                    }
    
                });
            }else if (MemberBean.getInstance().getCheckmobile() == 1) {
                AccountManager.getInstance().changePhone(bindBean,registCallback);
            }else{
                AccountManager.getInstance().bindPhone(bindBean,registCallback);
            }
        }
    }

    /**
     * Accepts any 1 to 11 characters after trimming, with no digit check: "12" passes,
     * "123456789012" (12 characters) shows the invalid-number toast.
     */
    private boolean isPhoneValid(String phone) {
        if (TextUtils.isEmpty(phone)) {
            ToastUtil.show(context, "对不起手机号不能为空");
            return false;
        } else if (phone.length() > 11) {
            ToastUtil.show(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    /**
     * Handles the ok button of mode 2; here the password is always required, and on success the
     * account returned by resetPassword replaces the logged-in member.
     */
    private void submitRegister() {
        String phoneText = phoneEdit.getText().toString().trim();
        String passText = passwordEdit.getText().toString().trim();
        String codeText = securityCodeEdit.getText().toString().trim();
        if (isPhoneValid(phoneText)) {
            if (TextUtils.isEmpty(passText)) {
                ToastUtil.show(context, "密码不能为空");
            } else if (passText.length() < 6) {
                ToastUtil.show(context, "密码最少6位");
            } else if (TextUtils.isEmpty(codeText)) {
                ToastUtil.show(context, "验证码不能为空");
            } else if (codeText.length() < 4) {
                ToastUtil.show(context, "验证码长度最少为4位");
            } else {
                YXRegistBean registerBean = new YXRegistBean(31, phoneText, countryCode, passText, codeText);
                AccountManager.getInstance().resetPassword(registerBean, new ResponseCallback<YXLoginBean>() {

                    @Override
                    public void onSuccess(YXLoginBean arg0) {
                        //登陆信息更改
                        MemberBean.login(MemberBeanConverter.covert(arg0));
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void onFailure(int arg0, String arg1) {
                        ToastUtil.show(context, arg1);
                    }

                    @Override
                    public void onComplete() {
                      
                    }
                });
            }
        }

    }

    /**
     * Example: sendSecurityCode posts 59, so the button shows "59s" and is unclickable, then 58
     * roughly a second later, and so on; at 0 (or -1 from a failure) it becomes clickable again
     * and shows the retry text.
     */
    private void updateCountdown(int time) {
        setSendCodeEnabled(time < 1);
        sendCodeButton.setClickable(time < 1);
        sendCodeButton.setText(time < 1 ? "重新获取" : String.format("%ds", time));
        if (time > 0) {
            Message message = Message.obtain();
            message.what = 17;
            message.obj = time - 1;
            // Posts the next tick with one second less; this is what keeps the countdown chain
            // running.
            handler.sendMessageDelayed(message, 998);
        } else {
            // When the countdown ends, the button is restyled again from whether the phone field
            // has text.
            if (isPhoneFilled()) {
                setSendCodeEnabled(true);
            } else {
                setSendCodeEnabled(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            countryCode = data.getStringExtra("code");
            countryName = data.getStringExtra("country");
            // The labels change only when both extras are present.
            if (data.getStringExtra("code") != null && data.getStringExtra("country") != null) {
                areaCodeText.setText("+" + countryCode);
                phoneCountryText.setText(countryName);
            }

        }
    }
    
    @Override
    protected void onDestroy() {
        // Removes any queued tick so the countdown chain does not call updateCountdown after the
        // activity is destroyed.
        handler.removeMessages(17);
        super.onDestroy();
    }

    /**注册成功后清除保存的UniqId
     */
    private void clearSavedUid(){
        // Runs only in mode 1, after a successful registration: it reads the saved UNIQID, clears
        // the whole preference file, then passes a non-empty id to UniqIdTask and ignores the
        // result.
        if(registerType == 1){
            SharedPreferences preferences = getSharedPreferences("SHAREPREFERENCE_SAVE_UID",0);
            String uniqId = preferences.getString("UNIQID", "");
            // The id is read first because clear removes it; commit writes the change
            // synchronously.
            preferences.edit().clear().commit();
            if(!TextUtils.isEmpty(uniqId)){
                new UniqIdTask() {
                    
                    @Override
                    public void onFinish(boolean result, String message, Object object) {
                        onResult(result, message, (String)object);
                    }
                    
                    @Override
                    public void onResult(boolean result, String message, String object) {
                    }
                }.start(uniqId);
            }
        }
    }

}
