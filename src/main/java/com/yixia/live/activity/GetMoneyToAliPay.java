/*
 * Collects a withdrawal amount, payout account, account holder name and SMS code, and submits them
 * as a withdrawal request for the current member. At start it loads the wallet, which supplies the
 * daily limit shown in the hint and checked before submit. A shared TextWatcher selects the submit
 * button only when all four fields are filled, and onClick submits only while the button is
 * selected. Requesting a code starts a countdown that the handler drives by re-posting what 17
 * messages to itself about once per second.
 */
package com.yixia.live.activity;

import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.bean.OutOrderBean;
import com.yixia.live.cash.WithdrawRequest;
import com.yixia.zprogresshud.ProgressHud2;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;

import com.valvivio.gift.request.WalletCallback;
import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.play.util.DeviceUtil;
import tv.yixia.login.network.SendCodeCallback;

public class GetMoneyToAliPay extends AppBaseActivity {
    private EditText smsCodeEditText, alipayAccountEditText, alipayNameEditText, amountEditText;
    private TextView verifyTextView, phoneTextView, hintTextView;
    /**
     * Null until the first successful wallet load; submitWithdraw skips its daily-limit check
     * while it is null.
     */
    private WalletBean wallet;
    private Button submitButton;

    @Override
    protected int getContentView() {
        return R.layout.activity_getmoneytoalipay;
    }

    @Override
    protected String setTitle() {
        return "提现到支付宝";
    }

    @Override
    protected void findView() {
        hintTextView = (TextView) findViewById(R.id.tv_hint);
        verifyTextView = (TextView) findViewById(R.id.sms_verify_tv);
        phoneTextView = (TextView) findViewById(R.id.phone_num_tv);
        amountEditText = (EditText) findViewById(R.id.et_num);
        alipayNameEditText = (EditText) findViewById(R.id.et_name);
        smsCodeEditText = (EditText) findViewById(R.id.sms_verify_et);
        alipayAccountEditText = (EditText) findViewById(R.id.et_account);
        submitButton = (Button) findViewById(R.id.btn_getmoney);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending countdown message, so the chain of delayed posts stops and no label
        // update runs after the screen is destroyed.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        // Starts the wallet fetch; its callback sets wallet and fills the phone number and
        // daily-limit hint.
        loadWallet(true);
        mHeadView.setLeftButton(R.drawable.btn_back);
        return true;
    }

    @Override
    protected void setListener() {
        // One watcher serves all four fields because its check reads every field, not only the one
        // that changed.
        ButtonStateWatcher watcher = new ButtonStateWatcher();
        amountEditText.addTextChangedListener(watcher);
        alipayNameEditText.addTextChangedListener(watcher);
        smsCodeEditText.addTextChangedListener(watcher);
        alipayAccountEditText.addTextChangedListener(watcher);
        verifyTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_getmoney:
                // Only ButtonStateWatcher sets selection, so a tap on an incomplete form does
                // nothing; submitWithdraw still re-checks each field.
                if (submitButton.isSelected())
                    submitWithdraw();
                break;
            default:
                break;
        }
    }

    /**
     * Built on the thread that constructs the activity, so updateCountdown runs there and can
     * touch views. Only what 17 is handled, with the seconds left as an Integer in obj.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 17) {
                updateCountdown(Integer.valueOf(msg.obj.toString()));
            }
            return false;
        }
    });

    /**
     * Each call shows one step and schedules the next. From 59 the label shows 59 and is not
     * clickable, and 58 is posted 998 ms later. This repeats down to 0, which makes the label
     * clickable, restores the prompt text and posts nothing. A negative value, as the failure path
     * passes, resets at once.
     */
    private void updateCountdown(int second) {
        verifyTextView.setClickable(second < 1);
        verifyTextView.setText(second < 1 ? "获取验证码" : String.format(Locale.CHINA, "%d秒后可重新获取", second));
        if (second > 0) {
            Message message = Message.obtain();
            message.what = 17;
            message.obj = second - 1;
            countdownHandler.sendMessageDelayed(message, 998);
        }
    }

    private void sendSmsCode() {
        // The countdown starts before the network call, so the label is disabled immediately and
        // cannot be tapped again while the code is being sent.
        Message message = Message.obtain();
        message.obj = 59;
        message.what = 17;
        countdownHandler.sendMessage(message);

        new SendCodeCallback() {
            @Override
            public void onFinish(boolean success, String msg, String json) {
                handleSmsResult(success, msg, json);
            }

            public void handleSmsResult(boolean success, String msg, String json) {
                ToastUtil.show(context, msg);
                // On failure the pending tick is removed first. Otherwise it would disable the
                // label again right after updateCountdown(-1) resets it.
                if (!success) {
                    //取消定时
                    countdownHandler.removeMessages(17);
                    updateCountdown(-1);
                }
            }
        }.sendCode(MemberBean.getInstance().getMobile(), "0", MemberBean.getInstance().getCountry() + "");
    }

    private void submitWithdraw() {
        if (!DeviceUtil.isNetworkAvailable(context)) {
            ToastUtil.show(context, "网络错误，请检查网络");
            return;
        }
        if (amountEditText.getText().length() < 1) {
            ToastUtil.show(context, "请输入有效的提现金额");
            return;
        }
        if (alipayAccountEditText.getText().toString().length() < 1) {
            ToastUtil.show(context, "请输入支付宝账号");
            return;
        }
        if (alipayNameEditText.getText().toString().length() < 1) {
            ToastUtil.show(context, "请输入正确的名字");
            return;
        }
        // The minimum is four characters, the same as the watcher's greater-than-three test.
        if (smsCodeEditText.getText().toString().length() < 4) {
            ToastUtil.show(context, "请输入有效的验证码");
            return;
        }
        // Compared against the daily limit from the last successful wallet load, if any; with no
        // wallet loaded the server alone checks it. Clearing the field fires the watcher, which
        // deselects the submit button.
        if(wallet != null && Double.valueOf(amountEditText.getText().toString()) > wallet.getExchangeday()){
            ToastUtil.show(context, "您的余额不足,请重新输入");
            amountEditText.setText("");
            return;
        }
        // The progress dialog is dismissed in every callback outcome, including a null order.
        final ProgressHud2 progressHud = new ProgressHud2(context);
        progressHud.setMessage("正在提现...");
        progressHud.show();
        // The amount is sent scaled by 100 as an int, so an entry of 50 goes out as 5000. The
        // second and fourth arguments are the fixed values "0" and 0 on this screen.
        new WithdrawRequest() {
            @Override
            public void onOrderResult(boolean success, OutOrderBean outOrder) {
                progressHud.dismiss();
                // A null order leaves the screen open with no message. Only success together with
                // result 1 counts as done; any other case shows the server's message and keeps the
                // form for another try.
                if (outOrder != null) {
                    if (success && outOrder.getResult() == 1) {
                        // Requests a fresh wallet, whose callback broadcasts the balances through
                        // EventBus, and then closes the screen.
                        loadWallet(false);
                        ToastUtil.show(GetMoneyToAliPay.this.context, outOrder.getMsg());
                        finish();
                    } else {
                        ToastUtil.show(GetMoneyToAliPay.this.context, outOrder.getMsg());
                    }
                }
            }
        }.requestWithdraw(MemberBean.getInstance().getMemberid(),
                "0",
                alipayNameEditText.getText().toString(),
                0,
                Integer.valueOf(amountEditText.getText().toString()) * 100,
                MemberBean.getInstance().getMobile(),
                smsCodeEditText.getText().toString(),
                DeviceUtil.getDeviceId(context),
                alipayAccountEditText.getText().toString(),
                MemberBean.getInstance().getCountry() + "");

    }

    /**
     * On failure only a toast is shown, and wallet keeps its previous value, which is null if no
     * load has succeeded.
     */
    private void loadWallet(boolean cache) {
        new WalletCallback() {
            @Override
            public void onFinish(boolean success, String msg, Object bean) {
                handleWalletResult(success, msg, (WalletBean) bean);
            }

            public void handleWalletResult(boolean success, String msg, WalletBean bean) {
                if (!success) {
                    ToastUtil.show(context, msg);
                } else {
                    wallet = bean;
                    phoneTextView.setText(MemberBean.getInstance().getMobile());
                    hintTextView.setText("今日可提现：" + wallet.getExchangeday() + "元");
                    // Posts diamond, gold coin and total cash to any registered EventBus
                    // subscribers.
                    EventBus.getDefault().post(new EventBusWalletBean(bean.getDiamond(), bean.getGoldcoin(), bean.getTotalcash()));
                }
            }
        }.request(MemberBean.getInstance().getMemberid(), DeviceUtil.getDeviceId(context));
    }

    class ButtonStateWatcher implements TextWatcher {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable s) {
            // Runs after any of the four fields changes and recomputes from all of them. Each text
            // field needs at least one character and the code needs at least four, so a
            // three-digit code leaves the button deselected.
            if (amountEditText.getText().toString().length() > 0
                    && alipayNameEditText.getText().toString().length() > 0
                    && smsCodeEditText.getText().toString().length() > 3
                    && alipayAccountEditText.getText().toString().length() > 0) {
                submitButton.setSelected(true);
            } else {
                submitButton.setSelected(false);
            }
        }
    }
}
