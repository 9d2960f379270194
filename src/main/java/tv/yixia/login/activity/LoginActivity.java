/*
 * Offers phone login, registration, and Weibo, WeChat or QQ authorization, and finishes with
 * RESULT_OK once a member session is established. Each social path first records the chosen
 * platform in shareType. It then gets a token, either from an auth activity result (Weibo, QQ) or
 * from an EventBus event carrying the WeChat code, and hands it to AccountManager with the shared
 * loginCallback. On success the callback converts the response into a MemberBean, saves it and
 * passes it to loginWithMember, which runs MemberLoginTask, posts LoginSuccessEvent and closes the
 * screen. Phone login and registration return through onActivityResult with the member already set
 * on MemberBean.
 */
package tv.yixia.login.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.yixia.account.AccountManager;
import com.yixia.account.bean.YXSocialBean;
import com.yixia.account.bean.response.YXLoginBean;
import com.yixia.base.bean.DeviceBean;
import com.yixia.base.util.ToastUtil;
import com.yixia.base.network.NetworkRequest;
import com.yixia.zprogresshud.ProgressHud2;

import java.util.Date;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.garvoza.base.base.BaseActivity;
import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.base.security.SecDataHelper;
import tv.garvoza.base.util.ImageUtil;
import tv.garvoza.base.util.VersionInfo;
import tv.yixia.login.R;
import tv.yixia.login.util.LoginLocationSaver;
import tv.yixia.login.bean.LoginSuccessEvent;
import tv.yixia.login.bean.MemberBeanConverter;
import tv.yixia.login.task.MemberLoginTask;
import tv.yixia.share.platform.wx.WXTokenRequest;
import tv.yixia.share.platform.ShareConfig.ShareType;
import tv.yixia.share.bean.WXAccessTokenBean;
import tv.yixia.share.oauth.QQAuthActivity;
import tv.yixia.share.oauth.WBAuthActivity;
import com.yixia.live.utils.third.UmengUtil;

import com.valvivio.framework.session.UserSession;

public class LoginActivity extends BaseActivity {
    private TextView useAgreementView;
    private String accessToken;
    private String socialOpenId;
    private String unionId;
    private TextView registerButton;
    private TextView versionText;
    private TextView appNameView;
    private Boolean agreed = false;

    private IWXAPI wxApi;
    private String openId = "";
    private String loginType = "google";
    private ProgressHud2 progressDialog = null;
    /**
     * Platform picked for the current social login; loginCallback stores its ordinal as the saved
     * login type, so it must be set before any token request is sent.
     */
    private ShareType shareType;

    @Override
    protected int getContentView() {
        return R.layout.activity_other_login_1;
    }

    @Override
    protected String setTitle() {
        return "登录/注册";
    }

    @Override
    protected void findView() {
        useAgreementView = (TextView) findViewById(R.id.use_agreement);
        registerButton = (TextView) findViewById(R.id.register_btn);
        versionText = (TextView) findViewById(R.id.tv_login_version);
        appNameView = (TextView) findViewById(R.id.tv_app_name);

    }

    @Override
    protected void initView() {
        appNameView.getPaint().setFakeBoldText(true);
    }

    @Override
    protected boolean initData() {
        Bitmap bitmapForWrite = ImageUtil.scaleBitmap(BitmapFactory
                .decodeResource(getResources(), R.drawable.bg_login), 50, 50);
        ImageUtil.blurBitMap(bitmapForWrite, 80);  //R.drawable.bg_login
        ImageView coverImage = (ImageView) findViewById(R.id.cover_iv);
        {
            // Launching with the "weibo" extra set to true starts Weibo authorization at once,
            // without waiting for a tap.
            if (getIntent().getBooleanExtra("weibo", false)) {
                shareType = ShareType.WEI_BO;
                loginWeibo();
            }
        }
        // Posted sticky, so subscribers registered after this point still receive the latest event
        // of this type.
        EventBus.getDefault().postSticky(new EventBusBean(5001, "true"));
        versionText.setText("Version:" + new VersionInfo(getApplication()).getVersionName());
        // Shared by the Weibo, WeChat and QQ paths; a success triggers a second, member-level
        // login through loginWithMember rather than finishing directly.
        loginCallback = new NetworkRequest.ResponseCallback<YXLoginBean>() {
            @Override
            public void onSuccess(final YXLoginBean bean) {
                MemberBean memberBean = MemberBeanConverter.covert(bean);
                MemberBean.login(memberBean);
                // The stored type depends on the enum's declaration order, while phone and
                // registration logins store a fixed 3.
                saveLoginState(memberBean, shareType.ordinal());
                loginWithMember(memberBean);
            }

            @Override
            public void onFailure(int errorCode, String msg) {
                // The dialog may be null if no progress was shown yet, hence the check before
                // dismissing it.
                if (progressDialog != null) {
                    progressDialog.dismiss();
                }
                ToastUtil.show(LoginActivity.this, msg);
            }

            @Override
            public void onComplete() {

            }
        };
        return true;
    }


    @Override
    protected void setListener() {
        useAgreementView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!"debug".equals("release") && !"ready".equals("release")) {
                    Intent intent = new Intent(context, ApproveWebActivity.class);
                    intent.putExtra("url", "http://www.live-app.example/templates/html/privacy-policy.html?secdata=" + SecDataHelper.getSecData());
                    startActivity(intent);
                } else {
                    startActivity(new Intent(context, ChangeSettingActivity.class));
                }
            }
        });
        registerButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                openRegister(1);
                UmengUtil.reportToUmengByType(context, "RegisterClick", "RegisterClick");
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each social branch assigns shareType before starting authorization because the shared
        // callback reads it on success.
        int id = v.getId();
        if (id == R.id.btn_login_by_phone) {//手机登陆
            openPhoneLogin();
        } else if (id == R.id.login_by_wb_btn) {// 微博登录
            shareType = ShareType.WEI_BO;
            loginWeibo();
        } else if (id == R.id.login_by_wx_btn) {// 微信登录
            shareType = ShareType.WEI_XIN;
            loginWeixin();
        } else if (id == R.id.login_by_qq_btn) {// qq登录
            shareType = ShareType.QQ;
            loginQQ();
        } else if (id == R.id.tv_cancel) {
            finish();
        }

    }

    private void openPhoneLogin() {
        startActivityForResult(new Intent(this, LoginByPhoneNumberActivity.class), 22);
    }

    /**
     * 处理注册、手机登录及第三方授权页面返回的结果
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed child screens fall through without action; the progress shown before
        // launching them is dismissed by onResume instead.
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                // Puts "modify" set to 1 in the result and closes without saving any login state.
                case 18: {
                    Intent intent = new Intent();
                    intent.putExtra("modify", 1);
                    setResult(Activity.RESULT_OK, intent);
                    finish();
                    break;
                }
                // Registration: the member is already set on MemberBean, so state is saved and the
                // screen closes without the extra member login.
                case 17: {
                    saveLoginState(MemberBean.getInstance(), 3);
                    setResult(Activity.RESULT_OK);
                    finish();
                    break;
                }
                // Phone login: saves state, then runs the member login, which finishes the screen
                // when it completes.
                case 22: {
                    saveLoginState(MemberBean.getInstance(), 3);
                    loginWithMember(MemberBean.getInstance());
                    break;
                }
                case 19: {
                    loginWithWeibo(data);
                    break;
                }
                case 20: {
                    loginWithQQ(data);
                    break;
                }
                default:
                    break;
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Returning from an auth activity or the WeChat app resumes this screen, so any spinner
        // left from before the hand-off is closed here.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    private void openRegister(int codeType) {
        Intent intent = new Intent(context, RegisterByPhoneActivity.class);
        intent.putExtra("type", codeType);
        startActivityForResult(intent, 17);
    }


    private void showProgress(String text) {
        // A single dialog is created lazily and reused; each call only replaces its message and
        // shows it again.
        if (progressDialog == null) {
            progressDialog = new ProgressHud2(this);
        }
        progressDialog.setMessage(text);
        progressDialog.show();
    }

    /**
     * 登录获取token后回调结果监听
     */
    private NetworkRequest.ResponseCallback<YXLoginBean> loginCallback;

    /**
     * 请求微博授权
     */
    private void loginWeibo() {
        // The progress appears after launching the auth screen and stays until onResume, a failure
        // or the member login dismisses it.
        startActivityForResult(new Intent(context, WBAuthActivity.class), 19);
        showProgress(getString(R.string.login_weibo_loading));
    }

    /**
     * 请求微信授权
     */
    private void loginWeixin() {
        // The API object is created once and reused across taps.
        if (wxApi == null) {
            wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        }
        // Stops with a toast and shows no progress when WeChat is missing or its supported API
        // level is below the SDK's.
        if (!wxApi.isWXAppInstalled()) {
            ToastUtil.show(context, R.string.sns_weixin_uninstall);
            return;
        }
        if (wxApi.getWXAppSupportAPI() < com.tencent.mm.opensdk.constants.Build.SDK_INT) {
            ToastUtil.show(context, R.string.sns_weixin_version_low);
            return;
        }
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        // The state is a fixed prefix plus the current time in milliseconds, so each request's
        // state is distinct.
        req.state = "x_k_tv:" + new Date().getTime();
        wxApi.sendReq(req);
        // The authorization answer comes back later as an EventBus event, not through
        // onActivityResult.
        showProgress(getString(R.string.login_weixin_loading));
    }

    /**
     * 请求QQ授权
     */
    private void loginQQ() {
        Intent intent = new Intent(context, QQAuthActivity.class);
        startActivityForResult(intent, 20);
        showProgress(getString(R.string.login_qq_loading));
    }

    @Override
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventMainThread(EventBusBean event) {
        // Id 272 carries the WeChat authorization code; all other ids are ignored here.
        switch (event.getId()) {
            case 272:   //微信授权返回结果
                requestWeixinToken(event.getData());
                break;
            default:
                break;
        }
    }

    /**
     * 开始授权第二步
     *
     * @param code
     */
    private void requestWeixinToken(String code) {
        // Showing progress first also guarantees progressDialog is non-null for showError in the
        // failure branch.
        showProgress(getString(R.string.login_loading));
        new WXTokenRequest() {
            @Override
            public void onResult(boolean multiSessionError, WXAccessTokenBean bean) {
                // Proceeds only when the request reports true and returned a token bean; the
                // social bean is built from openid, unionid and access token in that order.
                if (multiSessionError && bean != null) {
                    LoginActivity.this.accessToken = bean.getAccess_token();
                    LoginActivity.this.socialOpenId = bean.getOpenid();
                    YXSocialBean yxSocialBean = new YXSocialBean(bean.getOpenid(), bean.getUnionid(), bean.getAccess_token());
                    AccountManager.getInstance().loginByWeixin(yxSocialBean, LoginActivity.this.loginCallback);
                    UmengUtil.reportToUmengByType(LoginActivity.this.context, "LoginClick", "weixin");
                } else {
                    LoginActivity.this.progressDialog.showError("验证失败");
                }
            }
        }.request(code);
    }

    /**
     * QQ授权返回后登录
     */
    private void loginWithQQ(Intent intent) {
        // Reads the token, openid and unionId extras from the QQ auth screen's result, then logs
        // in through the shared callback.
        String accessToken = intent.getStringExtra("token");
        String oid = intent.getStringExtra("openid");
        String unionid = intent.getStringExtra("unionId");
        showProgress("登录中...");
        this.accessToken = accessToken;
        socialOpenId = unionid;
        this.unionId = oid;
        YXSocialBean yxSocialBean = new YXSocialBean(oid, unionid, accessToken);
        AccountManager.getInstance().loginByQQ(yxSocialBean, loginCallback);
        UmengUtil.reportToUmengByType(context, "LoginClick", "qq");
    }

    /**
     * 微博授权返回后登录
     */
    private void loginWithWeibo(Intent intent) {

        // Maps the auth screen's extras into the social bean and passes it to loginByWeibo with
        // the shared callback.
        String accessToken = intent.getStringExtra("openid");
        String refreshTime = intent.getStringExtra("token");
        String errorCost = intent.getStringExtra("refreshtime");
        String oid = intent.getStringExtra("refreshtoken");
        showProgress("登录中...");
        this.socialOpenId = accessToken;
        this.accessToken = refreshTime;
        YXSocialBean yxSocialBean = new YXSocialBean(accessToken, accessToken, refreshTime);
        AccountManager.getInstance().loginByWeibo(yxSocialBean, loginCallback);
        UmengUtil.reportToUmengByType(context, "LoginClick", "weibo");
    }

    /**
     * 保存登录状态
     *
     * @param memberBean
     */
    private void saveLoginState(MemberBean memberBean, int loginType) {
        // A null member is skipped entirely, so nothing is written.
        if (memberBean != null) {
            // Persists the login type, a login record, the member id with its access token, and
            // the user session, in that order.
            LoginLocationSaver.saveLoginType(getApplicationContext(), loginType);
            LoginLocationSaver.recordLogin(getApplicationContext());
            LoginLocationSaver.saveAccount(String.valueOf(memberBean.getMemberid()), memberBean.getAccesstoken());
            UserSession.saveUser(memberBean);
        }
    }

    /**
     * 请求服务器登录
     *
     * @param memberBean
     */
    private void loginWithMember(MemberBean memberBean) {
        showProgress("登录中");
        // The finish callback marks the returned member as logged in, dismisses progress, sets
        // RESULT_OK, broadcasts LoginSuccessEvent and closes with a fade-out exit.
        new MemberLoginTask(memberBean) {
            @Override
            public void onFinish(MemberBean memberBean) {
                MemberBean.login(memberBean);
                if (LoginActivity.this.progressDialog != null) {
                    LoginActivity.this.progressDialog.dismiss();
                }
                LoginActivity.this.setResult(Activity.RESULT_OK);
                EventBus.getDefault().post(new LoginSuccessEvent());
                LoginActivity.this.finish();
                LoginActivity.this.overridePendingTransition(0, R.anim.anim_activity_alph_exit);
            }
        }.start();
        // Runs right after the task is started, so the device's token is updated from the incoming
        // bean without waiting for the task to finish.
        DeviceBean.getInstance().setAccessToken(memberBean.getAccesstoken());
    }

    @Override
    protected void onStop() {
        super.onStop();
        // Dismissing here keeps the dialog from staying up while the screen is hidden, for example
        // while WeChat is in front.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

    }
}
