/*
 * Binds a phone number through an SMS code as a step of real-name verification and reports the
 * outcome to the caller through the activity result. Requesting a code first checks the number,
 * then starts a countdown at 59 on the handler and sends the code request. Each message with what
 * 17 redraws the get-code button and queues the next tick until zero, when the button becomes
 * clickable again. A failed send removes the queued tick and resets the button at once. On a
 * successful submit the shared MemberBean is marked checked, given the new mobile and logged in,
 * and the activity finishes with RESULT_OK.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.view.HeaderView;
import tv.yixia.login.request.LoginCallback;
import tv.yixia.login.request.SendCodeCallback;

public class BindPhoneForTrueNameAuthActivity extends AppBaseActivity
        implements View.OnClickListener
{
    private EditText phoneEdit;
    private EditText codeEdit;
    private TextView getCodeView;
    private Button commitButton;

    private HeaderView headerView;

    // Message what 17 is one tick of the verify code countdown
    private Handler handler = new Handler(new Handler.Callback()
    {
        @Override
        public boolean handleMessage(Message msg)
        {
            if (msg.what == 17)
            {
                // msg.obj carries the remaining seconds as an Integer and is parsed back through
                // its string form.
                updateCountdown(Integer.valueOf(msg.obj.toString()));
            }
            // Returning false lets Handler's own handleMessage run as well, which does nothing by
            // default.
            return false;
        }
    });

    /**
     * Country calling code sent with both the code request and the bind request.
     */
    private String countryCode = "86";

    @Override
    protected int getContentView()
    {
        return R.layout.activity_bind_phone_forauth;
    }

    @Override
    protected String setTitle()
    {
        return "实名认证";
    }

    @Override
    protected boolean initData()
    {
        return true;
    }

    @Override
    protected void findView()
    {
        phoneEdit = (EditText) findViewById(R.id.tv_phone_number);
        codeEdit = (EditText) findViewById(R.id.tv_verify_code);
        getCodeView = (TextView) findViewById(R.id.tv_get_code);
        commitButton = (Button) findViewById(R.id.btn_commit);
        headerView = (HeaderView) findViewById(R.id.header_view);
    }

    @Override
    protected void initView()
    {
        headerView.setTitle("实名认证");
        headerView.setLeftButton(R.drawable.btn_back, new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                finish();
            }
        });
    }

    @Override
    protected void setListener()
    {
        getCodeView.setOnClickListener(this);
        commitButton.setOnClickListener(this);
        // A tap anywhere on the header cancels the flow and closes the screen.
        headerView.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                setResult(RESULT_CANCELED);
                finish();
            }
        });
        getCodeView.setOnClickListener(this);
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.tv_get_code:
                requestVerifyCode();
                break;
            case R.id.btn_commit:
                submitVerifyCode();
                break;
            default:
                break;
        }
    }

    private void requestVerifyCode()
    {
        String phone = phoneEdit.getText().toString().trim();
        boolean isValid = checkPhoneNumber(phone);
        if (isValid)
        {
            Message countdown = Message.obtain();
            // The countdown starts before the request is sent, so the button is disabled while the
            // request is in flight; the first tick shows 59s.
            countdown.obj = 59;
            countdown.what = 17;
            handler.sendMessage(countdown);

            new SendCodeCallback()
            {
                @Override
                public void onFinish(boolean isSuccess, String msg, Object o)
                {
                    handleSendCodeResult(isSuccess, msg, (String) o);
                }

                public void handleSendCodeResult(boolean isSuccess, String msg, String data)
                {
                    ToastUtil.show(BindPhoneForTrueNameAuthActivity.this.context, msg);
                    if (!isSuccess)
                    {
                        // Dropping the queued tick stops the countdown; -1 then makes the button
                        // read 重新获取 and clickable again.
                        handler.removeMessages(17);
                        updateCountdown(-1);
                    }
                }
            }.request(phone, "1", countryCode);
        }
    }

    /**
     * Only recolours while the button is clickable. On the first tick the button is still
     * clickable, so it turns gray before updateCountdown disables it. Later ticks leave the colour
     * alone.
     */
    private void setCodeTextColor(boolean enabled)
    {
        if (getCodeView.isClickable())
        {
            if (enabled)
            {
                getCodeView.setTextColor(getResources().getColor(R.color.app_red_color));
            }
            else
            {
                getCodeView.setTextColor(getResources().getColor(R.color.default_grayColor));
            }
        }
    }

    private void updateCountdown(int countdown)
    {
        // For example, with countdown 3 the button reads 3s, is not clickable and queues a tick
        // carrying 2. At 0 it becomes clickable and reads 重新获取.
        setCodeTextColor(countdown < 1);
        getCodeView.setClickable(countdown < 1);
        getCodeView.setText(countdown < 1 ?
                "重新获取" : String.format("%ds", countdown));
        // A tick is queued only while the count is above zero, so the chain ends after the tick
        // carrying 0.
        if (countdown > 0)
        {
            Message wait = Message.obtain();
            wait.what = 17;
            wait.obj = countdown - 1;
            handler.sendMessageDelayed(wait, 998L);
        }
        else
        {
            // The call at the top of this method ran while the button was still unclickable and
            // was skipped. Now that it is clickable, set red if a number is entered, gray
            // otherwise.
            if (hasPhoneInput())
            {
                setCodeTextColor(true);
            }
            else
            {
                setCodeTextColor(false);
            }
        }
    }

    private boolean hasPhoneInput()
    {
        return !TextUtils.isEmpty(phoneEdit.getText().toString().trim());
    }

    /**
     * Only an empty value or one longer than 11 characters is rejected; shorter numbers and
     * non-digit text pass.
     */
    private boolean checkPhoneNumber(String phone)
    {
        if (TextUtils.isEmpty(phone))
        {
            ToastUtil.show(context, "对不起，手机号不能为空");
            return false;
        }
        else if (phone.length() > 11)
        {
            ToastUtil.show(context, "请输入正确的手机号");
            return false;
        }
        return true;
    }

    private void submitVerifyCode()
    {
        // Only an empty code is rejected. The phone field is sent as typed, without trimming and
        // without checkPhoneNumber.
        if (TextUtils.isEmpty(codeEdit.getText().toString()))
        {
            ToastUtil.show(context, "验证码不能为空");
            return;
        }
        new LoginCallback()
        {
            @Override
            public void onFinish(boolean isSuccess, String msg, Object o)
            {
                handleLoginResult(isSuccess, msg, (MemberBean) o);
            }

            public void handleLoginResult(boolean isSuccess, String msg, MemberBean data)
            {
                if (isSuccess)
                {
                    // The shared instance is changed in place and then passed to MemberBean.login;
                    // the response supplies only the mobile.
                    MemberBean memberBean = MemberBean.getInstance();
                    memberBean.setCheck(1);
                    memberBean.setCheckmobile(1);
                    memberBean.setMobile(data.getMobile());
                    MemberBean.login(memberBean);
                    setResult(Activity.RESULT_OK);
                    finish();
                }
                else
                {
                    ToastUtil.show(BindPhoneForTrueNameAuthActivity.this.context, msg);
                }
            }
        }.request(phoneEdit.getText().toString(), "",
                codeEdit.getText().toString(),
                MemberBean.getInstance().getMemberid() + "",
                countryCode);
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
        setResult(RESULT_CANCELED);
        finish();
    }

    @Override
    protected void onDestroy()
    {
        // Removes queued ticks so the handler does not call updateCountdown on the views of a
        // destroyed activity.
        handler.removeMessages(17);
        super.onDestroy();
    }
}
