/*
 * Handles a launch from an external link by reading query parameters from the intent URI and
 * forwarding to the splash, prepare, push-info or index screen, finishing itself each time. It
 * exits at once when the "directSP" preferences show direct recording running or invites turned
 * off. For type 7 or 5 with origin weibo, a logged-in user goes through WBAuthActivity for a
 * result, and a token that differs from the stored one logs the user out and reopens prepare.
 * Other types go to push-info when logged in and IndexActivity is running, and to splash
 * otherwise.
 */
package com.yixia.live.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.yixia.live.utils.AppInitializer;
import com.yixia.live.utils.GoBackHolder;

import org.greenrobot.eventbus.EventBus;

import tv.garvoza.base.bean.MemberBean;
import tv.garvoza.base.bean.WalletBean;
import tv.garvoza.base.bean.event.EventBusBean;
import tv.garvoza.play.service.ImServiceManager;
import tv.yixia.share.oauth.WBAuthActivity;

/**
 * 外部链接唤起入口，按链接参数分发到对应页面，并处理微博授权返回
 */
public class ArouseActivity extends Activity {

    private String from;
    private String origin;
    private String mwUserId;

    private String inviteId;
    private String type;
    private String dataStr;
    private Uri uri;
    private String topic;
    /**
     * Boolean.parseBoolean yields false for a missing parameter or any value other than "true",
     * ignoring case.
     */
    private boolean fromWeb = false;// 是否来源于网页


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        uri = getIntent().getData();
        SharedPreferences sp = getSharedPreferences("directSP",
                Context.MODE_PRIVATE);
        // Checked before any parameter is read, so a running direct recording drops the link
        // entirely.
        boolean isRunningDirectRecord = sp.getBoolean("isDirectRecord", false);//正在闪电直播
        if (isRunningDirectRecord) {
            finish();
            return;
        }
        if (uri != null) {
            inviteId = uri.getQueryParameter("_id");
            type = uri.getQueryParameter("type");
            dataStr = uri.getQueryParameter("dataStr");
            topic = uri.getQueryParameter("topic");
            origin = uri.getQueryParameter("origin");
            mwUserId = uri.getQueryParameter("mw_dynp_u_id");
            from = uri.getQueryParameter("from");
            try {
                fromWeb = Boolean.parseBoolean(uri.getQueryParameter("fromWeb"));// 是否来源于网页
            } catch (Exception e) {
            }
            // The goback parameter is kept in a static field on GoBackHolder rather than passed on
            // an intent.
            GoBackHolder.goBack = uri.getQueryParameter("goback");
        }

        // The default of true means a missing preference still accepts invites.
        boolean banInvite = !getSharedPreferences("directSP",
                Context.MODE_PRIVATE).
                getBoolean("isAcceptInvite", true);

        if (banInvite) {
            //用户关闭了接收邀请
            finish();
        } else {

            // A missing or empty type always goes to splash, which receives the original URI.
            if (type != null && !"".equals(type)) {
                if ("7".equals(type) && origin != null && "weibo".equals(origin)) {
                    if (MemberBean.isLogin()) {
                        loginWithWeibo();

                    } else {
                        openPrepare();
                    }

                } else if ("5".equals(type) && origin != null && "weibo".equals(origin)) {
                    if (MemberBean.isLogin()) {
                        loginWithWeibo();
                    } else {
                        openPrepare();
                    }
                } else {
                    if (MemberBean.isLogin()) {
                        if (IndexActivity.isRunning) {
                            openPushInfo();
                        } else {
                            openSplash();
                        }
                        placeholder();
                    } else {
                        openSplash();
                    }
                }
            } else {//启动SplashNewActivity
                openSplash();
            }
        }

    }

    /**
     * 微博登录
     */
    private void loginWithWeibo() {
        // Request code 19 is matched in onActivityResult, where the returned token is compared.
        startActivityForResult(new Intent(this, WBAuthActivity.class), 19);
    }


    /**
     * 跳转GetPushInfoActivity （该activity负责跳转）
     */
    private void openPushInfo() {
        // Forwards type, dataStr, topic and fromWeb as extras; finishing removes this entry screen
        // from the back stack.
        Intent intent = new Intent(this, GetPushInfoActivity.class);
        intent.putExtra("type", type);
        intent.putExtra("data", dataStr);
        intent.putExtra("topic", topic);
        intent.putExtra("isFromWeb", fromWeb);// 是否来源于网页
        startActivity(intent);
        finish();
    }

    /**
     * 跳转启动页
     */
    private void openSplash() {
        Intent intent = new Intent(this, SplashNewActivity.class);
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

    private void placeholder() {
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result other than RESULT_OK, for either request code, falls back to the splash
        // screen.
        if (resultCode == RESULT_OK) {
            if (requestCode == 19) {
                //比对微博 token
                if (data.getStringExtra("token").equals(MemberBean.getInstance().getWeibo_token())) {
                    if (IndexActivity.isRunning) {
                        openPushInfo();
                    } else {
                        openIndex();
                    }
                } else {
                    logoutAndRetry();
                }

            } else if (requestCode == 18) {
                // Login is taken as successful only when both nickname and avatar are non-empty.
                if (!TextUtils.isEmpty(MemberBean.getInstance().getNickname()) && !TextUtils.isEmpty(MemberBean.getInstance().getAvatar()))//判断是否登陆成功
                {
                    openPushInfo();
                } else {
                    openSplash();
                }
            }
        } else {
            openSplash();
        }
    }

    private void openPrepare() {
        Intent intent = new Intent(this, PrepareActivity.class);
        intent.putExtra("weibo", true);
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

    /*
    *  退出当前帐号，再跳转到准备页重新登录
    * */
    private void logoutAndRetry() {
        // Clears the local wallet and replaces the current member with an empty bean, then posts
        // event 4003 and resets the IM service before reopening prepare with the weibo flag.
        WalletBean.localWallet = 0;
        MemberBean.login(new MemberBean());
        EventBus.getDefault().post(new EventBusBean(4003, "true"));
        ImServiceManager.getInstance().reset();

        openPrepare();
    }

    private void openIndex() {
        // Initializes the app with the application context before opening IndexActivity with the
        // original URI.
        AppInitializer.init(getApplicationContext());
        Intent intent = new Intent(this, IndexActivity.class);
        intent.setData(getIntent().getData());
        startActivity(intent);
        finish();
    }

}
