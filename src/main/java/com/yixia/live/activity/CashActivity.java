/*
 * Lets a member withdraw wallet cash: it loads the wallet, shows either a phone-verification
 * prompt or the withdrawal form, runs an SMS-code countdown, and submits the withdrawal.
 * loadWallet fills the wallet and mobile fields that later calls read: the amount check, the
 * questions link, the SMS request and the withdrawal all use them. The withdraw button acts only
 * while CashInputWatcher has set it selected, and onClick then checks the network and each field
 * again before submitCash. A non-null withdrawal result opens CashTipsActivity and closes this
 * screen. The SMS countdown runs through Handler messages with what 17 until it reaches zero or
 * the request fails.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.bean.OutOrderBean;
import com.yixia.live.cash.WithdrawRequest;
import com.yixia.live.view.TextViewCenter;
import com.yixia.zprogresshud.ProgressHud2;

import org.greenrobot.eventbus.EventBus;

import java.util.Locale;

import com.valvivio.gift.request.WalletCallback;
import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.util.ResourceUtil;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.play.util.DeviceUtil;
import tv.yixia.login.activity.ApproveWebActivity;
import tv.yixia.login.activity.RegisterByPhoneActivity;
import tv.yixia.login.request.SendCodeCallback;

public class CashActivity extends BaseFragmentActivity implements View.OnClickListener{
    private HeaderView headerView;
    private Context appContext;
    private TextViewCenter weixinCashButton;

    private TextView todayCashTv, totalCashTv;
    private TextView cashQuestionTv,cashQuestionTv1;//金额兑换规则问题
    private TextView phoneVerifyTips;//手机号认证提示问题
    private TextView inputNameTips;//真实姓名提示

    private RelativeLayout phoneVerifyLayout,phoneNumLayout,inputNameLayout;//提现规则相关组件

    /**
     * Last wallet that loaded successfully, null until then; the amount check in onClick and the
     * questions link both depend on it.
     */
    private WalletBean wallet;

    private TextView smsVerifyTv;//验证码发送
    private EditText smsVerifyEdit;//验证码输入框
    private EditText cashRmbEdit, realNameEdit;
    private TextView phoneNumTv;//手机号码
    private TextView phoneVerifyBtn;//手机号认证按钮
    private View line5,line4;

    /**
     * Both are read from the launching intent's extras in initData; openid is passed to submitCash
     * as its code argument.
     */
    String openid,token;
    /**
     * Phone number from the last loaded wallet, sent with the SMS-code request and the withdrawal;
     * it stays empty until a wallet loads.
     */
    String mobile = "";

    @Override
    protected int getContentView() {
        return R.layout.activity_cash;
    }

    @Override
    protected String setTitle() {
        return ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1407);
    }

    @Override
    protected void findView() {
        headerView = (HeaderView) findViewById(R.id.header_view);
        weixinCashButton = (TextViewCenter) findViewById(R.id.weixin_cash);
        cashRmbEdit = (EditText) findViewById(R.id.cash_rmb_tv);
        todayCashTv = (TextView) findViewById(R.id.today_cash_tv);
        totalCashTv = (TextView) findViewById(R.id.total_cash_tv);
        cashQuestionTv = (TextView) findViewById(R.id.cash_question_tv);
        cashQuestionTv1 = (TextView) findViewById(R.id.cash_question_tv_1);
        smsVerifyTv = (TextView) findViewById(R.id.sms_verify_tv);
        smsVerifyEdit = (EditText) findViewById(R.id.sms_verify_et);
        realNameEdit = (EditText) findViewById(R.id.real_name_et);
        line4 = findViewById(R.id.line_4);
        line5 = findViewById(R.id.line_5);
        phoneNumTv = (TextView) findViewById(R.id.phone_num_tv);
        inputNameTips = (TextView) findViewById(R.id.input_name_tips);
        inputNameLayout = (RelativeLayout) findViewById(R.id.input_name_layout);
        phoneVerifyLayout = (RelativeLayout) findViewById(R.id.phone_verify);
        phoneNumLayout = (RelativeLayout) findViewById(R.id.phone_num);
        phoneVerifyTips = (TextView) findViewById(R.id.phone_verify_tips);
        phoneVerifyBtn = (TextView) findViewById(R.id.phone_verify_btn);
    }

    /**
     * Reads the launch extras, puts the SMS button in its idle state with updateCountdown(0), then
     * starts the wallet request.
     */
    @Override
    protected void initData() {
        appContext = this;
        Intent intent = getIntent();
        if(intent != null) {
            token = intent.getStringExtra("token");
            openid = intent.getStringExtra("openid");
        }

        updateCountdown(0);
        loadWallet();
        if(headerView != null){
            headerView.setTitle(setTitle());
            headerView.setLeftButton(R.drawable.btn_back);
        }
    }

    @Override
    protected void setListener() {
        cashQuestionTv.setOnClickListener(this);
        cashQuestionTv1.setOnClickListener(this);
        weixinCashButton.setOnClickListener(this);
        phoneVerifyBtn.setOnClickListener(this);
        smsVerifyTv.setOnClickListener(this);
        // One watcher serves all three inputs, so any edit re-evaluates the withdraw button from
        // the current contents of all of them.
        CashInputWatcher cashInputWatcher = new CashInputWatcher();
        cashRmbEdit.addTextChangedListener(cashInputWatcher);
        smsVerifyEdit.addTextChangedListener(cashInputWatcher);
        realNameEdit.addTextChangedListener(cashInputWatcher);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.sms_verify_tv:
                requestSmsCode();
                break;
            case R.id.weixin_cash:
                // The button is selected only while the watcher sees all three fields filled, so
                // taps on an unselected button do nothing. The checks below repeat those tests,
                // and here the name is trimmed: a name of only spaces still selects the button but
                // is refused with a toast.
                if(weixinCashButton.isSelected()){
                    if (!DeviceUtil.isNetworkAvailable(context)) {
                        ToastUtil.show(context,ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2959));
                        return;
                    }

                    if(TextUtils.isEmpty(cashRmbEdit.getText().toString())){
                        ToastUtil.show(context,ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2090));
                        return;
                    }
                    if(TextUtils.isEmpty(smsVerifyEdit.getText().toString())){
                        ToastUtil.show(context,ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2660));
                        return;
                    }
                    if(TextUtils.isEmpty(realNameEdit.getText().toString().trim())){
                        ToastUtil.show(context,ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1917));
                        return;
                    }
                    // The amount is entered in whole units and submitCash receives it times 100,
                    // so an entry of 5 is sent as 500.
                    int total = Integer.valueOf(cashRmbEdit.getText().toString());
                    // Amounts above the wallet's exchangeday value are refused, and the field is
                    // cleared so the user enters a new amount. With no wallet loaded the server
                    // alone checks the amount.
                    if(wallet == null || total <= wallet.getExchangeday()){
                        submitCash(openid,realNameEdit.getText().toString().trim(),100*total);
                    }else {
                        ToastUtil.show(context,ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_1649));
                        cashRmbEdit.setText("");
                    }
                }
                break;
            case R.id.phone_verify_btn:
                // Opens phone registration with type 3; showWallet displays this button when the
                // wallet has no phone number.
                Intent intent = new Intent(CashActivity.this, RegisterByPhoneActivity.class);
                intent.putExtra("type", 3);
                startActivity(intent);
                break;
            case R.id.cash_question_tv:
            case R.id.cash_question_tv_1:
                // Does nothing until a wallet is loaded, since the page address comes from it;
                // secdata from SecDataHelper is appended as a query parameter.
                if(wallet != null) {
                    Intent intent1 = new Intent(context, ApproveWebActivity.class);
                    intent1.putExtra("url", wallet.getQuestions() + "?secdata="+ SecDataHelper.getSecData());
                    startActivity(intent1);
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 is the one submitCash uses for CashTipsActivity, which sets RESULT_OK on
        // a successful withdrawal; that result reloads the wallet.
        if(requestCode == 1 && resultCode == RESULT_OK){
            loadWallet();
        }
    }

    @Override
    protected void onDestroy() {
        // Drops pending countdown ticks so that none runs updateCountdown on this activity after
        // it is destroyed.
        handler.removeMessages(17);
        super.onDestroy();
    }

    /**
     * 拉取钱包信息
     */
    private void loadWallet(){
        // The progress dialog stays up until the callback runs, which dismisses it on both success
        // and failure.
        final ProgressHud2 dialog = new ProgressHud2(context);
        dialog.setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2842));
        dialog.show();
        WalletCallback callback = new WalletCallback() {
            @Override
            public void onFinish(boolean success, String message, Object result) {
                onWalletResult(success, message, (WalletBean) result);
            }

            public void onWalletResult(boolean success, String message, WalletBean walletBean) {
                dialog.dismiss();
                if(!success){
                    ToastUtil.show(context,message);
                }else {
                    // Stored before showWallet so later taps see the new wallet; the event carries
                    // diamond, gold coin and total cash to other subscribers.
                    wallet = walletBean;
                    showWallet(walletBean);
                    EventBus.getDefault().post(new EventBusWalletBean(walletBean.getDiamond(),walletBean.getGoldcoin(),walletBean.getTotalcash()));
                }
            }
        };
        long memberid = MemberBean.getInstance().getMemberid();
        callback.requestWallet(memberid, DeviceUtil.getDeviceInfo(appContext));
    }

    /**
     * Fills the daily limit and total cash, then chooses the layout from the phone number. With no
     * number, only the verification prompt, its button and the second questions link show, and the
     * withdraw button is hidden. With a number, the form, the name tips and the first questions
     * link show instead.
     */
    private void showWallet(WalletBean walletBean){
        todayCashTv.setText(String.format(appContext.getResources().getString(R.string.YXLOCALIZABLESTRING_2494), walletBean.getExchangeday()));
        totalCashTv.setText(String.format(appContext.getResources().getString(R.string.YXLOCALIZABLESTRING_2646), walletBean.getTotalcash() + ""));
        mobile = walletBean.getMobile();
        if (TextUtils.isEmpty(mobile)){//判断手机号是否为空,进行相关view的显示处理
            phoneVerifyLayout.setVisibility(View.GONE);
            phoneNumLayout.setVisibility(View.GONE);
            inputNameLayout.setVisibility(View.GONE);
            inputNameTips.setVisibility(View.GONE);
            line5.setVisibility(View.GONE);
            line4.setVisibility(View.GONE);
            cashQuestionTv.setVisibility(View.GONE);
            cashQuestionTv1.setVisibility(View.VISIBLE);
            phoneVerifyTips.setVisibility(View.VISIBLE);
            phoneVerifyBtn.setVisibility(View.VISIBLE);
            weixinCashButton.setVisibility(View.GONE);
        }else {
            phoneVerifyLayout.setVisibility(View.VISIBLE);
            phoneNumLayout.setVisibility(View.VISIBLE);
            inputNameLayout.setVisibility(View.VISIBLE);
            inputNameTips.setVisibility(View.VISIBLE);
            line5.setVisibility(View.VISIBLE);
            line4.setVisibility(View.VISIBLE);
            cashQuestionTv.setVisibility(View.VISIBLE);
            cashQuestionTv1.setVisibility(View.GONE);
            phoneVerifyTips.setVisibility(View.GONE);
            phoneVerifyBtn.setVisibility(View.GONE);
            weixinCashButton.setVisibility(View.VISIBLE);
        }
        phoneNumTv.setText(nullToEmpty(mobile));//赋值手机号
    }

    /**
     * Maps both null and empty to an empty string, so the phone text view never receives null.
     */
    private String nullToEmpty(String str) {
        if (TextUtils.isEmpty(str)) {
            return "";
        }
        return str;
    }

    /**
     * Sets the withdraw button's selected state, which onClick treats as enabled. The button is
     * selected only while the amount is non-empty, the SMS code has at least 4 characters and the
     * name is non-empty; a 3-character code leaves it unselected.
     */
    class CashInputWatcher implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {

        }

        @Override
        public void afterTextChanged(Editable editable) {
            if(cashRmbEdit.getText().toString().length() > 0
                    && smsVerifyEdit.getText().toString().length() > 3
                    && (realNameEdit.getText().toString().length() > 0)){
                weixinCashButton.setSelected(true);
            }else {
                weixinCashButton.setSelected(false);
            }
        }
    }

    /**
     * 提交提现请求
     */
    private void submitCash(String code, String realname, int money){

        // Sends the withdrawal with money in hundredths of the entered amount, along with the code
        // argument, the trimmed SMS code and the wallet's mobile.
        final ProgressHud2 dialog = new ProgressHud2(context);
        dialog.setMessage(ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_3032));
        dialog.show();
        WithdrawRequest withdrawRequest = new WithdrawRequest(){
            @Override
            public void onOrderResult(boolean success,  final OutOrderBean outOrderBean) {
              dialog.dismiss();
                Intent intent = new Intent(CashActivity.this,CashTipsActivity.class);
                // With a null order only the dialog closes and the user stays here. Otherwise the
                // order counts as successful only when the request succeeded and its result is 1.
                // That path passes the payee name and amount and clears the amount field; any
                // other path passes the server message as the reason.
                if(outOrderBean != null){
                    if(success && outOrderBean.getResult() == 1) {
                        intent.putExtra("isSuccess",true);
                        intent.putExtra("account",outOrderBean.getOutrealname());
                        intent.putExtra("moneny",outOrderBean.getOutmoney());
                        cashRmbEdit.setText("");
                    }else {
                        intent.putExtra("isSuccess",false);
                        intent.putExtra("reason",outOrderBean.getMsg());
                    }
                    // The tips screen is started for result with code 1, and this screen then
                    // finishes.
                    startActivityForResult(intent,1);
                    finish();
                }
            }
        };


        long memberid = MemberBean.getInstance().getMemberid();
        withdrawRequest.requestWithdraw(memberid, code, realname,
               1, money, mobile, smsVerifyEdit.getText().toString().trim(),
                DeviceUtil.getDeviceInfo(appContext), ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2626), MemberBean.getInstance().getCountry() + "");
    }

    /**
     * Handles countdown ticks: a message with what 17 carries the seconds left in obj, and
     * updateCountdown shows that value and schedules the next tick.
     */
    private Handler handler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what== 17){//手机号验证倒计时
                updateCountdown(Integer.valueOf(msg.obj.toString()));
            }
            return false;
        }
    });
    private void requestSmsCode() {//load smscode
        // The countdown starts at 59 before the server answers, so the button is disabled at once;
        // a failed request cancels it.
        Message message = Message.obtain();
        message.obj = 59;
        message.what = 17;
        handler.sendMessage(message);//start countdown

        SendCodeCallback sendCodeCallback = new SendCodeCallback() {
            @Override
            public void onFinish(boolean success, String text, Object result) {
                onCodeResult(success, text, (String) result);
            }

            public void onCodeResult(boolean success, String text, String s) {
                // The server's text is shown whatever the outcome.
                ToastUtil.show(context,text);
                if (!success) {
                    handler.removeMessages(17);//请求失败，移除handler
                    // Passing -1 restores the send text and makes the button clickable again.
                    updateCountdown(-1);
                }

            }
        };
        String countryCode = MemberBean.getInstance().getCountry() + "";
        sendCodeCallback.sendCode(mobile, "0",countryCode);
    }

    /**
     * Below 1, the button is clickable and shows the send-code text. From 1 up, it is not
     * clickable, shows the formatted count and posts the next tick with number - 1 after 998 ms.
     * Starting from 59 this shows 59, 58 … 1, and then 0 makes the button clickable again.
     */
    private void updateCountdown(int number) {
        smsVerifyTv.setClickable(number<1);
        String sendCodeText = ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_480);
        // Locale.CHINA fixes how the number is formatted, whatever the device locale.
        String format = String.format(Locale.CHINA, ResourceUtil.getString(R.string.YXLOCALIZABLESTRING_2266), number);
        sendCodeText = number < 1 ? sendCodeText : format;
        smsVerifyTv.setText(sendCodeText);
        if (number > 0) {
            Message message = Message.obtain();
            message.what = 17;
            message.obj = number - 1;
            handler.sendMessageDelayed(message, 998);
        }
    }
}
