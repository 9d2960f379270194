package com.yixia.live.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import tv.garvoza.base.bean.MemberBean;
import tv.yixia.login.activity.LoginActivity;

/**
 * 闪屏与首页之间的准备页：已登录直接进首页，未登录先进登录页，登录页返回后进首页（未登录也可浏览，外链不再带过去）。
 * 带来的外链（intent data）原样交给首页，由首页转给 ArouseActivity。
 */
public class PrepareActivity extends Activity {

    private static final int REQUEST_LOGIN = 21;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (MemberBean.isLogin()) {
            openIndex();
        } else if (savedInstanceState == null) {
            // "weibo" asks the login screen to start Weibo authorization at once.
            Intent intent = new Intent(this, LoginActivity.class);
            intent.putExtra("weibo", getIntent().getBooleanExtra("weibo", false));
            startActivityForResult(intent, REQUEST_LOGIN);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == REQUEST_LOGIN) {
            // Backed out of login: the main screen opens to browse, without the link, which would
            // lead back here through ArouseActivity.
            openIndex(resultCode == RESULT_OK ? getIntent().getData() : null);
        }
    }

    private void openIndex() {
        openIndex(getIntent().getData());
    }

    private void openIndex(android.net.Uri data) {
        Intent intent = new Intent(this, IndexActivity.class);
        intent.setData(data);
        startActivity(intent);
        finish();
    }
}
