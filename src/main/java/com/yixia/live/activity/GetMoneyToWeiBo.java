/*
 * Lets a member withdraw to the bound Weibo account. It fetches the account's nickname and avatar
 * from the Weibo users/show API, loads the wallet for the daily limit, and submits the amount with
 * an SMS code. The header's right button can rebind a different account through an authorization
 * activity. Its result, under request code 19, is bound through WeiboBindCallback and then
 * triggers a fresh profile fetch. One handler drives both the SMS countdown (what 17) and a
 * delayed scroll to the bottom (what 18). Submission follows a validate, show progress, request
 * and close sequence like the other withdrawal screen, with fewer input fields.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v7.app.AlertDialog;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ScrollView;
import android.widget.TextView;

import okhttp3.OkHttpClient;
import okhttp3.Request;

import com.facebook.drawee.view.SimpleDraweeView;
import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.bean.OutOrderBean;
import com.yixia.live.cash.WithdrawRequest;
import com.yixia.zprogresshud.ProgressHud;
import com.yixia.zprogresshud.ProgressHud2;

import java.util.Locale;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

import com.valvivio.gift.request.WalletCallback;
import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusWalletBean;
import tv.garvoza.play.util.DeviceUtil;
import tv.yixia.login.network.SendCodeCallback;
import tv.yixia.share.api.weibo.WeiboBindCallback;
import tv.yixia.share.oauth.WBAuthActivity;

public class GetMoneyToWeiBo extends AppBaseActivity {
    private ScrollView scrollView;
    private TextView hintTextView, smsButton, phoneTextView, nicknameTextView;
    private SimpleDraweeView avatarImageView;
    private EditText smsCodeEditText, amountEditText;
    private Button submitButton;
    /**
     * Null until a wallet load succeeds; the daily-limit check in submitWithdraw runs only when it
     * is set.
     */
    private WalletBean wallet;
    /**
     * Created on the first switch-account tap and reused afterwards, so the builder runs only once
     * for each activity instance.
     */
    private Dialog accountDialog;

    @Override
    protected int getContentView() {
        return R.layout.activity_getmoneytoweibo;
    }

    @Override
    protected String setTitle() {
        return "提现到微博钱包";
    }

    @Override
    protected void findView() {
        nicknameTextView = (TextView) findViewById(R.id.tv_wb_nickname);
        hintTextView = (TextView) findViewById(R.id.tv_hint);
        avatarImageView = (SimpleDraweeView) findViewById(R.id.iv_head);
        amountEditText = (EditText) findViewById(R.id.et_num);
        phoneTextView = (TextView) findViewById(R.id.phone_num_tv);
        smsCodeEditText = (EditText) findViewById(R.id.sms_verify_et);
        smsButton = (TextView) findViewById(R.id.sms_verify_tv);
        submitButton = (Button) findViewById(R.id.btn_getmoney);
        scrollView = (ScrollView) findViewById(R.id.scrollView);
    }

    @Override
    protected void initView() {

    }

    @Override
    protected boolean initData() {
        // Keeps the soft keyboard hidden when the screen opens, until the user taps a field.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        setupHeader();
        // The profile fetch and the wallet fetch run independently, and either may finish first.
        loadWeiboInfo();
        loadWallet(true);
        return true;
    }

    @Override
    protected void setListener() {
        ButtonStateWatcher watcher = new ButtonStateWatcher();
        amountEditText.addTextChangedListener(watcher);
        smsCodeEditText.addTextChangedListener(watcher);
        smsButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendSmsCode();
            }
        });
        // Tapping the amount field posts what 18 with a 200 ms delay; the handler then scrolls the
        // form to its bottom.
        amountEditText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                countdownHandler.sendEmptyMessageDelayed(18, 200);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

            case R.id.btn_getmoney:
                // Only ButtonStateWatcher sets selection, so a tap on an incomplete form does
                // nothing; submitWithdraw still re-checks the fields.
                if (submitButton.isSelected())
                    submitWithdraw();
                break;
            default:
                break;
        }
    }

    /**
     * 设置标题栏，包括左/右侧按钮等
     */
    private void setupHeader() {
        mHeadView.setLeftButton(R.drawable.btn_back);
        mHeadView.setRightPublishButton("更换账户", R.color.app_default_orange_p, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Member type 0 is refused with a toast and never reaches the dialog; any other
                // type can rebind.
                if (MemberBean.getInstance().getType() == 0) {
                    ToastUtil.show(GetMoneyToWeiBo.this, "您当前使用微博登录，不能切换微博账户");
                } else {
                    showSwitchAccountDialog();
                }
            }
        });
    }

    /**
     * 从新浪微博服务器中获取用户信息
     */
    private void loadWeiboInfo() {
        // The network call runs on the background thread. The progress dialog is shown in
        // onPreExecute and dismissed after it on the main thread.
        new AsyncTask<Void, Void, String>() {

            ProgressHud progressHud;

            @Override
            protected String doInBackground(Void... voids) {
                return fetchWeiboInfo(voids);
            }

            @Override
            protected void onPostExecute(String s) {
                showResult(s);
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                progressHud = new ProgressHud(context);
                progressHud.setMessage("正在获取微博信息");
                progressHud.show();
            }

            protected String fetchWeiboInfo(Void... voids) {
                // Token and uid come from the current member; the request is a plain GET with no
                // extra headers.
                String url = "https://api.weibo.com/2/users/show.json?access_token=" +
                        MemberBean.getInstance().getWeibo_token() + "&uid=" + MemberBean.getInstance().getWeibo_openid();

                Request request = new Request.Builder().url(url).build();
                OkHttpClient client = new OkHttpClient();
                String result = null;
                try {
                    // execute() blocks, which is why this runs in doInBackground. A non-2xx reply
                    // still returns its body here; only an exception, such as having no network,
                    // leaves result null.
                    result = client.newCall(request).execute().body().string();
                } catch (Exception ex) {
                    ex.printStackTrace();
                }
                return result;
            }

            protected void showResult(String s) {
                super.onPostExecute(s);
                progressHud.dismiss();
                // Null means the request itself failed, so with no account to show the screen
                // closes. A body without the expected keys goes to parseWeiboInfo, which then
                // leaves the views unchanged.
                if (s == null) {
                    ToastUtil.show(GetMoneyToWeiBo.this, "获取微博账户失败，请稍后再试");
                    finish();
                } else {
                    parseWeiboInfo(s);
                }
            }
        }.execute();
    }

    /**
     * Each field is applied only if its key is present, so a partial or error reply updates what
     * it can. Unparseable text is logged and ignored.
     */
    private void parseWeiboInfo(String s) {
        try {
            JSONObject json = new JSONObject(s);
            if (json.has("name"))
                nicknameTextView.setText(json.getString("name"));
            if (json.has("avatar_large")) {
                avatarImageView.setImageURI(Uri.parse(json.getString("avatar_large")));
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 弹出切换微博账户的提示框
     */
    private void showSwitchAccountDialog() {
        if (accountDialog == null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage("确定更换微博账户吗");
            builder.setPositiveButton("确认", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    //跳转到微博授权界面
                    Intent intent = new Intent(context, WBAuthActivity.class);
                    // Request code 19 is the value onActivityResult matches to start binding.
                    startActivityForResult(intent, 19);
                }
            });

            builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });
            accountDialog = builder.create();
        }
        accountDialog.show();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled authorization returns without RESULT_OK and must not bind, and any other
        // request code is ignored.
        if (resultCode == Activity.RESULT_OK && requestCode == 19) {
            bindWeibo(data);
        }
    }

    /**
     * Sends the authorization extras openid, token, refreshtoken and refreshtime with the member
     * id. On success the profile is fetched again so the screen shows the newly bound account; on
     * failure the server's message is shown.
     */
    private void bindWeibo(Intent data) {
        final ProgressHud2 progressHud = new ProgressHud2(this);
        progressHud.setMessage("正在绑定...");
        progressHud.show();
        new WeiboBindCallback() {
            @Override
            public void onFinish(boolean success, String msg, MemberBean bean) {
                handleBindResult(success, msg, bean);
            }

            public void handleBindResult(boolean success, String msg, MemberBean bean) {
                progressHud.dismiss();
                if (success) {
                    loadWeiboInfo();
                } else {
                    ToastUtil.show(GetMoneyToWeiBo.this, msg);
                }
            }
        }.bind(MemberBean.getInstance().getMemberid() + "", data.getStringExtra("openid")
                , data.getStringExtra("token"), data.getStringExtra("refreshtoken"), data.getStringExtra("refreshtime"));
    }

    private void submitWithdraw() {
        if (!DeviceUtil.isNetworkAvailable(context)) {
            ToastUtil.show(context, "网络错误，请检查网络");
            return;
        }
        if (amountEditText.getText().toString().length() < 1) {
            ToastUtil.show(context, "请输入有效的提现金额");
            return;
        }
        // At least four characters, the same threshold the watcher uses.
        if (smsCodeEditText.getText().toString().length() < 4) {
            ToastUtil.show(context, "请输入有效的验证码");
            return;
        }
        // Checked against the daily limit from the last wallet load, if any; with no wallet loaded
        // the server alone checks it. Clearing the field makes the watcher deselect the submit
        // button.
        if (wallet != null && Double.valueOf(amountEditText.getText().toString()) > wallet.getExchangeday()) {
            ToastUtil.show(context, "您的余额不足,请重新输入");
            amountEditText.setText("");
            return;
        }
        // Dismissed in every callback outcome, including a null order.
        final ProgressHud2 progressHud = new ProgressHud2(context);
        progressHud.setMessage("正在提现...");
        progressHud.show();
        // Unlike the other withdrawal screen, the second argument carries the bound Weibo openid,
        // the name and account arguments are fixed strings, and the fourth argument is 4. The
        // amount is scaled by 100, so 30 is sent as 3000.
        new WithdrawRequest() {
            @Override
            public void onOrderResult(boolean success, OutOrderBean outOrder) {
                progressHud.dismiss();
                // A null order shows nothing. Success with result 1 requests a wallet refresh and
                // closes the screen. Otherwise the message is shown and the form stays open for
                // another try.
                if (outOrder != null) {
                    if (success && outOrder.getResult() == 1) {
                        loadWallet(false);
                        ToastUtil.show(GetMoneyToWeiBo.this.context, outOrder.getMsg());
                        finish();
                    } else {
                        ToastUtil.show(GetMoneyToWeiBo.this.context, outOrder.getMsg());
                    }
                }
            }
        }.requestWithdraw(MemberBean.getInstance().getMemberid(),
                MemberBean.getInstance().getWeibo_openid(),
                "一直播",
                4,
                Integer.valueOf(amountEditText.getText().toString()) * 100,
                MemberBean.getInstance().getMobile(),
                smsCodeEditText.getText().toString(),
                DeviceUtil.getDeviceId(context),
                "我的账户",
                MemberBean.getInstance().getCountry() + "");

    }

    /**
     * 发送验证码
     */
    private void sendSmsCode() {
        // The countdown starts before the code request, so the button is disabled at once.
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
                // If sending failed, the pending tick must be removed first, or it would disable
                // the button again right after the reset.
                if (!success) {
                    //取消定时
                    countdownHandler.removeMessages(17);
                    updateCountdown(-1);
                }
            }
        }.sendCode(MemberBean.getInstance().getMobile(), "0", MemberBean.getInstance().getCountry() + "");
    }

    /**
     * Created on the activity's constructing thread, so both the countdown and the scroll run on
     * that thread. For what 17, obj holds the seconds left; what 18 carries no payload.
     */
    private Handler countdownHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            if (msg.what == 17) {
                updateCountdown(Integer.valueOf(msg.obj.toString()));
            } else if (msg.what == 18) {
                scrollView.fullScroll(ScrollView.FOCUS_DOWN);//自动滚动到低部
            } else if (msg.what == 17) {
                scrollView.fullScroll(ScrollView.FOCUS_UP);
            }
            return false;
        }
    });

    /**
     * From 59, each call shows the count, disables the button and posts the count minus one 998 ms
     * later. At 0 the button becomes clickable again with the prompt text, and no further message
     * is posted. A negative value resets at once.
     */
    private void updateCountdown(int second) {
        smsButton.setClickable(second < 1);
        smsButton.setText(second < 1 ? "获取验证码" : String.format(Locale.CHINA, "%d秒后可重新获取", second));
        if (second > 0) {
            Message message = Message.obtain();
            message.what = 17;
            message.obj = second - 1;
            countdownHandler.sendMessageDelayed(message, 998);
        }
    }

    /**
     * A failed load only shows a toast and keeps the previous wallet, which stays null if no load
     * has succeeded.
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

    @Override
    protected void onDestroy() {
        // Removes pending countdown ticks and any scheduled scroll, so neither touches views after
        // destruction.
        countdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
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
            // Recomputed from both fields on any change. A non-empty amount and a code of four or
            // more characters select the button, so typing 123 as the code leaves it deselected.
            if (amountEditText.getText().toString().length() > 0
                    && smsCodeEditText.getText().toString().length() > 3) {
                submitButton.setSelected(true);
            } else {
                submitButton.setSelected(false);
            }
        }
    }
}
