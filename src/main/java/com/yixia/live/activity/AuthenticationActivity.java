/*
 * Runs identity verification for a user. It collects a name and ID-card number and makes sure a
 * phone number is bound. Then it either fetches a verification URL and opens the Alipay app
 * through a URL scheme, or gets a business number from the server and hands it to the
 * ZMCertification SDK, whose pass/fail result is sent back to the server. A fallback opens
 * ApproveWebActivity with an auth URL taken from the intent's beans. The fields authType, mobile
 * and zhiMaAuthenBean carry state between the button click, the phone-binding round trip and the
 * asynchronous callbacks, so each must be set before the step that reads it.
 */
package com.yixia.live.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.yixia.base.util.PreferenceHelper;
import com.yixia.live.R;
import com.yixia.live.api.member.AlipayCertifyRequest;
import com.yixia.live.api.member.AuthenVerifyRequest;
import com.yixia.live.api.member.AuthenticationRequest;
import com.yixia.live.api.member.ZmQuickUrlRequest;
import com.yixia.live.bean.AuthenVerifyBean;
import com.yixia.live.bean.QuickAuthenResultBean;
import com.yixia.live.bean.UrlBean;
import com.yixia.live.bean.ZhiMaAuthenBean;
import com.yixia.live.utils.CountryCodeUtil;
import com.yixia.live.utils.IdCardUtil;
import com.yixia.zprogresshud.ProgressHud2;
import com.zmxy.ZMCertification;
import com.zmxy.ZMCertificationListener;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.AppBaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.util.LogUtil2;
import tv.garvoza.base.util.LogUtil3;
import tv.garvoza.base.view.HeaderView;
import tv.garvoza.play.view.CommonDialog;
import tv.yixia.login.activity.ApproveWebActivity;
import tv.yixia.login.bean.TrueNameApproveBean;

import com.yixia.base.util.ToastUtil;

/**
 * 实名认证界面
 *
 */
public class AuthenticationActivity extends AppBaseActivity implements TextWatcher, View.OnClickListener, ZMCertificationListener {
    /**
     * The verification URL is URL-encoded and appended after url= so that its own query characters
     * stay inside this one parameter.
     */
    private static final String ALIPAY_FACE_SCHEME = "alipays://platformapi/startapp?appId=20000067&url=";//拉起支付宝的 scheme 前缀

    /**
     * Request code for the phone-binding screen; onActivityResult matches it to resume
     * verification with the chosen authType.
     */
    private static final int REQUEST_BIND_PHONE = 19;//绑定手机
    /**
     * authType values: set in onClick and read by startAuthByType, possibly only after the
     * phone-binding activity returns.
     */
    private static final int AUTH_TYPE_QUICK_ALIPAY = 20;//支付宝一键认证
    private static final int AUTH_TYPE_REAL = 21;//实名认证

    private HeaderView headerView;
    private EditText userNameEdit;
    private EditText identiEdit;
    private TextView oldAuthText;
    private Button zhimaAuthButton;
    private ZMCertification zmCertification;
    private LinearLayout zhimaLayout;
    private LinearLayout authGuideLayout;
    private Button authButton;
    private TextView changeZhimaAuthText;
    private String topic;
    private String mobile;
    private String sourceActivity;
    private MemberBean memberBean;
    private TrueNameApproveBean trueNameApproveBean;
    /**
     * Server response from startZhimaCertification; onFinish and submitAuthResult read its biz
     * number, sign, params and certinfo, so it must be set before the SDK is started.
     */
    private ZhiMaAuthenBean zhiMaAuthenBean;
    private CommonDialog alertDialog;
    /**
     * Name and ID snapshot taken when ZhiMa verification starts, so that submitAuthResult sends
     * the same values the server saw first.
     */
    private String userName;
    private String identiNumber;
    /**
     * Stays 0 until a button sets it; startAuthByType treats every value other than
     * AUTH_TYPE_QUICK_ALIPAY, including 0, as real-name verification.
     */
    private int authType = 0;
    /**
     * Request code matched in onRequestPermissionsResult before the SDK is started.
     */
    private static final int REQUEST_CAMERA_PERMISSION = 18;

    @Override
    protected String setTitle() {
        return null;
    }

    @Override
    protected int getContentView() {
        return R.layout.activity_authentication;
    }

    @Override
    protected boolean initData() {
        // All entry data comes from the launching intent. If the mobile extra is missing or empty,
        // it falls back to the stored member's number, which may itself be empty;
        // bindPhoneOrContinue checks for that case.
        topic = getIntent().getStringExtra("topic");
        zmCertification = ZMCertification.getInstance();
        mobile = getIntent().getStringExtra("mobile");
        sourceActivity = getIntent().getStringExtra("source_activity");
        memberBean = (MemberBean) getIntent().getSerializableExtra("member_bean");
        trueNameApproveBean = (TrueNameApproveBean) getIntent().getSerializableExtra("TrueNameApproveBean");
        if (TextUtils.isEmpty(mobile)) {
            mobile = MemberBean.getInstance().getMobile();
        }
        return true;
    }

    @Override
    protected void findView() {
        headerView = findViewById(R.id.header_view);
        userNameEdit = findViewById(R.id.tv_user_name);
        identiEdit = findViewById(R.id.tv_identi);
        oldAuthText = findViewById(R.id.tv_old_auth);
        zhimaAuthButton = findViewById(R.id.btn_start_zhima_auth);
        zhimaLayout = findViewById(R.id.ll_zhima_layout);
        authGuideLayout = findViewById(R.id.ll_auth_guid);
        authButton = findViewById(R.id.btn_start_auth);
        changeZhimaAuthText = findViewById(R.id.tv_change_zhima_auth);
    }

    @Override
    protected void initView() {
        // The span below colors characters 10 through 13 of the tv_old_auth text, so that text
        // must be at least 14 characters long or setSpan throws. The title set here is replaced by
        // updateAuthUi, which runs from initAuthMode at the end of this method.
        headerView.setTitle("主播实名认证");
        // 得到 SpannableStringBuilder 对象
        SpannableStringBuilder style = new SpannableStringBuilder(oldAuthText.getText());
        // 设置 span
        style.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.theme_text_color)),
                10, 14, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        // 设置文本
        oldAuthText.setText(style);
        // finish() only schedules the close, so initAuthMode still runs after this exit.
        if (TextUtils.isEmpty(sourceActivity) && memberBean == null && trueNameApproveBean == null) {
            finish();//数据错误，退出 
        }
        initAuthMode();
    }

    @Override
    protected void setListener() {
        // The back button reports the id R.id.left_btn, which onClick handles by finishing.
        headerView.setLeftButton(R.drawable.btn_back, this);
        oldAuthText.setOnClickListener(this);
        zhimaAuthButton.setOnClickListener(this);
        // Both fields report to afterTextChanged, which re-evaluates whether the ZhiMa button is
        // enabled.
        userNameEdit.addTextChangedListener(this);
        identiEdit.addTextChangedListener(this);
        authButton.setOnClickListener(this);
        changeZhimaAuthText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.left_btn:
                finish();
                break;
            case R.id.btn_start_zhima_auth:
                // checkNotEmpty returns true after showing its toast when a field is empty, so
                // this branch needs no body. Because of short-circuiting, only the first empty
                // field is reported; for example, with both fields empty only the name message
                // appears.
                if (checkNotEmpty(userNameEdit.getText().toString(), "姓名不能为空")
                        || checkNotEmpty(identiEdit.getText().toString(), "身份证号不能为空")) {
                } else if (!isValidIdCard(identiEdit.getText().toString())) {
                    ToastUtil.show(this, "请输入正确的身份证号");//身份证号不合法 
                } else {
                    // The camera permission is checked first; if it must still be requested,
                    // onRequestPermissionsResult starts the certification once it is granted.
                    checkCameraPermission();//芝麻认证 
                }
                break;
            case R.id.tv_old_auth:
                /*原有实名认证方式*/
                openOldAuthWeb();
                break;
            case R.id.btn_start_auth:
                // The mode is read back from the button label that updateAuthUi sets, so the two
                // label strings must stay identical; any other label counts as AUTH_TYPE_REAL.
                authType = (authButton.getText().equals("支付宝一键认证")) ? AUTH_TYPE_QUICK_ALIPAY : AUTH_TYPE_REAL;
                bindPhoneOrContinue();//实名认证与一键认证前需要先绑定手机号
                break;
            case R.id.tv_change_zhima_auth://切换到芝麻认证
                // This link always forces real-name mode, whatever the button label says.
                authType = AUTH_TYPE_REAL;
                bindPhoneOrContinue();
                break;
        }
    }

    /*初始化认证界面*/
    private void initAuthMode() {
        // Always starts in normal mode: label 开始认证, the change link hidden and the title 实名认证.
        updateAuthUi(true);
    }

    private void bindPhoneOrContinue() {
        // Binding is required only when the member's checkmobile is 0 and no mobile is known. If
        // either condition fails, verification starts at once. The bind screen comes back through
        // onActivityResult with REQUEST_BIND_PHONE.
        if (MemberBean.getInstance().getCheckmobile() == 0 && TextUtils.isEmpty(mobile)) {
            //未绑定手机，先进行绑定手机行为
            startActivityForResult(new Intent(this, BindPhoneForTrueNameAuthActivity.class), REQUEST_BIND_PHONE);
        } else {
            startAuthByType();
        }
    }

    private void startAuthByType() {
        if (authType == AUTH_TYPE_QUICK_ALIPAY) {
            startQuickAuth();//一键认证 
        } else {
            // This only swaps the visible layouts; the SDK itself starts later from the
            // btn_start_zhima_auth click.
            showZhimaLayout();//实名认证
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        handleSchemeIntent(intent);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // The keys must match those written in onSaveInstanceState; the text typed before the
        // activity was recreated is put back here.
        userNameEdit.setText(savedInstanceState.getString("user_name"));
        identiEdit.setText(savedInstanceState.getString("iden_number"));
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putCharSequence("user_name", userNameEdit.getText().toString());
        outState.putCharSequence("iden_number", identiEdit.getText().toString());
    }

    /**
     * The URL comes from the bean that matches the entry source: memberBean for MineFragment or
     * FROM_ACCOUNTACTIVITY, trueNameApproveBean for PublishActivity. When checkmobile is 1, mobile
     * and country are appended after secdata; otherwise only secdata is sent. Any other source, or
     * a null bean, opens nothing.
     */
    private void openOldAuthWeb() {
        if (!TextUtils.isEmpty(sourceActivity)) {
            if (sourceActivity.equals("MineFragment") || sourceActivity.equals("FROM_ACCOUNTACTIVITY")) {
                if (null != memberBean) {
                    Intent intentAuth;
                    if (MemberBean.getInstance().getCheckmobile() == 1) {
                        intentAuth = new Intent(context, ApproveWebActivity.class);
                        intentAuth.putExtra(
                                "url", memberBean.getAuth_url()
                                        + "?" + "secdata=" + SecDataHelper.getSecData() + "&mobile=" + memberBean.getMobile()
                                        + "&country=" + memberBean.getCountry());
                    } else {
                        intentAuth = new Intent(context, ApproveWebActivity.class);
                        intentAuth.putExtra(
                                "url", memberBean.getAuth_url()
                                        + "?" + "secdata=" + SecDataHelper.getSecData());
                    }
                    // Request code 2 is not matched in onActivityResult, so the result of this
                    // page is not acted on here. The publish path below uses plain startActivity.
                    startActivityForResult(intentAuth, 2);
                }
            } else if (sourceActivity.equals("PublishActivity")) {
                if (trueNameApproveBean != null) {
                    Intent intentpublish;
                    if (MemberBean.getInstance().getCheckmobile() == 1) {
                        intentpublish = new Intent(context, ApproveWebActivity.class);
                        intentpublish.putExtra(
                                "url", trueNameApproveBean.getAuth_url()
                                        + "?" + "secdata=" + SecDataHelper.getSecData() + "&mobile=" + mobile
                                        + "&country=" + MemberBean.getInstance().getCountry());
                    } else {
                        intentpublish = new Intent(context, ApproveWebActivity.class);
                        intentpublish.putExtra(
                                "url", trueNameApproveBean.getAuth_url()
                                        + "?" + "secdata=" + SecDataHelper.getSecData());
                    }
                    startActivity(intentpublish);
                }
            }
        }

    }

    private void checkCameraPermission() {
        // Runtime permission checks exist only from API 23; on older versions the camera
        // permission is granted at install time.
        if (Build.VERSION.SDK_INT >= 23) {
            if (checkSelfPermission(Manifest.permission.CAMERA)
                    != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            } else {
                startZhimaCertification();
            }
        } else {
            startZhimaCertification();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // grantResults can be empty when the request is interrupted; that case and a denial both
        // show the toast instead of starting the SDK.
        if (requestCode == REQUEST_CAMERA_PERMISSION && grantResults.length > 0
                && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            startZhimaCertification();
        } else {
            ToastUtil.show(context, "未获取相机使用权限");
        }
    }

    /*一键认证：获取认证地址后拉起支付宝 */
    private void startQuickAuth() {
        // The HUD is dismissed before either branch, so it closes on failure too. A successful
        // response's URL goes to openAlipayAuth; otherwise the server message is shown.
        final ProgressHud2 hud = ProgressHud2.create(this);
        hud.setLabel("启动中..");
        hud.show();
        new ZmQuickUrlRequest() {
            @Override
            public void onFinish(boolean isSuccess, String errorMsg, UrlBean bean) {
                hud.dismiss();
                if (isSuccess) {
                    openAlipayAuth(bean.url);
                } else {
                    ToastUtil.show(context, errorMsg);
                }
            }
        }.requestZmUrl(mobile);
    }

    private void startZhimaCertification() {
        // The name and ID are copied into fields here because the SDK result arrives later in
        // onFinish, and submitAuthResult must send the same values.
        String countryCode = CountryCodeUtil.getCountryCode(this);
        userName = userNameEdit.getText().toString();
        identiNumber = identiEdit.getText().toString();

        final ProgressHud2 hud = new ProgressHud2(this);
        hud.setLabel("请稍候...");
        hud.show();
        new AuthenticationRequest() {
            @Override
            public void onFinish(boolean isSuccess, String errorMsg, ZhiMaAuthenBean bean) {
                hud.dismiss();
                if (isSuccess) {
                    zhiMaAuthenBean = bean;
                    // The server flag picks the outcome: 1 shows the returned message, 2 means
                    // verification already passed and finishes with RESULT_OK, and any other value
                    // starts the SDK with the returned biz number and merchant id.
                    if (bean.getFlag() == 1) {
                        ToastUtil.show(getBaseContext(), errorMsg);
                    } else if (bean.getFlag() == 2) {//成功
                        finishWithResult();
                    } else {
                        // The listener is set right before starting and cleared in onFinish, so
                        // this activity receives only the callback of the run it started.
                        zmCertification.setZMCertificationListener(AuthenticationActivity.this);
                        zmCertification.startCertification(AuthenticationActivity.this, bean.getBiz_no(), bean.getMerchant_id(), null);
                    }
                } else {
                    ToastUtil.show(context, errorMsg);
                }
            }
        }.authenticate(userName, identiNumber, mobile, countryCode);
    }

    @Override
    public void onFinish(boolean val, boolean b, int i) {
        zmCertification.setZMCertificationListener(null);
        boolean result = b;
        if (!result) {
            LogUtil3.log("认证失败", zhiMaAuthenBean.getBiz_no());
        }
        submitAuthResult(zhiMaAuthenBean.getSign(), zhiMaAuthenBean.getParams(), (result ? 1 : 0), zhiMaAuthenBean.getBiz_no());
    }

    /*拉起支付宝进行认证*/
    private void openAlipayAuth(final String url) {
        //判断是否已经安装支付宝
        if (isAlipayInstalled()) {
            // The flag written here is checked by handleSchemeIntent before it submits returned
            // data, and that request's callback resets it to false.
            PreferenceHelper.init(context);
            PreferenceHelper.getInstance().putBoolean("zhimaAuthFlag", true);//设置标志位，支付宝回跳时校验
            Intent i = new Intent(Intent.ACTION_VIEW);
            i.setData(Uri.parse(ALIPAY_FACE_SCHEME + URLEncoder.encode(url)));
            startActivity(i);
        } else {
            // The dialog can't be cancelled from outside, so the user must pick one of the two
            // buttons, and both buttons dismiss it.
            alertDialog = new CommonDialog.Builder(this)
                    .setTitleColor(R.color.blackColor)
                    .setMessage("是否下载并安装支付宝完成认证?")
                    .setMessageColor(R.color.grayColor)
                    .setCancelable(false)
                    .setNegativeText("算了")
                    .setNegativeColor(R.color.text_color_dark_yellow)
                    .setPositiveText("好的")
                    .setPositiveColor(R.color.whiteColor)
                    .setNegativeColor(R.color.grayColor)
                    .setButtonListener(new CommonDialog.ButtonListener() {
                        @Override
                        public void onNegativeClick(View v) {
                            alertDialog.dismiss();
                        }

                        @Override
                        public void onPositiveClick(View v) {
                            // If no app can handle the market URI, startActivity throws and a
                            // toast asks the user to install the app manually; finally dismisses
                            // the dialog in both cases.
                            try {
                                //跳转应用商店的支付宝页面
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                intent.setData(Uri.parse("market://details?id=com.eg.android.AlipayGphone"));
                                startActivity(intent);
                            } catch (Exception e) {
                                ToastUtil.show(AuthenticationActivity.this, "请去应用商店下载支付宝");
                            } finally {
                                alertDialog.dismiss();
                            }
                        }
                    }).build();
            alertDialog.show();
        }
    }

    /*判断是否安装支付宝应用*/
    private boolean isAlipayInstalled() {
        PackageManager packageManager = getPackageManager();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("alipays://"));
        List<ResolveInfo> list = packageManager.queryIntentActivities(intent, PackageManager.GET_RESOLVED_FILTER);
        return null != list && list.size() > 0;
    }

    /*处理支付宝认证后回跳带回的数据*/
    private void handleSchemeIntent(Intent intent) {
        // An intent without data is ignored. Otherwise sign and params must both be present and
        // zhimaAuthFlag must be set; if any of these fails, the activity finishes instead of
        // submitting.
        Uri uri = intent.getData();
        if (uri != null) {
            LogUtil2.debug("scheme", uri.getScheme());
            final String sign = uri.getQueryParameter("sign");
            final String params = uri.getQueryParameter("params");

            PreferenceHelper.init(this);
            if (!TextUtils.isEmpty(sign) && !TextUtils.isEmpty(params)
                    && PreferenceHelper.getInstance()
                    .getBoolean("zhimaAuthFlag", false)) {
                //提交回传参数
                final ProgressHud2 hud = new ProgressHud2(this);
                hud.setLabel("认证中");
                hud.show();
                // Every Java platform must support UTF-8, so the catch exists only because encode
                // declares the checked exception.
                try {
                    new AlipayCertifyRequest() {
                        @Override
                        public void onFinish(boolean isSuccess, String errorMsg, QuickAuthenResultBean bean) {
                            hud.dismiss();
                            // The flag is cleared on success and on failure alike, so a later
                            // scheme return without a fresh openAlipayAuth finishes the activity.
                            PreferenceHelper.getInstance()
                                    .putBoolean("zhimaAuthFlag", false);//恢复初始状态
                            if (isSuccess) {
                                ToastUtil.show(context, "认证成功");
                                // The same event id 279 is posted by submitAuthResult on success,
                                // so listeners get one signal for both verification paths.
                                EventBus.getDefault().post(new EventBusBean(279, null));
                                setResult(Activity.RESULT_OK);
                                finish();
                            } else {
                                ToastUtil.show(AuthenticationActivity.this, errorMsg);
                            }
                        }
                    }.decryptCertifyParams(URLEncoder.encode(sign, "utf-8"), URLEncoder.encode(params, "utf-8"),mobile);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else {
                finish();
            }
        }
    }

    /*提交认证结果*/
    private void submitAuthResult(String sign, String params, int flag, String bizNo) {
        // The server gets the name and ID snapshot, the URL-encoded certinfo from zhiMaAuthenBean,
        // the SDK pass flag and the biz number.
        final ProgressHud2 hud = new ProgressHud2(this);
        hud.setLabel("正在获取认证结果");//芝麻信用认证使用此提示信息
        hud.show();
        try {
            new AuthenVerifyRequest() {
                @Override
                public void onFinish(boolean isSuccess, String errorMsg, AuthenVerifyBean bean) {
                    hud.dismiss();
                    // Success requires both a successful request and flag 1. A missing
                    // source_activity, or one other than the three listed, leaves the activity open.
                    if (isSuccess && bean.getFlag() == 1) {
                        ToastUtil.show(getBaseContext(), "认证成功");
                        EventBus.getDefault().post(new EventBusBean(279, null));
                        if ("MineFragment".equals(getIntent().getStringExtra("source_activity"))) {
                            //判断 此Activity启动的入口 进行处理
                            finish();
                        } else if ("PublishActivity".equals(getIntent().getStringExtra("source_activity"))) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        } else if ("FROM_ACCOUNTACTIVITY".equals(getIntent().getStringExtra("source_activity"))) {
                            setResult(Activity.RESULT_OK);
                            finish();
                        }
                    } else {
                        ToastUtil.show(getBaseContext(), "认证失败，您可以选择再次认证或者使用照片认证");
                    }
                }
            }.verify(userName, identiNumber, URLEncoder.encode(zhiMaAuthenBean.getCertinfo(), "utf-8"), flag, bizNo);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Other request codes and failed bindings are ignored. After binding, mobile is re-read
        // from the member so the next requests carry the new number, and the authType chosen
        // before binding is kept.
        if (requestCode == REQUEST_BIND_PHONE && resultCode == Activity.RESULT_OK) {//绑定手机后继续
            mobile = MemberBean.getInstance().getMobile();
            startAuthByType();
        }
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private boolean isValidIdCard(String identityID) {
        boolean flag = false;
        // Only 15- and 18-character numbers reach IdCardUtil; any other length, such as 17,
        // returns false.
        if (identityID.length() == 15) {
            flag = IdCardUtil.isValid15(identityID);
        } else if (identityID.length() == 18) {
            flag = IdCardUtil.isValid18(identityID);
        }
        return flag;
    }

    private boolean checkNotEmpty(String correctValue, String errorMessage) {
        // Returns true, after showing errorMessage, when the value is null or empty; callers treat
        // true as "stop".
        if (correctValue == null || correctValue.equals("")) {
            ToastUtil.show(this, errorMessage);
            return true;
        }
        return false;
    }

    /*设置结果并退出当前Activity*/
    private void finishWithResult() {
        setResult(Activity.RESULT_OK);
        finish();
    }

    private void updateSubmitButton() {
        // Only emptiness is checked here; the ID format is validated later in onClick. Both
        // clickable and enabled are switched so that neither state lets a click through.
        if (!TextUtils.isEmpty(userNameEdit.getText().toString()) &&
                !TextUtils.isEmpty(identiEdit.getText().toString())) {
            zhimaAuthButton.setBackgroundResource(R.drawable.theme_btn_login_bg);
            zhimaAuthButton.setTextColor(getResources().getColor(R.color.theme_btn_text_color));
            zhimaAuthButton.setClickable(true);
            zhimaAuthButton.setEnabled(true);
        } else {
            zhimaAuthButton.setBackgroundResource(R.drawable.theme_btn_login_bg_unable);
            zhimaAuthButton.setTextColor(Color.rgb(0x99, 0x99, 0x99));
            zhimaAuthButton.setClickable(false);
            zhimaAuthButton.setEnabled(false);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // Runs after every edit of either field, so the button state follows the current text.
        updateSubmitButton();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    @Override
    public void onEventMainThread(EventBusBean event) {
        // Each event has one id, so at most one of these checks applies; id 515 finishes without a
        // result.
        if (event.getId() == 515) {
            finish();
        }
        if (event.getId() == 8) {
            ToastUtil.show(context, "请耐心等待审核");
            // Both branches set RESULT_OK and finish.
            if ("PublishActivity".equals(getIntent().getStringExtra("source_activity"))) {
                finishWithResult();
            } else {
                setResult(Activity.RESULT_OK);
                finish();
            }
        }
    }

    /**
     * 更新认证UI
     *
     * @param normalMode 为 true 时显示普通实名认证，否则显示支付宝一键认证
     */
    private void updateAuthUi(boolean normalMode) {
        // The two label strings set here are the ones onClick compares to choose authType.
        if (normalMode) {
            authButton.setText("开始认证");
            changeZhimaAuthText.setVisibility(View.GONE);
            headerView.setTitle("实名认证");
        } else {
            authButton.setText("支付宝一键认证");
            changeZhimaAuthText.setVisibility(View.VISIBLE);
            headerView.setTitle("一键认证");
        }
    }

    /**
     * 显示实名认证
     */
    private void showZhimaLayout() {
        // The guide is hidden and the ZhiMa layout shown in its place.
        authGuideLayout.setVisibility(View.GONE);
        zhimaLayout.setVisibility(View.VISIBLE);
    }
}
