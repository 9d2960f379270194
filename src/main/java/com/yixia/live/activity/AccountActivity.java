/*
 * Shows the user's wallet and routes withdrawal through identity and phone checks. On creation it
 * loads a WalletBean behind a progress spinner, fills in the diamond and cash figures and caches
 * the bean. The subsidy-rules and FAQ rows build their web URLs from that cached bean, so they do
 * nothing until the load succeeds. Tapping withdraw fetches member info again; depending on its
 * real-name progress and the stored phone number, it opens the withdrawal screen, shows a review
 * notice, or offers a confirm dialog that leads to phone binding or authentication. A successful
 * return from authentication runs the same check again.
 */
package com.yixia.live.activity;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.yixia.base.util.ToastUtil;
import com.yixia.live.R;
import com.yixia.live.api.member.MemberInfoRequest2;
import com.yixia.zprogresshud.ProgressHud;
import com.yixia.zprogresshud.ProgressHud2;
import com.valvivio.gift.request.WalletCallback;

import java.text.DecimalFormat;

import tv.garvoza.base.base.BaseFragmentActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.view.ConfirmDialog;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.play.util.DeviceUtil;
import tv.yixia.login.activity.ApproveWebActivity;
import tv.yixia.login.activity.RegisterByPhoneActivity;

/**
 * 我的钱包
 */
public class AccountActivity extends BaseFragmentActivity implements View.OnClickListener {

    private TextView totalDiamondText;

    private TextView cashText;

    private TextView diamondMonthText;
    /**
     * 充值入口
     */
    private TextView rechargeRmbText;
    /**
     * 砖石提现
     */
    private TextView rmbCashText;
    /**
     * 帮助
     */
    private TextView payTipsText;
    /**
     * 常见问题
     */
    private TextView questionText;
    /**
     * 兑换秀币
     */
    private TextView exchangeXkbText;

    private TextView xkbCoinText;

    private LinearLayout cashLayout;

    private Context activityContext;

    /**
     * Null until loadWallet succeeds; the click handlers test it before building URLs from it.
     */
    private WalletBean wallet;

    private ImageView backImage;

    private HeaderView headerView;

    private TextView allCashText;

    private RelativeLayout recordLayout;

    /**
     * Set by each successful checkWithdraw response and passed to the authentication screen, so
     * that screen gets the freshly fetched member rather than the shared instance.
     */
    private MemberBean member;

    /**
     * Created lazily on the first withdrawal check and reused afterwards; onDestroy dismisses and
     * clears it, which is why the callback checks it for null.
     */
    private ProgressHud progressHud;

    /**
     * 0x100 is request code 256; onActivityResult reacts only to this code combined with
     * RESULT_OK.
     */
    private final int authRequestCode = 0x100;

    @Override
    protected int getContentView() {
        return R.layout.activity_account;
    }

    @Override
    protected String setTitle() {
        return "";
    }

    @Override
    protected void findView() {
        rechargeRmbText = (TextView) findViewById(R.id.account_recharge_rmb);
        rmbCashText = (TextView) findViewById(R.id.account_rmb_cash);
        exchangeXkbText = (TextView) findViewById(R.id.account_exchange_xkb);
        backImage = (ImageView) findViewById(R.id.coin_back);
        payTipsText = (TextView) findViewById(R.id.account_pay_tips_tv);
        questionText = (TextView) findViewById(R.id.account_question_tv);
        diamondMonthText = (TextView) findViewById(R.id.tv_diamindmonth);
        totalDiamondText = (TextView) findViewById(R.id.tv_totaldiamind);
        cashText = (TextView) findViewById(R.id.tv_cash);
        allCashText = (TextView) findViewById(R.id.tv_allcash);
        cashLayout = (LinearLayout) findViewById(R.id.layout_cash);
        xkbCoinText = (TextView) findViewById(R.id.xkb_coin_tv);
        recordLayout = (RelativeLayout) findViewById(R.id.layout_record);
        changeDarkStatusBar();
    }

    @Override
    protected void initData() {
        activityContext = this;
        loadWallet();
        if (headerView != null) {
            headerView.setTitle(setTitle());
            headerView.setLeftButton(R.drawable.btn_back);
        }
    }


    @Override
    protected void setListener() {
        rechargeRmbText.setOnClickListener(this);
        rmbCashText.setOnClickListener(this);
        exchangeXkbText.setOnClickListener(this);
        questionText.setOnClickListener(this);
        payTipsText.setOnClickListener(this);
        recordLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.coin_back:
                finish();
                break;
            case R.id.layout_record:
                startActivity(new Intent(context, CashRecordsActivity.class));
                break;
            case R.id.account_pay_tips_tv://补贴规则
                if (wallet != null) {
                    Intent intent = new Intent(context, ApproveWebActivity.class);
                    // The secdata parameter is appended after "?", so the subsidy-rules URL from
                    // the wallet is expected to carry no query string.
                    intent.putExtra("url", wallet.getSubsidyrules() + "?secdata=" + SecDataHelper.getSecData());
                    startActivity(intent);
                }
                break;
            case R.id.account_rmb_cash://提现
                checkWithdraw();
                break;
            case R.id.account_exchange_xkb://兑换秀币(秀豆)
                startActivity(new Intent(context, ExchangeActivity.class));
                break;
            case R.id.account_question_tv://常见问题
                if (wallet != null) {
                    Intent intent = new Intent(context, ApproveWebActivity.class);
                    intent.putExtra("url", wallet.getQuestions() + "?secdata=" + SecDataHelper.getSecData());
                    startActivity(intent);
                }
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results other than RESULT_OK, including a cancelled authentication, are ignored.
        if (resultCode == RESULT_OK) {
            if (requestCode == authRequestCode) {
                checkWithdraw();
            }
        }
    }

    /**
     * 加载钱包
     */
    private void loadWallet() {
        // A new ProgressHud2 is created for each load and captured by the callback, which
        // dismisses it on both success and failure.
        final ProgressHud2 progressDialog = new ProgressHud2(context);
        progressDialog.setMessage("获取中...");
        progressDialog.show();
        WalletCallback walletCallback = new WalletCallback() {
            @Override
            public void onFinish(boolean status, String message, Object object) {
                handleResult(status, message, (WalletBean) object);
            }

            public void handleResult(boolean status, String message, WalletBean object) {
                progressDialog.dismiss();
                // A failed status or a null bean leaves wallet unchanged and shows the server
                // message instead.
                if (object != null && status) {
                    showWallet(object);
                    wallet = object;
                } else {
                    ToastUtil.show(context, message);
                }
            }

        };
        // The request is keyed by the shared member's id and this device's id.
        walletCallback.requestWallet(MemberBean.getInstance().getMemberid(), DeviceUtil.getDeviceId(activityContext));
    }

    /**
     * 显示钱包信息
     *
     * @param wallet
     */
    private void showWallet(WalletBean wallet) {
        // Only isopen equal to 0 hides the cash section; every other value shows it.
        if (wallet.getIsopen() == 0) {
            cashLayout.setVisibility(View.GONE);
        } else {
            cashLayout.setVisibility(View.VISIBLE);
        }
        diamondMonthText.setText("" + wallet.getDiamondmonth());
        totalDiamondText.setText("" + wallet.getDiamond());

        String totalCash = formatCash(wallet.getTotalcash());
        String overallCash = formatCash(wallet.getOverallcash());
        cashText.setText(totalCash);
        allCashText.setText(overallCash);

        // Text longer than 6 characters drops from size 24 to 17 so large amounts fit. For
        // example, 12345.6 formats as "12,345.6" (8 characters) and is shown at 17, while 88.5
        // stays "88.5" at 24.
        if (totalCash.length() > 6) {
            cashText.setTextSize(17);
        } else {
            cashText.setTextSize(24);
        }

        if (overallCash.length() > 6) {
            allCashText.setTextSize(17);
        } else {
            allCashText.setTextSize(24);
        }
    }


    public String formatCash(float cash) {
        // The pattern keeps exactly one fractional digit and groups the integer part by threes, so
        // 1234.56 becomes "1,234.6" and 0 becomes "0.0". Grouping and decimal symbols follow the
        // default locale.
        DecimalFormat decimalFormat = new DecimalFormat("###,##0.0");//整数部分三位以","隔开
        return decimalFormat.format(cash);
    }

    /**
     * 检查是否能够提现
     */
    private void checkWithdraw() {
        if (progressHud == null) {
            progressHud = new ProgressHud(context);
            progressHud.setMessage("");
        }
        progressHud.show();
        new MemberInfoRequest2() {
            @Override
            public void onFinish(boolean status, String message, MemberBean object) {
                handleResult(status, message, (MemberBean) object);
            }

            public void handleResult(boolean status, String message, MemberBean object) {
                if (progressHud != null) {
                    progressHud.dismiss();
                }
                if (status) {
                    // A successful status with no body is reported as a network error rather than
                    // with the server message.
                    if (object == null) {
                        ToastUtil.show(context, "网络异常，请稍后再试");
                    } else {
                        member = object;
                        // Only progress 1 continues to the phone check; 0 shows the under-review
                        // notice, and every other value offers authentication.
                        int progress = object.getProgress();

                        if (progress == 1) {
                            // The phone number is read from the shared MemberBean instance, not
                            // from the response just received; a null or empty number leads to the
                            // bind-phone prompt.
                            String phone = MemberBean.getInstance().getMobile();
                            //检测是否绑定手机
                            if (!TextUtils.isEmpty(phone)) {
                                startActivity(new Intent(context, GetMoneyActivity.class));
                            } else {
                                promptBindPhone();
                            }

                        } else if (object.getProgress() == 0) {
                            ToastUtil.show(context, "实名认证正在审核中");
                        } else {//未认证或者审核失败
                            promptRealNameAuth();
                        }
                    }
                } else {
                    ToastUtil.show(context, message);
                }
            }
        }.requestMemberInfo(MemberBean.getInstance().getMemberid(), 0);
    }

    /**
     * 绑定手机
     */
    private void goBindPhone() {
        ToastUtil.show(context, "请先绑定手机号");
        Intent intent = new Intent(context, RegisterByPhoneActivity.class);
        intent.putExtra("type", 3);
        startActivity(intent);
    }

    /**
     * 开始实名认证
     */
    private void openAuthentication() {
        Intent intent = new Intent(context, AuthenticationActivity.class);
        // The authentication result returns through onActivityResult under authRequestCode, where
        // a RESULT_OK reruns checkWithdraw.
        intent.putExtra("source_activity", "FROM_ACCOUNTACTIVITY");
        intent.putExtra("member_bean", member);
        startActivityForResult(intent, authRequestCode);
    }

    /***
     * 提示用户是否进行实名认证
     */
    private void promptRealNameAuth() {
        // Confirm dismisses the dialog and opens authentication; cancel only dismisses it.
        ConfirmDialog promptDialog = new ConfirmDialog(context, R.style.tips_dialog_trans) {

            @Override
            public void onConfirm() {
                dismiss();
                openAuthentication();
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        };
        promptDialog.show();
        promptDialog.setMessage("您尚未实名认证,前去认证?");
    }


    /***
     * 提示用户是否绑定手机号
     */
    private void promptBindPhone() {
        ConfirmDialog promptDialog = new ConfirmDialog(context, R.style.tips_dialog_trans) {

            @Override
            public void onConfirm() {
                dismiss();
                goBindPhone();
            }

            @Override
            public void onCancel() {
                dismiss();
            }
        };
        promptDialog.show();
        promptDialog.setMessage("您尚未绑定手机号,前去绑定?");
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared after dismissing, so a response arriving after destruction finds null and skips
        // its own dismiss.
        if (progressHud != null) {
            progressHud.dismiss();
            progressHud = null;
        }
    }
}
